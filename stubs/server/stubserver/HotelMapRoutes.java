// Hotel stand-in server (not a product server): the map's routes: the businesses near a position (the business
// map and a business's location screen), nearest first, within the smallest search radius that holds one; the
// members of a chat group with the positions they share (the shared-locations map). Seed: hotel/map.json
// (shared_locations {username, lat, lng, location_str}); reads core's users and businesses, the businesses area's
// coupon_businesses, and the chat's chat_users and chat_groups.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class HotelMapRoutes {

    /** The search radii (km) that the map screens know, smallest first. */
    static final int[] RADII_KM = {1, 3, 5, 10};

    private final HotelServer s;

    HotelMapRoutes(HotelServer server) {
        s = server;
        s.route("index/nearby_list_new", this::nearby);
        s.route("Chat/groups_user", this::groupMembers);
    }

    /**
     * The members of a group that the user belongs to, each with the position that member shares (empty when the
     * member shares none).
     */
    private Object groupMembers(StubHttp.Req req) {
        JsonObject me = s.user(req);
        JsonObject group = s.find("chat_groups", "groupid", String.valueOf(req.get("groupid")));
        if (group == null) {
            return s.fail("This group does not exist");
        }
        List<String> members = new ArrayList<>();
        group.getAsJsonArray("members").forEach(m -> members.add(m.getAsString()));
        if (me == null || !members.contains(me.get("username").getAsString())) {
            return s.fail("Not a member of this group");
        }
        JsonArray list = new JsonArray();
        for (String name : members) {
            JsonObject person = s.find("users", "username", name);
            if (person == null) {
                person = s.find("chat_users", "username", name);
            }
            if (person == null) {
                continue;
            }
            JsonObject shared = s.find("shared_locations", "username", name);
            JsonObject m = new JsonObject();
            m.addProperty("username", name);
            m.add("nickname", person.get("nickname"));
            m.add("image", person.get("image"));
            m.addProperty("tel", person.has("mobile_tel") ? person.get("mobile_tel").getAsString() : "");
            for (String key : new String[]{"lat", "lng", "location_str"}) {
                m.addProperty(key, shared == null ? "" : shared.get(key).getAsString());
            }
            list.add(m);
        }
        return s.ok(HotelServer.object("member_list", list));
    }

    /**
     * The businesses of the city asked for (all cities without one) of the class asked for (all without one) near
     * lat/lng: those within the smallest radius of RADII_KM that holds any, nearest first, with their distance.
     */
    private Object nearby(StubHttp.Req req) {
        double lat = HotelCoreRoutes.parse(req.get("lat"));
        double lng = HotelCoreRoutes.parse(req.get("lng"));
        if (lat == 0 && lng == 0) {
            return s.fail("No position");
        }
        String cityId = req.get("city_id");
        String classId = req.get("classid");
        List<JsonElement> all = new ArrayList<>();
        s.array("businesses").forEach(all::add);
        s.array("coupon_businesses").forEach(all::add);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject b = e.getAsJsonObject();
            if ((cityId == null || cityId.isEmpty() || cityId.equals(b.get("city_id").getAsString()))
                    && (classId == null || classId.isEmpty() || classId.equals(b.get("classid").getAsString()))) {
                JsonObject item = b.deepCopy();
                item.addProperty("km", HotelCoreRoutes.distanceKm(lat, lng,
                        HotelCoreRoutes.parse(b.get("bmap_lat").getAsString()), HotelCoreRoutes.parse(b.get("bmap_lng").getAsString())));
                found.add(item);
            }
        }
        found.sort(Comparator.comparingDouble(b -> b.get("km").getAsDouble()));
        int radius = RADII_KM[RADII_KM.length - 1];
        for (int r : RADII_KM) {
            if (!found.isEmpty() && found.get(0).get("km").getAsDouble() <= r) {
                radius = r;
                break;
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject b : found) {
            double km = b.remove("km").getAsDouble();
            if (km <= radius) {
                b.addProperty("distance", km < 1 ? String.format(Locale.US, "%dm", Math.round(km * 1000))
                        : String.format(Locale.US, "%.1fkm", km));
                items.add(b);
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", String.valueOf(items.size()));
        page.addProperty("km", String.valueOf(radius));
        page.add("items", items);
        return s.ok(page);
    }
}
