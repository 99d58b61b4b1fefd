// Stand-in for the triproaming backend (ApiService.BASE_URL), which can't be had: a small in-memory server on
// this machine that answers the paths of ApiService that the app calls, in the app's envelope
// {code, msg, data} (code 1: success), computing each answer from its data and the request. It is seeded from
// stubs/server/triproaming-data.json (or the file named by -Dtriproaming.data). Run alone:
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.TriproamingServer [-Dport=8080]
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class TriproamingServer extends StubHttp {

    private final JsonObject data;

    public TriproamingServer() throws Exception {
        data = readData("triproaming.data", "triproaming-data.json").getAsJsonObject();
        route("v1/index/common", req -> ok(data.get("homepage")));
        route("Hotel57/Index/commonConfig", req -> ok(data.get("common_config")));
        route("v1/ucenter/latestversion", req -> ok(object("version", data.get("version"))));
        route("v1/uorder/tips", this::orderTips);
    }

    public static void main(String[] args) throws Exception {
        String url = new TriproamingServer().start(Integer.getInteger("port", 8080));
        System.out.println("triproaming stand-in server at " + url + " (app setting: -Dhotelmobile.server=" + url + ")");
    }

    // ---- answers ------------------------------------------------------------------------------------------

    /** Order counts of the signed-in user, by state: data plan orders to pay, SIM card orders by delivery step. */
    private Object orderTips(Req req) {
        JsonObject user = user(req);
        if (user == null) {
            return fail(401, "Please log in first");
        }
        int planToPay = 0, simToPay = 0, simToShip = 0, simShipped = 0, simPickUp = 0;
        for (JsonElement e : array("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("user").getAsString().equals(user.get("mobile").getAsString())) {
                continue;
            }
            String status = o.get("status").getAsString();
            if ("dataplan".equals(o.get("kind").getAsString())) {
                planToPay += "0".equals(status) ? 1 : 0;
            } else {
                simToPay += "0".equals(status) ? 1 : 0;
                simToShip += "1".equals(status) ? 1 : 0;
                simShipped += "2".equals(status) ? 1 : 0;
                simPickUp += "3".equals(status) ? 1 : 0;
            }
        }
        JsonObject tips = new JsonObject();
        tips.addProperty("plan_order_wait_pay_nums", planToPay);
        tips.addProperty("sim_order_wait_pay_nums", simToPay);
        tips.addProperty("sim_order_wait_deliver_nums", simToShip);
        tips.addProperty("sim_order_wait_recevie_nums", simShipped);
        tips.addProperty("sim_order_wait_take_nums", simPickUp);
        return ok(object("tips", tips));
    }

    // ---- data helpers --------------------------------------------------------------------------------------

    /** The user whose token the request carries, or null. */
    private JsonObject user(Req req) {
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

    private JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private Object ok(Object payload) {
        return envelope(1, "success", payload);
    }

    private Object fail(int code, String msg) {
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
