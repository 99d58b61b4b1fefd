// Stand-in for the triproaming backend (ApiService.BASE_URL), which can't be had: a small in-memory server on
// this machine that answers the paths of ApiService that the app calls, in the app's envelope
// {code, msg, data} (code 1: success), computing each answer from its data and the request. It is seeded from
// the files in stubs/server/triproaming/ (or the folder named by -Dtriproaming.data); each area of the app has
// its routes in a class of its own (AccountRoutes, SimRoutes, DataPlanRoutes, MiscRoutes). Run alone:
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.TriproamingServer [-Dport=8080]
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class TriproamingServer extends StubHttp {

    private static TriproamingServer sRunning;

    JsonObject data;
    /** The data-plan routes: their coupon rule serves SIM card orders too. */
    DataPlanRoutes dataPlans;

    public TriproamingServer() throws IOException {
        data = readData("triproaming.data", "triproaming");
        route("v1/index/common", req -> ok(data.get("homepage")));
        route("Hotel57/Index/commonConfig", req -> ok(data.get("common_config")));
        route("v1/ucenter/latestversion", req -> ok(object("version", data.get("version"))));
        route("v1/uorder/tips", this::orderTips);
        new AccountRoutes(this);
        new SimRoutes(this);
        dataPlans = new DataPlanRoutes(this);
        new MiscRoutes(this);
    }

    public static void main(String[] args) throws Exception {
        String url = startBoth(Integer.getInteger("port", 8080));
        System.out.println("triproaming and hotel stand-in servers at " + url + " (app setting: -Dhotelmobile.server=" + url + ")");
    }

    /** Both parts' stand-in backends on one address (the app has one server setting): this one and the hotel one. */
    public static String startBoth(int port) throws IOException {
        TriproamingServer server = new TriproamingServer();
        server.alsoServe(new HotelServer());
        return server.start(port);
    }

    @Override
    public String start(int port) throws IOException {
        sRunning = this;
        return super.start(port);
    }

    /** The server started last in this JVM (tests reset it between cases). */
    public static TriproamingServer running() {
        return sRunning;
    }

    /** Goes back to the seed data. */
    public synchronized void reset() throws IOException {
        data = readData("triproaming.data", "triproaming");
    }

    // ---- answers ------------------------------------------------------------------------------------------

    /** Order counts of the signed-in user: data plan orders to pay; SIM card orders to pay, ship, receive, pick up. */
    private Object orderTips(Req req) {
        JsonObject user = user(req);
        if (user == null) {
            return fail(401, "Please log in first");
        }
        int[] sim = new int[4];
        for (JsonObject o : ownedBy(user, "sim_orders")) {
            int status = o.get("status").getAsInt();
            if (status >= 0 && status < 4) {
                sim[status]++;
            }
        }
        int planToPay = 0;
        for (JsonObject o : ownedBy(user, "dataplan_orders")) {
            planToPay += o.get("status").getAsInt() == 0 ? 1 : 0;
        }
        JsonObject tips = new JsonObject();
        tips.addProperty("plan_order_wait_pay_nums", planToPay);
        tips.addProperty("sim_order_wait_pay_nums", sim[0]);
        tips.addProperty("sim_order_wait_deliver_nums", sim[1]);
        tips.addProperty("sim_order_wait_recevie_nums", sim[2]);
        tips.addProperty("sim_order_wait_take_nums", sim[3]);
        return ok(object("tips", tips));
    }

    // ---- helpers for the route classes ---------------------------------------------------------------------

    /** A top-level value of the data as JSON text (tests run in another class loader, with their own Gson). */
    public synchronized String json(String key) {
        return String.valueOf(data.get(key));
    }

    /** Sets fields of an object of the data from JSON text, as an admin would (e.g. a new release's version). */
    public synchronized void merge(String json, String... path) {
        JsonObject target = data;
        for (String key : path) {
            target = target.getAsJsonObject(key);
        }
        JsonObject into = target;
        com.google.gson.JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
    }

    /** The users (account.json). */
    JsonArray users() {
        return array("users");
    }

    /** The users (account.json), as JSON text (tests run in another class loader, with their own Gson). */
    public synchronized String usersJson() {
        return array("users").toString();
    }

    /** The user whose token the request carries, or null. */
    JsonObject user(Req req) {
        if (req.token == null) {
            return null;
        }
        for (JsonElement e : array("users")) {
            JsonElement token = e.getAsJsonObject().get("token");
            if (token != null && req.token.equals(token.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The entries of a list whose "user" is the given user's mobile. */
    java.util.List<JsonObject> ownedBy(JsonObject user, String list) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : array(list)) {
            if (user.get("mobile").getAsString().equals(e.getAsJsonObject().get("user").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The user's order with this number in a list of orders, or null. */
    JsonObject ownOrder(JsonObject user, String list, String orderNo) {
        for (JsonObject o : ownedBy(user, list)) {
            if (o.get("order_no").getAsString().equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    /** A top-level list of the data (created empty if the seed has none). */
    JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    Object ok(Object payload) {
        return envelope(1, "success", payload);
    }

    Object fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    @Override
    protected Object envelope(int code, String msg, Object payload) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        out.put("data", payload);
        return out;
    }
}
