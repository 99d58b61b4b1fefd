// Part of the triproaming stand-in server (see TriproamingServer): the routes of one area of the app,
// seeded from stubs/server/triproaming/dataplan.json: the countries with their data plans, the data plan
// orders, the coupons (a coupon takes "amount" off an order whose price is at least "min_price", for the
// order types it lists: 0 SIM card, 1 data plan), the codes that give a coupon, and the cashier's payment
// ways (for data plan orders and for the SIM card orders of sim.json alike). Paying is not done here: the
// cashier hands out the request for the payment service, and the payment services are stand-ins that
// answer unpaid, so an order stays unpaid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class DataPlanRoutes {

    /** checkOrder's code for a coupon that can't be used on the order (the app then drops it). */
    static final int CODE_COUPON_UNUSABLE = 202;

    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final TriproamingServer s;

    DataPlanRoutes(TriproamingServer server) {
        s = server;
        s.route("v1/index/getCountryAndSimplanListByContinentId", this::continentCountries);
        s.route("v1/index/getCountryListByWords", this::searchCountries);
        s.route("v1/order/getSimplanDetailById", this::planDetail);
        s.route("v1/order/checkOrder", this::checkOrder);
        s.route("v1/order/createChargePlanOrder", this::createOrder);
        s.route("v1/uorder/planorder", this::orderList);
        s.route("v1/uorder/planorderinfo", this::orderInfo);
        s.route("v1/uorder/planordercancel", this::cancelOrder);
        s.route("v1/coupon/getActiveCouponList", this::orderCoupons);
        s.route("v1/coupon/userCouponList", this::myCoupons);
        s.route("v1/coupon/getCouponByCode", this::redeemCoupon);
        s.route("v1/cashier/index", this::cashier);
        s.route("v1/cashier/payinfo", this::payInfo);
    }

    // ---- countries and plans --------------------------------------------------------------------------

    /** The countries of a continent that have plans of the asked type (0: with a SIM card, 1: top-up). */
    private Object continentCountries(StubHttp.Req req) {
        int continent = req.getInt("continentId", -1);
        int type = req.getInt("type", 1);
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("countries")) {
            JsonObject country = e.getAsJsonObject();
            if (country.get("continent_id").getAsInt() == continent) {
                addCountry(out, country, type);
            }
        }
        return s.ok(out);
    }

    /** The countries whose name (or the list of districts a plan covers) holds the words, ignoring case. */
    private Object searchCountries(StubHttp.Req req) {
        String words = req.get("words") == null ? "" : req.get("words").trim().toLowerCase(Locale.ROOT);
        int type = req.getInt("type", 1);
        if (words.isEmpty()) {
            return s.fail(0, "Please enter a destination");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("countries")) {
            JsonObject country = e.getAsJsonObject();
            String names = (country.get("district_name").getAsString() + "|"
                    + country.get("support_district").getAsString()).toLowerCase(Locale.ROOT);
            if (names.contains(words)) {
                addCountry(out, country, type);
            }
        }
        return s.ok(out);
    }

    private void addCountry(JsonArray out, JsonObject country, int type) {
        JsonArray plans = new JsonArray();
        for (JsonElement p : country.getAsJsonArray("simplanlist")) {
            if (hasType(p.getAsJsonObject(), "types", type)) {
                plans.add(planBean(country, p.getAsJsonObject()));
            }
        }
        if (plans.size() == 0) {
            return;
        }
        JsonObject c = new JsonObject();
        c.add("district_id", country.get("district_id"));
        c.add("district_name", country.get("district_name"));
        c.add("icon", country.get("icon"));
        c.add("support_district", country.get("support_district"));
        c.add("simplanlist", plans);
        out.add(c);
    }

    /** One plan as the app reads it (CountryDataPlanBean.DataPlanBean): prices as text with the currency. */
    private JsonObject planBean(JsonObject country, JsonObject plan) {
        JsonObject b = new JsonObject();
        b.add("plan_id", plan.get("plan_id"));
        b.add("days", plan.get("days"));
        b.addProperty("days_text", setting("days_text"));
        b.add("spec_name", plan.get("spec_name"));
        b.addProperty("currency", currency());
        b.addProperty("price", currency() + money(plan.get("price").getAsBigDecimal()));
        b.addProperty("pre_price", currency() + money(plan.get("pre_price").getAsBigDecimal()));
        b.add("district_id", country.get("district_id"));
        b.add("district_name", country.get("district_name"));
        b.add("icon", country.get("icon"));
        return b;
    }

    /** A plan's detail by its id (and its days, when sent), with its country. */
    private Object planDetail(StubHttp.Req req) {
        JsonObject[] found = findPlan(req.get("plan_id"), req.get("days"));
        if (found == null) {
            return s.fail(0, "This data plan is no longer offered");
        }
        return s.ok(planBean(found[0], found[1]));
    }

    /** {country, plan}, or null. */
    private JsonObject[] findPlan(String planId, String days) {
        for (JsonElement e : s.array("countries")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("simplanlist")) {
                JsonObject plan = p.getAsJsonObject();
                if (plan.get("plan_id").getAsString().equals(planId)
                        && (days == null || days.isEmpty() || plan.get("days").getAsString().equals(days))) {
                    return new JsonObject[]{e.getAsJsonObject(), plan};
                }
            }
        }
        return null;
    }

    // ---- prices and coupons ----------------------------------------------------------------------------

    /**
     * The price of an order about to be placed: the plan's price times the number (SIM card orders send
     * one), plus the delivery fee, less the chosen coupon. OrderBean keys; with a coupon that can't be used
     * on it, code 202 and the price without the coupon.
     */
    private Object checkOrder(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject[] found = findPlan(req.get("plan_id"), req.get("days"));
        if (found == null) {
            return s.fail(0, "This data plan is no longer offered");
        }
        Quote quote = quote(user, found[1], req);
        if (quote.refusal != null) {
            return s.envelope(quote.refusalCode, quote.refusal, quote.toJson());
        }
        return s.ok(quote.toJson());
    }

    private static final class Quote {
        String currency;
        BigDecimal total;
        BigDecimal discount = BigDecimal.ZERO;
        JsonObject coupon;
        String refusal;
        int refusalCode;

        BigDecimal pay() {
            return total.subtract(discount).max(BigDecimal.ZERO);
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("currency", currency);
            o.addProperty("total_price", money(total));
            o.addProperty("discount_amount", money(discount));
            o.addProperty("pay_amount", money(pay()));
            return o;
        }
    }

    private Quote quote(JsonObject user, JsonObject plan, StubHttp.Req req) {
        Quote q = new Quote();
        q.currency = currency();
        int number = Math.max(1, req.getInt("number", 1));
        q.total = plan.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(number));
        BigDecimal goods = q.total;
        String fee = req.get("kd_fee");
        if (fee != null && !fee.isEmpty()) {
            q.total = q.total.add(new BigDecimal(fee));
        }
        String code = req.get("couponcode");
        if (code != null && !code.isEmpty()) {
            JsonObject coupon = ownCoupon(user, code);
            String why = coupon == null ? "This coupon is not yours" : unusableReason(coupon, req.getInt("type", 1), goods);
            if (why != null) {
                q.refusal = why;
                q.refusalCode = CODE_COUPON_UNUSABLE;
            } else {
                q.coupon = coupon;
                q.discount = coupon.get("amount").getAsBigDecimal().min(q.total);
            }
        }
        return q;
    }

    private JsonObject ownCoupon(JsonObject user, String code) {
        for (JsonObject c : s.ownedBy(user, "coupons")) {
            if (c.get("couponcode").getAsString().equalsIgnoreCase(code)) {
                return c;
            }
        }
        return null;
    }

    /** Why a coupon can't be used on an order of this type and price, or null when it can. */
    private String unusableReason(JsonObject coupon, int orderType, BigDecimal price) {
        if (coupon.get("used").getAsBoolean()) {
            return "This coupon has been used";
        }
        if (isExpired(coupon)) {
            return "This coupon has expired";
        }
        if (LocalDate.parse(coupon.get("start_time").getAsString()).isAfter(LocalDate.now())) {
            return "This coupon can be used from " + coupon.get("start_time").getAsString();
        }
        if (!hasType(coupon, "order_types", orderType)) {
            return orderType == 0 ? "Not for SIM card orders" : "Not for data plan orders";
        }
        if (price.compareTo(coupon.get("min_price").getAsBigDecimal()) < 0) {
            return "For orders of " + currency() + money(coupon.get("min_price").getAsBigDecimal()) + " or more";
        }
        return null;
    }

    private static boolean isExpired(JsonObject coupon) {
        return LocalDate.parse(coupon.get("end_time").getAsString()).isBefore(LocalDate.now());
    }

    /** One coupon as the app reads it (CouponListBean.CouponBean), with the reason it can't be used, if any. */
    private JsonObject couponBean(JsonObject c, String reason) {
        JsonObject b = new JsonObject();
        BigDecimal min = c.get("min_price").getAsBigDecimal();
        b.add("couponcode", c.get("couponcode"));
        b.add("name", c.get("name"));
        b.addProperty("discount", currency() + money(c.get("amount").getAsBigDecimal()) + " off");
        b.addProperty("limit_price", min.signum() == 0 ? "No minimum spend" : "Orders of " + currency() + money(min) + " or more");
        b.add("start_time", c.get("start_time"));
        b.add("end_time", c.get("end_time"));
        b.add("description", c.get("description"));
        b.addProperty("reason", reason == null ? "" : reason);
        b.addProperty("discount_amount", money(c.get("amount").getAsBigDecimal()));
        return b;
    }

    /**
     * The user's coupons that are neither used nor expired, for an order of the given type and price: those
     * that can be used on it and those that can't (with the reason); and the date until which a plan bought
     * now can be activated.
     */
    private Object orderCoupons(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        int type = req.getInt("type", 1);
        BigDecimal price;
        try {
            price = new BigDecimal(req.get("price"));
        } catch (RuntimeException e) {
            return s.fail(0, "Invalid price");
        }
        JsonArray usable = new JsonArray();
        JsonArray unusable = new JsonArray();
        for (JsonObject c : s.ownedBy(user, "coupons")) {
            if (c.get("used").getAsBoolean() || isExpired(c)) {
                continue;
            }
            String reason = unusableReason(c, type, price);
            (reason == null ? usable : unusable).add(couponBean(c, reason));
        }
        JsonObject out = new JsonObject();
        out.add("available_coupon_list", usable);
        out.add("no_available_coupon_list", unusable);
        out.addProperty("available_coupon_num", usable.size());
        out.addProperty("no_available_coupon_num", unusable.size());
        out.addProperty("last_use_date", activateBefore());
        return s.ok(out);
    }

    /** My coupons of one kind: 0 usable (not used, not expired), 1 used, 2 expired. */
    private Object myCoupons(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        int type = req.getInt("type", 0);
        JsonArray out = new JsonArray();
        for (JsonObject c : s.ownedBy(user, "coupons")) {
            int kind = c.get("used").getAsBoolean() ? 1 : isExpired(c) ? 2 : 0;
            if (kind == type) {
                out.add(couponBean(c, null));
            }
        }
        return s.ok(out);
    }

    /** A coupon code gives its coupon to the user, once. */
    private Object redeemCoupon(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        String code = req.get("couponCode") == null ? "" : req.get("couponCode").trim();
        for (JsonElement e : s.array("coupon_codes")) {
            JsonObject template = e.getAsJsonObject();
            if (!template.get("code").getAsString().equalsIgnoreCase(code)) {
                continue;
            }
            String couponCode = template.get("code").getAsString().toUpperCase(Locale.ROOT) + "-" + user.get("mobile").getAsString();
            if (ownCoupon(user, couponCode) != null) {
                return s.fail(0, "You have already redeemed this code");
            }
            JsonObject coupon = template.deepCopy();
            coupon.remove("code");
            coupon.addProperty("user", user.get("mobile").getAsString());
            coupon.addProperty("couponcode", couponCode);
            coupon.addProperty("used", false);
            s.array("coupons").add(coupon);
            return s.envelope(1, "Coupon redeemed", null);
        }
        return s.fail(0, "This coupon code is not valid");
    }

    // ---- data plan orders ------------------------------------------------------------------------------

    /** Places a top-up order for a SIM card; with nothing to pay (a coupon covering it all) it is paid at once. */
    private Object createOrder(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        String sim = req.get("sim_number");
        if (sim == null || sim.trim().isEmpty()) {
            return s.fail(0, "Please enter the SIM card number");
        }
        JsonObject[] found = findPlan(req.get("plan_id"), req.get("days"));
        if (found == null) {
            return s.fail(0, "This data plan is no longer offered");
        }
        Quote quote = quote(user, found[1], req);
        if (quote.refusal != null) {
            return s.envelope(quote.refusalCode, quote.refusal, quote.toJson());
        }
        int next = s.data.has("dataplan_next_order") ? s.data.get("dataplan_next_order").getAsInt() : 1;
        s.data.addProperty("dataplan_next_order", next + 1);
        boolean free = quote.pay().signum() == 0;
        String now = LocalDateTime.now().format(MINUTES);

        JsonObject order = new JsonObject();
        order.addProperty("user", user.get("mobile").getAsString());
        order.addProperty("order_no", "DP" + next);
        order.addProperty("status", free ? 1 : 0);
        order.addProperty("sim_number", sim.trim());
        order.add("plan_id", found[1].get("plan_id"));
        order.add("district_id", found[0].get("district_id"));
        order.add("district_name", found[0].get("district_name"));
        order.add("icon", found[0].get("icon"));
        order.add("days", found[1].get("days"));
        order.add("spec", found[1].get("spec_name"));
        order.add("price", found[1].get("price"));
        order.addProperty("total_price", quote.total);
        order.addProperty("discount_amount", quote.discount);
        order.addProperty("pay_amount", quote.pay());
        order.addProperty("couponcode", quote.coupon == null ? "" : quote.coupon.get("couponcode").getAsString());
        order.addProperty("payment", "");
        order.addProperty("use_time", activateBefore());
        order.addProperty("create_at_text", now);
        order.addProperty("update_at_text", now);
        order.addProperty("pay_before", System.currentTimeMillis() / 1000 + setting("pay_within_seconds", 1800));
        if (quote.coupon != null) {
            quote.coupon.addProperty("used", true);
        }
        s.array("dataplan_orders").add(order);

        JsonObject out = orderBean(order);
        out.addProperty("is_pay", free ? "0" : "1");
        return s.ok(out);
    }

    /** The user's orders, newest first, of one status when "status" is sent, one page (offset, limit). */
    private Object orderList(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        String status = req.get("status");
        List<JsonObject> mine = s.ownedBy(user, "dataplan_orders");
        List<JsonObject> matching = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (status == null || status.equals(mine.get(i).get("status").getAsString())) {
                matching.add(mine.get(i));
            }
        }
        int offset = Math.max(0, req.getInt("offset", 0));
        int limit = Math.max(0, req.getInt("limit", 12));
        JsonArray list = new JsonArray();
        for (int i = offset; i < matching.size() && i < offset + limit; i++) {
            list.add(orderBean(matching.get(i)));
        }
        return s.ok(TriproamingServer.object("list", list));
    }

    /** An order in the list (OrderBean keys). */
    private JsonObject orderBean(JsonObject order) {
        JsonObject b = new JsonObject();
        b.add("order_no", order.get("order_no"));
        b.add("icon", order.get("icon"));
        b.add("sim_number", order.get("sim_number"));
        b.add("district_name", order.get("district_name"));
        b.add("days", order.get("days"));
        b.addProperty("days_text", setting("days_text"));
        b.add("spec", order.get("spec"));
        b.addProperty("number", "1");
        b.addProperty("currency", currency());
        b.addProperty("total_price", money(order.get("total_price").getAsBigDecimal()));
        b.addProperty("pay_amount", money(order.get("pay_amount").getAsBigDecimal()));
        b.addProperty("status", order.get("status").getAsString());
        b.addProperty("status_text", statusText(order));
        return b;
    }

    private JsonObject ownOrder(JsonObject user, String orderNo) {
        return s.ownOrder(user, "dataplan_orders", orderNo);
    }

    /** The user's coupon with this code if it can be used on an order of this type (0 SIM card) and price, or null. */
    JsonObject usableCoupon(JsonObject user, String code, int orderType, BigDecimal price) {
        JsonObject coupon = ownCoupon(user, code);
        return coupon != null && unusableReason(coupon, orderType, price) == null ? coupon : null;
    }

    /** An order's detail (DataPlanOrderResultBean): with the seconds left to pay an unpaid one. */
    private Object orderInfo(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject order = ownOrder(user, req.get("order_no"));
        if (order == null) {
            return s.fail(0, "Order not found");
        }
        JsonObject info = orderBean(order);
        info.remove("number");
        info.add("plan_id", order.get("plan_id"));
        info.addProperty("price", money(order.get("price").getAsBigDecimal()));
        info.addProperty("discount_amount", money(order.get("discount_amount").getAsBigDecimal()));
        info.addProperty("payment_text", paymentName(order.get("payment").getAsString()));
        info.add("use_time", order.get("use_time"));
        info.add("create_at_text", order.get("create_at_text"));
        info.add("update_at_text", order.get("update_at_text"));
        info.addProperty("times", order.get("status").getAsInt() == 0 ? secondsToPay(order) : 0);
        return s.ok(TriproamingServer.object("info", info));
    }

    /**
     * The seconds left to pay an unpaid order. A seed order gets its time to pay from when the server first
     * shows it.
     */
    private long secondsToPay(JsonObject order) {
        long now = System.currentTimeMillis() / 1000;
        if (!order.has("pay_before")) {
            order.addProperty("pay_before", now + setting("pay_within_seconds", 1800));
        }
        return Math.max(0, order.get("pay_before").getAsLong() - now);
    }

    /** Cancels an unpaid order; its coupon can be used again. */
    private Object cancelOrder(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject order = ownOrder(user, req.get("order_no"));
        if (order == null) {
            return s.fail(0, "Order not found");
        }
        if (order.get("status").getAsInt() != 0) {
            return s.fail(0, "Only an unpaid order can be cancelled");
        }
        order.addProperty("status", 2);
        order.addProperty("update_at_text", LocalDateTime.now().format(MINUTES));
        String code = order.get("couponcode").getAsString();
        JsonObject coupon = code.isEmpty() ? null : ownCoupon(user, code);
        if (coupon != null) {
            coupon.addProperty("used", false);
        }
        return s.envelope(1, "Order cancelled", null);
    }

    // ---- cashier ---------------------------------------------------------------------------------------

    /** An unpaid order of the user, data plan (order_type 1) or SIM card (0, sim.json's sim_orders), or a refusal. */
    private Object unpaidOrder(JsonObject user, StubHttp.Req req) {
        String orderNo = req.get("order_no");
        String list = "0".equals(req.get("order_type")) ? "sim_orders" : "dataplan_orders";
        JsonObject order = s.ownOrder(user, list, orderNo);
        if (order == null) {
            return s.fail(0, "Order not found");
        }
        return order.get("status").getAsInt() != 0 ? s.fail(0, "This order is not waiting for payment") : order;
    }

    /** The amount to pay for an unpaid order and the payment ways offered. */
    private Object cashier(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        Object found = unpaidOrder(user, req);
        if (!(found instanceof JsonObject)) {
            return found;
        }
        JsonObject order = (JsonObject) found;
        JsonObject info = new JsonObject();
        info.addProperty("currency", order.has("currency") ? order.get("currency").getAsString() : currency());
        info.addProperty("pay_amount", money(order.get("pay_amount").getAsBigDecimal()));
        JsonObject out = new JsonObject();
        out.add("order", info);
        out.add("payment", s.array("payments"));
        return s.ok(out);
    }

    /**
     * The request to hand to the chosen payment service: WeChat's app pay parameters (JSON), Alipay's order
     * string, or PayPal's checkout page. The order stays unpaid until a payment service reports it paid.
     */
    private Object payInfo(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        Object found = unpaidOrder(user, req);
        if (!(found instanceof JsonObject)) {
            return found;
        }
        JsonObject order = (JsonObject) found;
        String orderNo = order.get("order_no").getAsString();
        String amount = money(order.get("pay_amount").getAsBigDecimal());
        String payment = req.get("payment") == null ? "" : req.get("payment");
        if (paymentName(payment).isEmpty()) {
            return s.fail(0, "This payment method is not offered");
        }
        JsonObject parameter = new JsonObject();
        switch (payment) {
            case "wechat":
            case "wechathk": {
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wx0000000000000000");
                wx.addProperty("partnerid", "1900000000");
                wx.addProperty("prepayid", "wx" + orderNo);
                wx.addProperty("package", "Sign=WXPay");
                wx.addProperty("noncestr", Long.toHexString(System.nanoTime()));
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("sign", "stand-in");
                parameter.addProperty("app", wx.toString());
                break;
            }
            case "paypal":
                parameter.addProperty("checkout", "https://www.example.com/paypal/checkout?order_no=" + orderNo);
                break;
            default:
                parameter.addProperty("app", "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=" + orderNo);
                break;
        }
        return s.ok(TriproamingServer.object("parameter", parameter));
    }

    private String paymentName(String payment) {
        for (JsonElement e : s.array("payments")) {
            if (e.getAsJsonObject().get("payment").getAsString().equals(payment)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    // ---- helpers ---------------------------------------------------------------------------------------

    private String statusText(JsonObject order) {
        JsonArray texts = s.data.getAsJsonObject("dataplan_settings").getAsJsonArray("order_status_text");
        int status = order.get("status").getAsInt();
        return status >= 0 && status < texts.size() ? texts.get(status).getAsString() : "";
    }

    /** The date until which a plan bought today can be activated. */
    private String activateBefore() {
        return LocalDate.now().plusDays(setting("activate_within_days", 180)).toString();
    }

    private String currency() {
        return setting("currency");
    }

    private String setting(String name) {
        return s.data.getAsJsonObject("dataplan_settings").get(name).getAsString();
    }

    private long setting(String name, long fallback) {
        JsonElement e = s.data.getAsJsonObject("dataplan_settings").get(name);
        return e == null ? fallback : e.getAsLong();
    }

    private static boolean hasType(JsonObject o, String key, int type) {
        for (JsonElement t : o.getAsJsonArray(key)) {
            if (t.getAsInt() == type) {
                return true;
            }
        }
        return false;
    }

    /** 38 -> "38", 37.5 -> "37.50". */
    static String money(BigDecimal value) {
        BigDecimal v = value.setScale(2, java.math.RoundingMode.HALF_UP);
        return v.stripTrailingZeros().scale() <= 0 ? v.setScale(0).toPlainString() : v.toPlainString();
    }
}
