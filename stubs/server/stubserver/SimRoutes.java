// Part of the triproaming stand-in server (see TriproamingServer): the routes of one area of the app,
// seeded from stubs/server/triproaming/sim.json: the SIM cards (every card number the backend knows, with
// the user it is bound to, "" when free, its tag, default flag and data plans), the users' delivery
// addresses, the SIM card orders with their express traces, the express companies and the pick-up outlets.
// A card number that is not in the list is unknown and refused. The prices of a SIM card order come from the
// data plans of dataplan.json ("countries", type 0); its payment is the cashier's (DataPlanRoutes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class SimRoutes {

    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Plan states on a card (DataPlanBean.status): 1 not started, 2 in use, 3 ended. */
    private static final int PLAN_WAITING = 1, PLAN_IN_USE = 2, PLAN_ENDED = 3;

    /** Order states (as v1/uorder/tips counts them): 0 to pay, 1 to ship, 2 shipped, 3 pick-up, 4 done, 5 cancelled. */
    private static final int TO_PAY = 0, TO_SHIP = 1, SHIPPED = 2, PICK_UP = 3, DONE = 4, CANCELLED = 5;

    private final TriproamingServer s;

    SimRoutes(TriproamingServer server) {
        s = server;
        // the SIM card tab, quick recharge
        s.route("v1/sim/lists", this::cardsWithPlans);
        s.route("v1/simcard/getUserSimCardList", this::cardList);
        s.route("v1/simcard/addSimcard", req -> addCard(req, "simcard"));
        s.route("v1/simcard/checkSimcard", this::checkCard);
        s.route("v1/simcard/addSimcardByOrderNo", this::addCardsOfOrder);
        s.route("v1/simplan/priority", this::useFirst);
        s.route("v1/simplan/terminate", this::terminate);
        // my SIM cards
        s.route("V62/Sim/myCards", this::myCards);
        s.route("V6/Sim/getTags", req -> s.ok(TriproamingServer.object("list", settings().get("tags"))));
        s.route("V6/Sim/bind", req -> addCard(req, "sim_no"));
        s.route("V6/Sim/unbind", this::unbind);
        s.route("V6/Sim/setSimTag", this::setTag);
        s.route("V6/Sim/setDefault", this::setDefault);
        s.route("V62/Sim/applySimCard", this::applyNewCard);
        // addresses
        s.route("v1/ucenter/address", this::addresses);
        s.route("v1/ucenter/addaddress", req -> saveAddress(req, false));
        s.route("v1/ucenter/changeaddress", req -> saveAddress(req, true));
        s.route("v1/ucenter/deladdress", this::deleteAddress);
        // SIM card orders
        s.route("v1/pub/expresslists", this::expressCompanies);
        s.route("v1/pub/agencylists", req -> s.ok(TriproamingServer.object("list", s.array("agencies"))));
        s.route("v1/order/createPurchaseSimOrder", this::createOrder);
        s.route("v1/uorder/simorder", this::orderList);
        s.route("v1/uorder/simorderinfo", this::orderInfo);
        s.route("v1/uorder/simordercancel", req -> changeOrder(req, TO_PAY, CANCELLED, "Order cancelled",
                "This order can no longer be cancelled"));
        s.route("v1/uorder/simordercomplete", req -> changeOrder(req, SHIPPED, DONE, "Receipt confirmed",
                "This order has not been shipped"));
    }

    // ---- cards ----------------------------------------------------------------------------------------------

    private JsonObject settings() {
        return s.data.getAsJsonObject("sim_settings");
    }

    private JsonObject card(String number) {
        for (JsonElement e : s.array("sim_cards")) {
            if (e.getAsJsonObject().get("sim_number").getAsString().equals(number)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's cards, the default one first. */
    private List<JsonObject> cardsOf(JsonObject user) {
        List<JsonObject> cards = s.ownedBy(user, "sim_cards");
        cards.sort(Comparator.comparing(c -> !"1".equals(c.get("is_default").getAsString())));
        return cards;
    }

    private static String text(JsonArray texts, int index) {
        return index >= 0 && index < texts.size() ? texts.get(index).getAsString() : "";
    }

    /** One plan as the app reads it (DataPlanBean). */
    private JsonObject planBean(JsonObject card, JsonObject plan) {
        JsonObject b = plan.deepCopy();
        b.add("sim_number", card.get("sim_number"));
        b.addProperty("status_text", text(settings().getAsJsonArray("plan_status_text"), plan.get("status").getAsInt()));
        return b;
    }

    /** The plans of a card in the given states, newest first. */
    private JsonArray plans(JsonObject card, boolean ended) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : card.getAsJsonArray("plans")) {
            if ((e.getAsJsonObject().get("status").getAsInt() == PLAN_ENDED) == ended) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing(p -> -p.get("create_at").getAsLong()));
        JsonArray out = new JsonArray();
        found.forEach(p -> out.add(planBean(card, p)));
        return out;
    }

    /** One card as the app reads it (SimCardBean). */
    private JsonObject cardBean(JsonObject card) {
        JsonObject b = new JsonObject();
        String number = card.get("sim_number").getAsString();
        b.addProperty("sim_number", number);
        b.add("name", card.get("name"));
        b.add("is_default", card.get("is_default"));
        b.add("channel_id", card.get("channel_id"));
        JsonObject latest = latestPlan(card);
        b.addProperty("recent_plan", latest == null ? "" : latest.get("full_name").getAsString());
        b.addProperty("charge_url", settings().get("charge_url").getAsString() + number);
        b.addProperty("management_url", settings().get("management_url").getAsString() + number);
        return b;
    }

    private static JsonObject latestPlan(JsonObject card) {
        JsonObject latest = null;
        for (JsonElement e : card.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (latest == null || p.get("create_at").getAsLong() > latest.get("create_at").getAsLong()) {
                latest = p;
            }
        }
        return latest;
    }

    /** The SIM card tab: the user's cards with their current plans, and the cards' ended plans. */
    private Object cardsWithPlans(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonArray list = new JsonArray();
        JsonArray over = new JsonArray();
        for (JsonObject card : cardsOf(user)) {
            JsonObject current = new JsonObject();
            current.add("sim_number", card.get("sim_number"));
            current.add("plan", plans(card, false));
            list.add(current);
            JsonArray ended = plans(card, true);
            if (ended.size() > 0) {
                JsonObject o = new JsonObject();
                o.add("sim_number", card.get("sim_number"));
                o.add("plan", ended);
                over.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("overlist", over);
        return s.ok(out);
    }

    /** Quick recharge: the user's cards and the card that was charged last. */
    private Object cardList(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonArray cards = new JsonArray();
        String lastCharged = "";
        long lastAt = -1;
        for (JsonObject card : cardsOf(user)) {
            cards.add(cardBean(card));
            JsonObject latest = latestPlan(card);
            if (latest != null && latest.get("create_at").getAsLong() > lastAt) {
                lastAt = latest.get("create_at").getAsLong();
                lastCharged = card.get("sim_number").getAsString();
            }
        }
        JsonObject out = new JsonObject();
        out.add("mysimcardlist", cards);
        out.addProperty("last_charge_success_sim", lastCharged);
        return s.ok(out);
    }

    /** My SIM cards: the user's cards, and where to buy one. */
    private Object myCards(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonArray cards = new JsonArray();
        cardsOf(user).forEach(c -> cards.add(cardBean(c)));
        JsonObject out = new JsonObject();
        out.add("cards", cards);
        out.add("buy_link", settings().get("buy_link"));
        return s.ok(out);
    }

    private static String param(StubHttp.Req req, String name) {
        return req.get(name) == null ? "" : req.get(name).trim();
    }

    /** Binds a known, free card to the user; the user's first card becomes the default one. */
    private Object addCard(StubHttp.Req req, String param) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        String number = param(req, param);
        if (number.isEmpty()) {
            return s.fail(0, "Please enter the SIM card number");
        }
        JsonObject card = card(number);
        if (card == null) {
            return s.fail(0, "This SIM card number does not exist");
        }
        String owner = card.get("user").getAsString();
        if (owner.equals(user.get("mobile").getAsString())) {
            return s.fail(0, "This SIM card is already in your list");
        }
        if (!owner.isEmpty()) {
            return s.fail(0, "This SIM card is bound to another account");
        }
        card.addProperty("is_default", s.ownedBy(user, "sim_cards").isEmpty() ? "1" : "0");
        card.addProperty("user", user.get("mobile").getAsString());
        return s.envelope(1, "SIM card added", null);
    }

    /** A card number can be topped up when the backend knows it (whoever holds it). */
    private Object checkCard(StubHttp.Req req) {
        String number = param(req, "simcard");
        if (card(number) == null) {
            return s.fail(0, "This SIM card number does not exist");
        }
        return s.envelope(1, "success", null);
    }

    /** The user's card with the given number, or null. */
    private JsonObject ownCard(JsonObject user, String number) {
        JsonObject card = card(number);
        return card != null && card.get("user").getAsString().equals(user.get("mobile").getAsString()) ? card : null;
    }

    private Object unbind(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject card = ownCard(user, param(req, "sim_no"));
        if (card == null) {
            return s.fail(0, "This SIM card is not in your list");
        }
        boolean wasDefault = "1".equals(card.get("is_default").getAsString());
        card.addProperty("user", "");
        card.addProperty("name", "");
        card.addProperty("is_default", "0");
        List<JsonObject> left = s.ownedBy(user, "sim_cards");
        if (wasDefault && !left.isEmpty()) {
            left.get(0).addProperty("is_default", "1");
        }
        return s.envelope(1, "SIM card deleted", null);
    }

    private Object setTag(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject card = ownCard(user, param(req, "sim_no"));
        if (card == null) {
            return s.fail(0, "This SIM card is not in your list");
        }
        String tag = param(req, "value");
        if (tag.isEmpty()) {
            return s.fail(0, "Please enter a tag");
        }
        card.addProperty("name", tag);
        return s.envelope(1, "Tag saved", null);
    }

    private Object setDefault(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject card = ownCard(user, param(req, "sim_no"));
        if (card == null) {
            return s.fail(0, "This SIM card is not in your list");
        }
        for (JsonObject c : s.ownedBy(user, "sim_cards")) {
            c.addProperty("is_default", c == card ? "1" : "0");
        }
        return s.envelope(1, "Default card changed", null);
    }

    /** A free new card for an old (expired) card number, sent to the given address. */
    private Object applyNewCard(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        for (String field : new String[]{"sim", "name", "area", "mobile", "address", "province", "city"}) {
            if (param(req, field).isEmpty()) {
                return s.fail(0, "Please fill in every field");
            }
        }
        JsonObject out = new JsonObject();
        out.add("coupon_url", settings().get("replace_coupon_url"));
        JsonArray msg = new JsonArray();
        msg.add("A new SIM card for " + param(req, "sim") + " will be sent to " + param(req, "name") + ".");
        msg.add("A coupon for your next data plan is in your account.");
        out.add("msg", msg);
        return s.ok(out);
    }

    // ---- data plans on a card ---------------------------------------------------------------------------

    /** {card, plan} of the user's plan with the given order number, or null. */
    private JsonObject[] ownPlan(JsonObject user, String orderNo) {
        for (JsonObject card : s.ownedBy(user, "sim_cards")) {
            for (JsonElement e : card.getAsJsonArray("plans")) {
                if (e.getAsJsonObject().get("out_trade_orderno").getAsString().equals(orderNo)) {
                    return new JsonObject[]{card, e.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** A plan that has not started is used at once; the card's plan in use waits again. */
    private Object useFirst(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject[] found = ownPlan(user, param(req, "out_trade_orderno"));
        if (found == null || found[1].get("status").getAsInt() != PLAN_WAITING) {
            return s.fail(0, "This data plan can't be used first");
        }
        for (JsonElement e : found[0].getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("status").getAsInt() == PLAN_IN_USE) {
                e.getAsJsonObject().addProperty("status", PLAN_WAITING);
            }
        }
        found[1].addProperty("status", PLAN_IN_USE);
        found[1].addProperty("active_at", "Active since " + now());
        return s.envelope(1, "The data plan is now in use", null);
    }

    /** The plan in use ends now. */
    private Object terminate(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject[] found = ownPlan(user, param(req, "out_trade_orderno"));
        if (found == null || found[1].get("status").getAsInt() != PLAN_IN_USE) {
            return s.fail(0, "This data plan is not in use");
        }
        found[1].addProperty("status", PLAN_ENDED);
        found[1].addProperty("expire_at", "Ended " + now());
        return s.envelope(1, "The data plan has been stopped", null);
    }

    private static String now() {
        return MINUTES.format(Instant.now().atZone(ZoneId.systemDefault()));
    }

    // ---- addresses --------------------------------------------------------------------------------------

    private Object addresses(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        List<JsonObject> own = s.ownedBy(user, "addresses");
        own.sort(Comparator.comparing(a -> a.get("is_default").getAsInt() != 1));
        JsonArray list = new JsonArray();
        for (JsonObject a : own) {
            JsonObject b = a.deepCopy();
            b.remove("user");
            b.add("name", a.get("consignee"));
            list.add(b);
        }
        return s.ok(TriproamingServer.object("list", list));
    }

    private JsonObject ownAddress(JsonObject user, String id) {
        for (JsonObject a : s.ownedBy(user, "addresses")) {
            if (a.get("address_id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Adds an address (the user's first one is the default) or changes one of the user's. */
    private Object saveAddress(StubHttp.Req req, boolean change) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        String[][] fields = {{"consignee", "Please enter the receiver's name"}, {"area", "Please choose the area code"},
                {"mobile", "Please enter the phone number"}, {"postcode", "Please enter the post code"},
                {"district", "Please choose the province and city"}, {"address", "Please enter the street address"}};
        for (String[] f : fields) {
            if (param(req, f[0]).isEmpty()) {
                return s.fail(0, f[1]);
            }
        }
        JsonObject address;
        if (change) {
            address = ownAddress(user, param(req, "address_id"));
            if (address == null) {
                return s.fail(0, "This address does not exist");
            }
        } else {
            address = new JsonObject();
            int id = s.data.get("address_next_id").getAsInt();
            s.data.addProperty("address_next_id", id + 1);
            address.addProperty("user", user.get("mobile").getAsString());
            address.addProperty("address_id", id);
            address.addProperty("is_default", s.ownedBy(user, "addresses").isEmpty() ? 1 : 0);
            s.array("addresses").add(address);
        }
        for (String[] f : fields) {
            address.addProperty(f[0], req.get(f[0]));
        }
        return s.envelope(1, change ? "Address saved" : "Address added", null);
    }

    private Object deleteAddress(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject address = ownAddress(user, param(req, "address_id"));
        if (address == null) {
            return s.fail(0, "This address does not exist");
        }
        s.array("addresses").remove(address);
        List<JsonObject> left = s.ownedBy(user, "addresses");
        if (address.get("is_default").getAsInt() == 1 && !left.isEmpty()) {
            left.get(0).addProperty("is_default", 1);
        }
        return s.envelope(1, "Address deleted", null);
    }

    // ---- SIM card orders --------------------------------------------------------------------------------

    private Object expressCompanies(StubHttp.Req req) {
        if (param(req, "district").isEmpty()) {
            return s.fail(0, "Please choose the province and city");
        }
        return s.ok(TriproamingServer.object("list", s.array("express_companies")));
    }

    private String currency() {
        JsonObject plans = s.data.getAsJsonObject("dataplan_settings");
        return plans != null && plans.has("currency") ? plans.get("currency").getAsString() : "¥";
    }

    private String daysText() {
        JsonObject plans = s.data.getAsJsonObject("dataplan_settings");
        return plans != null && plans.has("days_text") ? plans.get("days_text").getAsString() : " days ";
    }

    /** An amount as the data plan orders show theirs: "58", "12.50". */
    private static String money(BigDecimal amount) {
        BigDecimal v = amount.setScale(2, RoundingMode.HALF_UP);
        return v.stripTrailingZeros().scale() <= 0 ? v.setScale(0).toPlainString() : v.toPlainString();
    }

    /** {country, plan} of a plan sold with a SIM card (type 0), or null. */
    private JsonObject[] simPlan(String planId, String days) {
        for (JsonElement e : s.array("countries")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("simplanlist")) {
                JsonObject plan = p.getAsJsonObject();
                boolean withCard = false;
                for (JsonElement t : plan.getAsJsonArray("types")) {
                    withCard |= t.getAsInt() == 0;
                }
                if (withCard && plan.get("plan_id").getAsString().equals(planId) && plan.get("days").getAsString().equals(days)) {
                    return new JsonObject[]{e.getAsJsonObject(), plan};
                }
            }
        }
        return null;
    }

    private JsonObject agency(String id) {
        for (JsonElement group : s.array("agencies")) {
            for (JsonElement e : group.getAsJsonObject().getAsJsonArray("sublist")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject express(String code) {
        for (JsonElement e : s.array("express_companies")) {
            if (e.getAsJsonObject().get("shipping_code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Places a SIM card order: a plan sold with a card, a number of cards, and either a delivery (receiver,
     * address, express company, whose fee is added) or a pick-up outlet. It waits for payment, unless there
     * is nothing to pay.
     */
    private Object createOrder(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject[] found = simPlan(param(req, "plan_id"), param(req, "days"));
        if (found == null) {
            return s.fail(0, "This data plan is no longer offered");
        }
        int number = req.getInt("number", 0);
        if (number < 1) {
            return s.fail(0, "Please enter how many cards you want");
        }
        JsonObject plan = found[1];
        BigDecimal price = plan.get("price").getAsBigDecimal();
        BigDecimal total = price.multiply(BigDecimal.valueOf(number));
        JsonObject order = new JsonObject();
        String agencyId = param(req, "agency_id");
        BigDecimal fee = BigDecimal.ZERO;
        if (!agencyId.isEmpty()) {
            if (agency(agencyId) == null) {
                return s.fail(0, "This outlet does not exist");
            }
            order.add("deliverinfo", JsonNull.INSTANCE);
            order.addProperty("kd_name", "");
        } else {
            if (param(req, "name").isEmpty() || param(req, "mobile").isEmpty() || param(req, "address").isEmpty()) {
                return s.fail(0, "Please choose the receiver");
            }
            JsonObject company = express(param(req, "kd_name"));
            if (company == null) {
                return s.fail(0, "Please choose the express company");
            }
            fee = company.get("shipping_price").getAsBigDecimal();
            JsonObject deliver = new JsonObject();
            deliver.addProperty("name", param(req, "name"));
            deliver.addProperty("consignee", param(req, "name"));
            deliver.addProperty("mobile", param(req, "mobile"));
            deliver.addProperty("postcode", param(req, "postcode"));
            deliver.addProperty("address", param(req, "address"));
            order.add("deliverinfo", deliver);
            order.addProperty("kd_name", company.get("shipping_code").getAsString());
        }
        BigDecimal discount = BigDecimal.ZERO;
        String code = param(req, "couponcode");
        if (!code.isEmpty()) {
            JsonObject coupon = s.dataPlans.usableCoupon(user, code, 0, total);
            if (coupon == null) {
                return s.fail(0, "This coupon can't be used on this order");
            }
            coupon.addProperty("used", true);
            discount = coupon.get("amount").getAsBigDecimal().min(total.add(fee));
        }
        BigDecimal pay = total.add(fee).subtract(discount);
        int next = s.data.get("sim_next_order").getAsInt();
        s.data.addProperty("sim_next_order", next + 1);
        String orderNo = "SC" + next;
        order.addProperty("user", user.get("mobile").getAsString());
        order.addProperty("order_no", orderNo);
        order.addProperty("status", pay.signum() > 0 ? TO_PAY : TO_SHIP);
        order.add("plan_id", plan.get("plan_id"));
        order.add("days", plan.get("days"));
        order.addProperty("days_text", daysText());
        order.add("spec", plan.get("spec_name"));
        order.add("district_name", found[0].get("district_name"));
        order.add("icon", found[0].get("icon"));
        order.addProperty("number", number);
        order.addProperty("currency", currency());
        order.addProperty("price", money(price));
        order.addProperty("total_price", money(total.add(fee)));
        order.addProperty("discount_amount", money(discount));
        order.addProperty("pay_amount", money(pay));
        order.addProperty("kd_fee", fee.toPlainString());
        order.addProperty("payment", "");
        order.addProperty("payment_text", "");
        order.addProperty("create_at", Instant.now().getEpochSecond());
        order.addProperty("send_date", param(req, "send_date"));
        order.addProperty("agency_id", agencyId);
        order.addProperty("code", "");
        order.addProperty("sim_number", "");
        order.addProperty("is_bind_simcard", "0");
        s.array("sim_orders").add(order);
        JsonObject out = new JsonObject();
        out.addProperty("order_no", orderNo);
        out.addProperty("is_pay", pay.signum() > 0 ? "1" : "0");
        return s.ok(out);
    }

    private String statusText(JsonObject order) {
        return text(settings().getAsJsonArray("order_status_text"), order.get("status").getAsInt());
    }

    /** One order in the list (OrderBean). */
    private JsonObject orderBean(JsonObject o) {
        JsonObject b = new JsonObject();
        for (String key : new String[]{"order_no", "icon", "sim_number", "district_name", "days", "days_text", "spec",
                "currency", "total_price", "pay_amount"}) {
            b.add(key, o.get(key));
        }
        b.addProperty("number", o.get("number").getAsString());
        b.addProperty("status", o.get("status").getAsString());
        b.addProperty("status_text", statusText(o));
        return b;
    }

    /** The user's orders, newest first, of one state when "status" is sent, a page at a time. */
    private Object orderList(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        String status = param(req, "status");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : s.ownedBy(user, "sim_orders")) {
            if (status.isEmpty() || o.get("status").getAsString().equals(status)) {
                orders.add(o);
            }
        }
        orders.sort(Comparator.comparing(o -> -o.get("create_at").getAsLong()));
        int offset = Math.max(0, req.getInt("offset", 0));
        int limit = Math.max(0, req.getInt("limit", 10));
        JsonArray list = new JsonArray();
        for (int i = offset; i < orders.size() && i < offset + limit; i++) {
            list.add(orderBean(orders.get(i)));
        }
        return s.ok(TriproamingServer.object("list", list));
    }

    private JsonObject ownOrder(JsonObject user, String orderNo) {
        return s.ownOrder(user, "sim_orders", orderNo);
    }

    /** An order's detail (SimCardOrderResultBean): the order, its express trace once shipped, its outlet. */
    private Object orderInfo(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject order = ownOrder(user, param(req, "order_no"));
        if (order == null) {
            return s.fail(0, "Order not found");
        }
        JsonObject info = order.deepCopy();
        info.remove("user");
        info.remove("traces");
        info.addProperty("number", order.get("number").getAsString());
        info.addProperty("status", order.get("status").getAsString());
        info.addProperty("status_text", statusText(order));
        long created = order.get("create_at").getAsLong();
        info.addProperty("create_at_text", MINUTES.format(Instant.ofEpochSecond(created).atZone(ZoneId.systemDefault())));
        long left = 0;
        if (order.get("status").getAsInt() == TO_PAY) {
            left = Math.max(0, settings().get("pay_within_seconds").getAsLong() - (Instant.now().getEpochSecond() - created));
        }
        info.addProperty("times", left);
        JsonObject out = new JsonObject();
        out.add("info", info);
        int status = order.get("status").getAsInt();
        out.add("traces", (status == SHIPPED || status == DONE) && order.has("traces") ? order.get("traces") : JsonNull.INSTANCE);
        JsonObject outlet = agency(order.get("agency_id").getAsString());
        out.add("agency", outlet == null ? JsonNull.INSTANCE : outlet);
        return s.ok(out);
    }

    private Object changeOrder(StubHttp.Req req, int from, int to, String done, String refused) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject order = ownOrder(user, param(req, "order_no"));
        if (order == null) {
            return s.fail(0, "Order not found");
        }
        if (order.get("status").getAsInt() != from) {
            return s.fail(0, refused);
        }
        order.addProperty("status", to);
        return s.envelope(1, done, null);
    }

    /** Binds the card that a received order brought to the user. */
    private Object addCardsOfOrder(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject order = ownOrder(user, param(req, "order_no"));
        if (order == null) {
            return s.fail(0, "Order not found");
        }
        JsonObject card = card(order.get("sim_number").getAsString());
        if (order.get("status").getAsInt() != DONE || card == null) {
            return s.fail(0, "This order has no SIM card to add yet");
        }
        if (!card.get("user").getAsString().isEmpty()) {
            return s.fail(0, "This SIM card is already bound");
        }
        card.addProperty("is_default", s.ownedBy(user, "sim_cards").isEmpty() ? "1" : "0");
        card.addProperty("user", user.get("mobile").getAsString());
        order.addProperty("is_bind_simcard", "1");
        return s.envelope(1, "SIM card added", null);
    }
}
