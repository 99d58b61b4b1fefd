// Stand-in for the hotel part's backend (constants/UrlConstant and the literal URLs, on several hosts), which can't
// be had: a small in-memory server on this machine that answers the paths that the hotel part posts to, whatever the
// host, in the envelope of httpresponse/HttpResponseListener {status, info, run_time, data} (status 1: success),
// computing each answer from its data and the request. A request names its device (devid) and, once logged in, its
// user (uid): utils/HotelClient adds both. Seeded from stubs/server/hotel/ (or the folder named by -Dhotel.data);
// each area has its routes in a class of its own. Run alone:
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.HotelServer [-Dport=8081]
// (TriproamingServer's main starts both parts' servers on one address, as the app has one server setting.)
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HotelServer extends StubHttp {

    private static HotelServer sRunning;

    JsonObject data;
    HotelCouponRoutes coupons;

    public HotelServer() throws IOException {
        sRunning = this;
        data = readData("hotel.data", "hotel");
        new HotelCoreRoutes(this);
        new HotelChatRoutes(this);
        coupons = new HotelCouponRoutes(this);
        new HotelMapRoutes(this);
        new HotelScheduleRoutes(this);
        new HotelUserRoutes(this);
    }

    public static void main(String[] args) throws Exception {
        String url = new HotelServer().start(Integer.getInteger("port", 8081));
        System.out.println("hotel stand-in server at " + url + " (app setting: -Dhotelmobile.server=" + url + ")");
    }

    /** The server made last in this JVM (tests reset it between cases). */
    public static HotelServer running() {
        return sRunning;
    }

    /** Goes back to the seed data. */
    public synchronized void reset() throws IOException {
        data = readData("hotel.data", "hotel");
    }

    // ---- test hooks (tests run in another class loader: JSON text in and out) ----------------------------

    /** A top-level value of the data as JSON text. */
    public synchronized String json(String key) {
        return String.valueOf(data.get(key));
    }

    /** Replaces a top-level value of the data with JSON text, as an admin would. */
    public synchronized void put(String key, String json) {
        data.add(key, com.google.gson.JsonParser.parseString(json));
    }

    // ---- helpers for the route classes ---------------------------------------------------------------------

    /** A top-level list of the data (created empty if the seed has none). */
    JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The entries of a list whose field has this value. */
    List<JsonObject> where(String list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The first entry of a list whose field has this value, or null. */
    JsonObject find(String list, String field, String value) {
        List<JsonObject> found = where(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The logged-in user the request names (uid), or null. */
    JsonObject user(Req req) {
        return req.get("uid") == null ? null : find("users", "id", req.get("uid"));
    }

    /** A user as the app sees it (user_info): without the password the server keeps. */
    static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        return info;
    }

    /** The device the request names (devid); a new device is kept on its first request, with no city yet. */
    JsonObject device(Req req) {
        String devid = req.get("devid") == null ? "" : req.get("devid");
        JsonObject device = find("devices", "devicetoken", devid);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", String.valueOf(array("devices").size() + 1));
            device.addProperty("devicetoken", devid);
            device.addProperty("cityid", "");
            array("devices").add(device);
        }
        return device;
    }

    static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    Object ok(Object payload) {
        return envelope(1, "success", payload);
    }

    Object fail(String info) {
        return envelope(0, info, null);
    }

    @Override
    protected Object envelope(int status, String info, Object payload) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("info", info);
        out.put("run_time", "0.01");
        out.put("data", payload);
        return out;
    }
}
