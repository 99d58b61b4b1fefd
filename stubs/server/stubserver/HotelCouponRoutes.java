// Hotel stand-in server (not a product server): businesses and coupons: the keyword search, a business's detail
// (with its coupons and the businesses nearby), the business lists by class and subclass with their banners, the
// coupon classes and the coupons near a position, a coupon's detail, placing a coupon order (Pay/pay; no payment
// is taken here: a priced order stays unpaid until a payment service says otherwise, a free one is usable at once;
// more than the stock is refused), buying the coupons of a trip group, the user's coupon orders by state, one
// order and checking an order's code. Seeded from hotel/coupon.json; the businesses are core.json's
// "businesses" and coupon.json's "coupon_businesses", their extra fields under "business_details".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class HotelCouponRoutes {

    /** Order states (HomePageCouponBean.status): placed and not paid yet, usable, used. */
    static final String UNPAID = "0";
    static final String USABLE = "2";
    static final String USED = "3";
    /** The state filter of the reply tab: orders checked by the business's reply (check_type "3"). */
    static final String REPLY_FILTER = "30";

    private final HotelServer s;

    HotelCouponRoutes(HotelServer server) {
        s = server;
        s.route("index/search", this::search);
        s.route("index/partner_detail_new", this::businessDetail);
        s.route("index/get_subclass", req -> s.ok(subclasses(req.get("classid"))));
        s.route("index/banner", this::banners);
        s.route("index/partner_list_new", this::businessList);
        s.route("index/get_coupon_class", this::couponClasses);
        s.route("Index/discount_list_new", this::couponList);
        s.route("index/discount_detail_new", this::couponDetail);
        s.route("Pay/pay", this::placeOrder);
        s.route("mine/buy_trip_product", this::buyTripGroup);
        s.route("mine/coupon_order_list", this::orderList);
        s.route("mine/coupon_order_info", this::orderInfo);
        s.route("mine/check_code", this::checkCode);
    }

    // ---- businesses ----------------------------------------------------------------------------------------

    /** core.json's businesses and this area's, each with its extra fields (subclass, type, phone, ...). */
    private List<JsonObject> businesses() {
        List<JsonObject> out = new ArrayList<>();
        for (String list : new String[]{"businesses", "coupon_businesses"}) {
            for (JsonElement e : s.array(list)) {
                out.add(withDetails(e.getAsJsonObject().deepCopy()));
            }
        }
        return out;
    }

    /** The business with its extra fields (subclass, type, phone, ...) added. */
    JsonObject withDetails(JsonObject b) {
        JsonObject details = s.data.has("business_details") ? s.data.getAsJsonObject("business_details") : new JsonObject();
        JsonObject extra = details.getAsJsonObject(b.get("id").getAsString());
        if (extra != null) {
            extra.entrySet().forEach(en -> b.add(en.getKey(), en.getValue()));
        }
        return b;
    }

    private JsonObject business(String id) {
        for (JsonObject b : businesses()) {
            if (b.get("id").getAsString().equals(id)) {
                return b;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Businesses whose name, type or keywords hold the keyword (any case). */
    private Object search(StubHttp.Req req) {
        String keyword = req.get("keyword") == null ? "" : req.get("keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return s.fail("Please enter a keyword");
        }
        JsonArray found = new JsonArray();
        for (JsonObject b : businesses()) {
            StringBuilder text = new StringBuilder(str(b, "title")).append(' ').append(str(b, "sub_type"));
            if (b.has("keyword")) {
                b.getAsJsonArray("keyword").forEach(k -> text.append(' ').append(k.getAsString()));
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(b);
            }
        }
        return s.ok(found);
    }

    private Object businessDetail(StubHttp.Req req) {
        JsonObject b = business(req.get("id"));
        if (b == null) {
            return s.fail("This business is not found");
        }
        JsonObject detail = b.deepCopy();
        if (!detail.has("banner")) {
            detail.add("banner", new JsonArray());
        }
        detail.addProperty("is_like", 0);
        JsonArray coupons = new JsonArray();
        for (JsonObject p : s.where("coupon_products", "partnerid", str(b, "id"))) {
            coupons.add(couponItem(p, b, null));
        }
        detail.add("discount_list", coupons);
        // the other businesses of its city, nearest first
        double lat = HotelCoreRoutes.parse(str(b, "bmap_lat"));
        double lng = HotelCoreRoutes.parse(str(b, "bmap_lng"));
        List<JsonObject> nearby = new ArrayList<>();
        for (JsonObject other : businesses()) {
            if (!str(other, "id").equals(str(b, "id")) && str(other, "city_id").equals(str(b, "city_id"))) {
                withDistance(other, lat, lng);
                nearby.add(other);
            }
        }
        nearby.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        JsonObject nearbyList = new JsonObject();
        nearbyList.addProperty("count", String.valueOf(nearby.size()));
        nearbyList.addProperty("km", String.valueOf((int) Math.ceil(HotelCoreRoutes.NEARBY_KM)));
        JsonArray items = new JsonArray();
        nearby.forEach(items::add);
        nearbyList.add("items", items);
        detail.add("nearby_list", nearbyList);
        return s.ok(detail);
    }

    private static void withDistance(JsonObject b, double lat, double lng) {
        double km = lat == 0 && lng == 0 ? 0 : HotelCoreRoutes.distanceKm(lat, lng,
                HotelCoreRoutes.parse(str(b, "bmap_lat")), HotelCoreRoutes.parse(str(b, "bmap_lng")));
        b.addProperty("km", km);
        b.addProperty("distance", lat == 0 && lng == 0 ? "" : String.format(Locale.US, "%.1fkm", km));
    }

    private JsonArray subclasses(String classId) {
        JsonArray list = new JsonArray();
        for (JsonObject sub : s.where("business_subclasses", "classid", String.valueOf(classId))) {
            JsonObject item = new JsonObject();
            item.add("id", sub.get("id"));
            item.add("title", sub.get("title"));
            item.add("name", sub.get("title"));
            list.add(item);
        }
        return list;
    }

    private Object banners(StubHttp.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject banner : s.where("business_banners", "typeid", String.valueOf(req.get("typeid")))) {
            if (str(banner, "city_id").equals(String.valueOf(req.get("city_id")))) {
                list.add(banner);
            }
        }
        return s.ok(list);
    }

    /** A city's businesses of a class (and subclass, "666" = all), nearest first, a page at a time. */
    private Object businessList(StubHttp.Req req) {
        String cityId = String.valueOf(req.get("city_id"));
        String classId = String.valueOf(req.get("classid"));
        String subId = req.get("classid2") == null ? "666" : req.get("classid2");
        double lat = HotelCoreRoutes.parse(req.get("lat"));
        double lng = HotelCoreRoutes.parse(req.get("lng"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : businesses()) {
            if (str(b, "city_id").equals(cityId) && str(b, "classid").equals(classId)
                    && ("666".equals(subId) || subId.isEmpty() || str(b, "classid2").equals(subId))) {
                withDistance(b, lat, lng);
                found.add(b);
            }
        }
        found.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(found.size()));
        data.add("list", page(found, req));
        return s.ok(data);
    }

    private static JsonArray page(List<JsonObject> all, StubHttp.Req req) {
        int num = Math.max(1, req.getInt("num", 10));
        int page = Math.max(1, req.getInt("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
            list.add(all.get(i));
        }
        return list;
    }

    // ---- coupons -------------------------------------------------------------------------------------------

    private Object couponClasses(StubHttp.Req req) {
        JsonObject data = new JsonObject();
        data.add("list", s.array("coupon_classes"));
        JsonArray banner = new JsonArray();
        for (JsonObject b : s.where("business_banners", "city_id", String.valueOf(req.get("city_id")))) {
            banner.add(b);
        }
        data.add("banner", banner);
        return s.ok(data);
    }

    /** A coupon as the lists show it (HomePageCouponBean), with its distance from the position ("" without one). */
    private JsonObject couponItem(JsonObject product, JsonObject business, double[] position) {
        JsonObject item = new JsonObject();
        item.add("id", product.get("id"));
        item.add("pid", product.get("id"));
        item.add("pname", product.get("pname"));
        item.add("desc", product.get("desc"));
        item.add("thumb", product.get("img"));
        item.add("price", product.get("price_info"));
        item.add("effect_time", product.get("effect_time"));
        item.add("effect_time2", product.get("effect_time"));
        item.addProperty("shname", str(business, "title"));
        item.addProperty("fname", str(business, "title"));
        item.addProperty("class_name", str(business, "class_name"));
        item.addProperty("jump_type", "1");
        if (business != null) {
            withDistance(business, position == null ? 0 : position[0], position == null ? 0 : position[1]);
            item.add("distance", business.get("distance"));
            item.add("km", business.get("km"));
        }
        return item;
    }

    /** The coupons of the city's businesses (of a class, "" = all), nearest first, a page at a time. */
    private Object couponList(StubHttp.Req req) {
        return s.ok(cityCoupons(req));
    }

    /** The page of coupons that couponList answers: {total, list}. */
    JsonObject cityCoupons(StubHttp.Req req) {
        String cityId = String.valueOf(req.get("city_id"));
        String classId = req.get("classid") == null ? "" : req.get("classid");
        double[] position = {HotelCoreRoutes.parse(req.get("lat")), HotelCoreRoutes.parse(req.get("lng"))};
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("coupon_products")) {
            JsonObject product = e.getAsJsonObject();
            JsonObject b = business(str(product, "partnerid"));
            if (b != null && str(b, "city_id").equals(cityId) && (classId.isEmpty() || str(b, "classid").equals(classId))) {
                JsonObject item = couponItem(product, b, position);
                if (!item.has("km")) {
                    item.addProperty("km", 0);
                }
                found.add(item);
            }
        }
        found.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.add("list", page(found, req));
        return data;
    }

    private Object couponDetail(StubHttp.Req req) {
        JsonObject product = s.find("coupon_products", "id", String.valueOf(req.get("id")));
        if (product == null) {
            return s.fail("This coupon is not found");
        }
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id", "pname", "desc", "img", "detail", "price_info", "nprice", "price", "nstock", "remark_desc"}) {
            detail.add(key, product.get(key));
        }
        JsonArray stores = new JsonArray();
        JsonObject b = business(str(product, "partnerid"));
        if (b != null) {
            JsonObject store = new JsonObject();
            store.add("fid", b.get("id"));
            store.add("fname", b.get("title"));
            store.add("classid", b.get("classid"));
            store.add("class_name", b.get("class_name"));
            store.add("bmap_lat", b.get("bmap_lat"));
            store.add("bmap_lng", b.get("bmap_lng"));
            store.addProperty("distance", "");
            stores.add(store);
        }
        detail.add("sh_list", stores);
        return s.ok(detail);
    }

    // ---- orders --------------------------------------------------------------------------------------------

    /**
     * Places a coupon order for the logged-in user: num coupons of goods_id, within the stock (which it takes).
     * A free coupon is usable at once; a priced one needs a way to pay and stays unpaid here, with the payment
     * parameters of the way chosen (alipay: the order string; wechat: the app pay request; paypal: a page).
     */
    private synchronized Object placeOrder(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail("Please log in first");
        }
        if (!"coupon".equals(req.get("order_type"))) {
            return s.fail("Unknown order type");
        }
        JsonObject product = s.find("coupon_products", "id", String.valueOf(req.get("goods_id")));
        if (product == null) {
            return s.fail("This coupon is not found");
        }
        int num = req.getInt("num", 0);
        if (num < 1) {
            return s.fail("Please choose how many");
        }
        String payment = req.get("payment") == null ? "" : req.get("payment");
        double total = num * HotelCoreRoutes.parse(str(product, "price"));
        if (total > 0 && !payment.matches("alipay|wechat|paypal")) {
            return s.fail("Please choose a way to pay");
        }
        String refused = takeStock(product, num);
        if (refused != null) {
            return s.fail(refused);
        }
        JsonObject order = newOrder(user, product, num, total, payment, req.get("remark"));
        JsonObject result = new JsonObject();
        String orderId = order.get("id").getAsString();
        result.addProperty("order_id", orderId);
        result.addProperty("is_jump", "paypal".equals(payment) ? "1" : "0");
        String orderNo = order.get("order_no").getAsString();
        String amount = String.format(Locale.US, "%.2f", total);
        if ("alipay".equals(payment)) {
            // Alipay's app payment takes an order string that carries the merchant's app id and a
            // signature; this one carries only the trade number, amount and subject and is not
            // signed, so the Alipay SDK will not start a real payment from it.
            result.addProperty("pay_url", "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=" + str(product, "pname"));
        } else if ("paypal".equals(payment)) {
            result.addProperty("pay_url", "/pay/paypal?order_no=" + orderNo);
        } else if ("wechat".equals(payment)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-hotel-stand-in");
            wx.addProperty("partnerid", "stand-in");
            wx.addProperty("prepayid", "prepay-" + orderNo);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", orderNo);
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay issues the prepay id from its own order call and checks this request's
            // signature against the merchant's key. Here the app id and merchant id are fixed, the
            // prepay id is built from the order number, and the sign is the fixed "unsigned", so
            // the WeChat app will not accept the request for payment.
            wx.addProperty("sign", "unsigned");
            result.add("wxpay_app", wx);
        }
        return s.ok(result);
    }

    /** Takes num from the product's stock; the reason it can't, or null. */
    private static String takeStock(JsonObject product, int num) {
        int stock = (int) HotelCoreRoutes.parse(str(product, "nstock"));
        if (num > stock) {
            return stock < 1 ? "This coupon is sold out" : "Only " + stock + " left";
        }
        product.addProperty("nstock", String.valueOf(stock - num));
        return null;
    }

    private JsonObject newOrder(JsonObject user, JsonObject product, int num, double total, String payment, String remark) {
        JsonObject order = new JsonObject();
        int n = s.array("coupon_orders").size() + 1;
        order.addProperty("id", String.valueOf(9000 + n + 100));
        order.add("uid", user.get("id"));
        order.add("productid", product.get("id"));
        order.addProperty("num", String.valueOf(num));
        boolean paid = total == 0;
        order.addProperty("status", paid ? USABLE : UNPAID);
        order.addProperty("vcode", paid ? String.format(Locale.US, "%08d", (n * 7919L + 1234567L) % 100000000L) : "");
        order.addProperty("order_no", "HC" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + n);
        order.addProperty("buy_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        order.addProperty("total", String.format(Locale.US, "%.2f", total));
        order.addProperty("payment", payment);
        order.addProperty("shremark", "");
        order.addProperty("reply_name", "");
        order.addProperty("check_time", "");
        order.addProperty("is_read", "1");
        order.addProperty("user_remark", remark == null ? "" : remark);
        s.array("coupon_orders").add(order);
        return order;
    }

    /**
     * Buys the coupons of a trip group (the schedule area's "trip_products": groupid, productid), one order each,
     * all or none (stock); priced ones stay unpaid.
     */
    private synchronized Object buyTripGroup(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail("Please log in first");
        }
        List<JsonObject> entries = s.where("trip_products", "groupid", String.valueOf(req.get("groupid")));
        if (entries.isEmpty()) {
            return s.fail("This trip has no coupons");
        }
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject entry : entries) {
            JsonObject product = s.find("coupon_products", "id", str(entry, "productid"));
            if (product == null || HotelCoreRoutes.parse(str(product, "nstock")) < 1) {
                return s.fail((product == null ? "A coupon of this trip" : str(product, "pname")) + " is sold out");
            }
            products.add(product);
        }
        JsonArray orders = new JsonArray();
        for (JsonObject product : products) {
            takeStock(product, 1);
            double price = HotelCoreRoutes.parse(str(product, "price"));
            orders.add(newOrder(user, product, 1, price, "", "").get("id"));
        }
        JsonObject data = new JsonObject();
        data.add("id", orders.get(0));
        data.add("orders", orders);
        return s.ok(data);
    }

    /** An order as the app shows it (HomePageCouponBean): with its coupon's and business's fields. */
    private JsonObject orderView(JsonObject order) {
        JsonObject product = s.find("coupon_products", "id", str(order, "productid"));
        JsonObject b = product == null ? null : business(str(product, "partnerid"));
        JsonObject view = order.deepCopy();
        view.remove("uid");
        view.addProperty("pid", str(order, "productid"));
        view.addProperty("pname", str(product, "pname"));
        view.addProperty("desc", str(product, "desc"));
        view.addProperty("thumb", str(product, "img"));
        view.addProperty("price", str(product, "price_info"));
        view.addProperty("effect_time2", str(product, "effect_time"));
        view.addProperty("effect_time", str(product, "effect_time").replaceFirst(".*-", ""));
        view.addProperty("notice", str(product, "notice"));
        view.addProperty("shname", str(b, "title"));
        view.addProperty("fname", str(b, "title"));
        view.addProperty("class_name", str(b, "class_name"));
        boolean unpaid = UNPAID.equals(str(order, "status"));
        // how it is checked is known once it is paid
        view.addProperty("check_type", unpaid ? "" : str(product, "check_type"));
        view.addProperty("payment_name", unpaid ? "Not paid" : paymentName(str(order, "payment"), str(order, "total")));
        JsonArray contact = new JsonArray();
        if (!str(b, "tel").isEmpty()) {
            JsonObject tel = new JsonObject();
            tel.addProperty("type", "tel");
            tel.addProperty("desc", str(b, "title"));
            tel.addProperty("text", str(b, "tel"));
            contact.add(tel);
        }
        view.add("contact", contact);
        return view;
    }

    private static String paymentName(String payment, String total) {
        switch (payment) {
            case "alipay":
                return "Alipay";
            case "wechat":
                return "WeChat Pay";
            case "paypal":
                return "PayPal";
            default:
                return HotelCoreRoutes.parse(total) == 0 ? "Free" : payment;
        }
    }

    /** The user's orders, newest first: all (status ""), by state, or those answered by a reply ("30"). */
    private Object orderList(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail("Please log in first");
        }
        String status = req.get("status") == null ? "" : req.get("status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : s.where("coupon_orders", "uid", user.get("id").getAsString())) {
            JsonObject view = orderView(order);
            boolean match = status.isEmpty()
                    || (REPLY_FILTER.equals(status) ? "3".equals(str(view, "check_type")) : status.equals(str(order, "status")));
            if (match) {
                found.add(0, view);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.add("list", page(found, req));
        return s.ok(data);
    }

    private JsonObject ownOrder(StubHttp.Req req) {
        JsonObject user = s.user(req);
        JsonObject order = s.find("coupon_orders", "id", String.valueOf(req.get("id")));
        return user == null || order == null || !str(order, "uid").equals(str(user, "id")) ? null : order;
    }

    private Object orderInfo(StubHttp.Req req) {
        JsonObject order = ownOrder(req);
        return order == null ? s.fail("This order is not found") : s.ok(orderView(order));
    }

    /** An order checked by code (check_type "2"): the business types its check code; the order is then used. */
    private synchronized Object checkCode(StubHttp.Req req) {
        JsonObject order = ownOrder(req);
        if (order == null) {
            return s.fail("This order is not found");
        }
        if (!USABLE.equals(str(order, "status"))) {
            return s.fail(UNPAID.equals(str(order, "status")) ? "This order is not paid" : "This coupon is already used");
        }
        JsonObject product = s.find("coupon_products", "id", str(order, "productid"));
        JsonObject b = product == null ? null : business(str(product, "partnerid"));
        if (str(b, "check_code").isEmpty() || !str(b, "check_code").equals(req.get("code"))) {
            return s.fail("Wrong code");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        order.addProperty("status", USED);
        order.addProperty("check_time", now);
        return s.envelope(1, "Used " + now, orderView(order));
    }
}
