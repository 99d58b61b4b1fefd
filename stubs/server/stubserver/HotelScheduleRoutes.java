// Hotel stand-in server (not a product server): schedules (trips). A user's trips hold places (businesses) and
// coupons; a trip its owner makes public shows in the trip square of its city; another user's public trip can be
// kept as a favourite (a copy in that user's list, type "3"). Seeded from hotel/schedule.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class HotelScheduleRoutes {

    /** Group types: the user's default trip (can't be renamed), an own trip, a favourite (copy of another's). */
    static final String TYPE_DEFAULT = "1";
    static final String TYPE_OWN = "2";
    static final String TYPE_FAV = "3";

    private final HotelServer s;

    HotelScheduleRoutes(HotelServer server) {
        s = server;
        s.route("mine/trip_group_share_list", this::shareList);
        s.route("mine/trip_group_list", req -> withUser(req, user -> myGroups(req, user)));
        s.route("mine/add_trip_group", req -> withUser(req, user -> addGroup(req, user)));
        s.route("mine/edit_trip_group", req -> withUser(req, user -> editGroup(req, user)));
        s.route("mine/delete_trip_group", req -> withUser(req, user -> deleteGroup(req, user)));
        s.route("mine/trip_group_copy", req -> withUser(req, user -> copyGroup(req, user)));
        s.route("mine/trip_list2", this::places);
        s.route("mine/trip_group_product", this::products);
        s.route("mine/add_trip", req -> withUser(req, user -> addPlace(req, user)));
        s.route("mine/delete_trip", req -> withUser(req, user -> deleteEntry(req, user, "trip_places", "This place is not in your trips")));
        s.route("mine/add_trip_product", req -> withUser(req, user -> addProduct(req, user)));
        s.route("mine/delete_trip_product", req -> withUser(req, user -> deleteEntry(req, user, "trip_products", "This coupon is not in your trips")));
        s.route("mine/change_trip_order", req -> withUser(req, user -> changeOrder(req, user)));
    }

    private interface UserRoute {
        Object answer(JsonObject user);
    }

    private Object withUser(StubHttp.Req req, UserRoute route) {
        JsonObject user = s.user(req);
        return user == null ? s.fail("Please log in first") : route.answer(user);
    }

    // ---- trips -----------------------------------------------------------------------------------------------

    /**
     * Public trips (the square, or a search by keyword in name and description), by city ("" or none: all),
     * newest or most viewed first, a page at a time.
     */
    private Object shareList(StubHttp.Req req) {
        JsonObject user = s.user(req);
        String cityId = req.get("city_id") == null ? "" : req.get("city_id");
        String keyword = req.get("keyword") == null ? "" : req.get("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("trip_groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!"1".equals(str(g, "share_status"))) {
                continue;
            }
            if (!cityId.isEmpty() && !cityId.equals(cityOf(g))) {
                continue;
            }
            if (!keyword.isEmpty() && !(str(g, "name") + " " + str(g, "desc")).toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            found.add(g);
        }
        if ("view_desc".equals(req.get("order_by"))) {
            found.sort(Comparator.comparingInt((JsonObject g) -> Integer.parseInt(str(g, "view"))).reversed());
        } else {
            found.sort(Comparator.comparing((JsonObject g) -> str(g, "ctime")).reversed());
        }
        int page = Math.max(1, req.getInt("page", 1));
        int num = Math.max(1, req.getInt("num", 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(found.size(), page * num); i++) {
            list.add(bean(found.get(i), user));
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", found.size());
        out.add("list", list);
        return s.ok(out);
    }

    /** The user's trips: own ones first (default trip first), then favourites; default=1 makes the default trip. */
    private Object myGroups(StubHttp.Req req, JsonObject user) {
        if ("1".equals(req.get("default"))) {
            defaultGroup(user);
        }
        List<JsonObject> mine = s.where("trip_groups", "uid", str(user, "id"));
        mine.sort(Comparator.comparing((JsonObject g) -> TYPE_FAV.equals(str(g, "type")))
                .thenComparing(g -> !TYPE_DEFAULT.equals(str(g, "type")))
                .thenComparing(Comparator.comparing((JsonObject g) -> str(g, "ctime")).reversed()));
        JsonArray list = new JsonArray();
        for (JsonObject g : mine) {
            list.add(bean(g, user));
        }
        return s.ok(list);
    }

    private Object addGroup(StubHttp.Req req, JsonObject user) {
        String name = req.get("name") == null ? "" : req.get("name").trim();
        if (name.isEmpty()) {
            return s.fail("Please give the trip a name");
        }
        JsonObject g = newGroup(user, name, req.get("desc"), TYPE_OWN);
        return s.envelope(1, "Trip created", bean(g, user));
    }

    /** Renames / describes an own trip, or (its author) shows it in or takes it off the square (share_status). */
    private Object editGroup(StubHttp.Req req, JsonObject user) {
        JsonObject g = s.find("trip_groups", "id", String.valueOf(req.get("groupid")));
        if (g == null || !str(user, "id").equals(str(g, "uid"))) {
            return s.fail("This trip is not yours");
        }
        if (req.get("name") != null) {
            if (req.get("name").trim().isEmpty()) {
                return s.fail("Please give the trip a name");
            }
            if (TYPE_DEFAULT.equals(str(g, "type"))) {
                return s.fail("The default trip can't be renamed");
            }
            g.addProperty("name", req.get("name").trim());
            g.addProperty("desc", req.get("desc") == null ? "" : req.get("desc"));
        }
        String share = req.get("share_status");
        if (share != null) {
            if (!str(user, "id").equals(str(g, "create_uid")) || TYPE_FAV.equals(str(g, "type"))) {
                return s.fail("Only the trip's author can share it");
            }
            g.addProperty("share_status", "1".equals(share) ? "1" : "0");
            return s.envelope(1, "1".equals(share) ? "The trip is in the trip square" : "The trip is off the trip square", bean(g, user));
        }
        return s.envelope(1, "Trip saved", bean(g, user));
    }

    /** Deletes an own trip (or a favourite) with its places and coupons. */
    private Object deleteGroup(StubHttp.Req req, JsonObject user) {
        JsonObject g = s.find("trip_groups", "id", String.valueOf(req.get("groupid")));
        if (g == null || !str(user, "id").equals(str(g, "uid"))) {
            return s.fail("This trip is not yours");
        }
        s.array("trip_groups").remove(g);
        for (String list : new String[]{"trip_places", "trip_products"}) {
            for (JsonObject entry : s.where(list, "groupid", str(g, "id"))) {
                s.array(list).remove(entry);
            }
        }
        return s.envelope(1, TYPE_FAV.equals(str(g, "type")) ? "Removed from your favourites" : "Trip deleted", null);
    }

    /** Keeps another user's public trip as a favourite: a copy of it, with its places and coupons, in the user's list. */
    private Object copyGroup(StubHttp.Req req, JsonObject user) {
        JsonObject g = s.find("trip_groups", "id", String.valueOf(req.get("groupid")));
        if (g == null || !visible(g, user)) {
            return s.fail("This trip is not public");
        }
        if (str(user, "id").equals(str(g, "uid"))) {
            return s.fail("This trip is already yours");
        }
        if (favOf(g, user) != null) {
            return s.fail("This trip is already in your favourites");
        }
        JsonObject copy = newGroup(user, str(g, "name"), str(g, "desc"), TYPE_FAV);
        copy.addProperty("create_uid", str(g, "create_uid"));
        copy.addProperty("img", str(g, "img"));
        copy.addProperty("city_id", cityOf(g));
        copy.addProperty("copy_of", str(g, "id"));
        for (String list : new String[]{"trip_places", "trip_products"}) {
            for (JsonObject entry : s.where(list, "groupid", str(g, "id"))) {
                JsonObject e = entry.deepCopy();
                e.addProperty("id", nextId(list, 400));
                e.addProperty("groupid", str(copy, "id"));
                s.array(list).add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", str(copy, "id"));
        return s.envelope(1, "Added to your favourites", out);
    }

    // ---- places and coupons of a trip ------------------------------------------------------------------------

    /** A trip's places in their order, with the distance from the position sent (lng, lat). */
    private Object places(StubHttp.Req req) {
        JsonObject user = s.user(req);
        JsonObject g = s.find("trip_groups", "id", String.valueOf(req.get("groupid")));
        if (g == null || !visible(g, user)) {
            return s.fail("This trip is not public");
        }
        if (user == null || !str(user, "id").equals(str(g, "uid"))) {
            g.addProperty("view", String.valueOf(Integer.parseInt(str(g, "view")) + 1));
        }
        double lat = HotelCoreRoutes.parse(req.get("lat"));
        double lng = HotelCoreRoutes.parse(req.get("lng"));
        JsonArray list = new JsonArray();
        for (JsonObject p : placesOf(g)) {
            JsonObject b = business(str(p, "partnerid"));
            if (b == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", str(p, "id"));
            item.addProperty("classid", str(b, "classid"));
            item.addProperty("partnerid", str(b, "id"));
            item.addProperty("name", str(b, "title"));
            item.addProperty("img", str(b, "thumb"));
            item.addProperty("sub_type", str(b, "class_name"));
            item.addProperty("price_info", str(b, "price_info"));
            for (String key : new String[]{"bmap_lat", "bmap_lng"}) {
                item.addProperty(key, str(b, key));
            }
            item.addProperty("gmap_lat", str(b, "bmap_lat"));
            item.addProperty("gmap_lng", str(b, "bmap_lng"));
            String distance = str(b, "address");
            if (lat != 0 && lng != 0) {
                double km = HotelCoreRoutes.distanceKm(lat, lng, HotelCoreRoutes.parse(str(b, "bmap_lat")),
                        HotelCoreRoutes.parse(str(b, "bmap_lng")));
                distance = String.format(Locale.US, "%.1fkm", km);
            }
            item.addProperty("distance", distance);
            list.add(item);
        }
        return s.ok(list);
    }

    /** A trip's name, counts, coupons, and whether the user keeps it as a favourite (fav, fav_id). */
    private Object products(StubHttp.Req req) {
        JsonObject user = s.user(req);
        JsonObject g = s.find("trip_groups", "id", String.valueOf(req.get("groupid")));
        if (g == null || !visible(g, user)) {
            return s.fail("This trip is not public");
        }
        JsonObject out = new JsonObject();
        JsonObject bean = bean(g, user);
        for (String key : new String[]{"name", "num", "num2", "fav"}) {
            out.add(key, bean.get(key));
        }
        JsonObject fav = user == null ? null : favOf(g, user);
        out.addProperty("fav_id", fav == null ? "" : str(fav, "id"));
        JsonArray coupons = new JsonArray();
        for (JsonObject p : s.where("trip_products", "groupid", str(g, "id"))) {
            JsonObject c = coupon(str(p, "productid"));
            if (c == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", str(p, "id"));
            item.addProperty("productid", str(c, "id"));
            item.addProperty("name", str(c, "name"));
            item.addProperty("img", str(c, "img"));
            item.addProperty("price", str(c, "price"));
            coupons.add(item);
        }
        out.add("coupon_list", coupons);
        return s.ok(out);
    }

    /** Adds a business to one of the user's trips (to the default trip when none is named). */
    private Object addPlace(StubHttp.Req req, JsonObject user) {
        JsonObject b = business(String.valueOf(req.get("partnerid")));
        if (b == null) {
            return s.fail("This place is not served");
        }
        JsonObject g = ownGroup(req, user);
        if (g == null) {
            return s.fail("This trip is not yours");
        }
        for (JsonObject p : s.where("trip_places", "groupid", str(g, "id"))) {
            if (str(b, "id").equals(str(p, "partnerid"))) {
                return s.fail("This place is already in the trip");
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId("trip_places", 400));
        p.addProperty("groupid", str(g, "id"));
        p.addProperty("classid", str(b, "classid"));
        p.addProperty("partnerid", str(b, "id"));
        p.addProperty("ordernum", placesOf(g).size() + 1);
        s.array("trip_places").add(p);
        return s.envelope(1, "Added to the trip", idOf(p));
    }

    /** Adds a coupon to one of the user's trips (to the default trip when none is named). */
    private Object addProduct(StubHttp.Req req, JsonObject user) {
        JsonObject c = coupon(String.valueOf(req.get("productid")));
        if (c == null) {
            return s.fail("This coupon is not served");
        }
        JsonObject g = ownGroup(req, user);
        if (g == null) {
            return s.fail("This trip is not yours");
        }
        for (JsonObject p : s.where("trip_products", "groupid", str(g, "id"))) {
            if (str(c, "id").equals(str(p, "productid"))) {
                return s.fail("This coupon is already in the trip");
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId("trip_products", 500));
        p.addProperty("groupid", str(g, "id"));
        p.addProperty("productid", str(c, "id"));
        s.array("trip_products").add(p);
        return s.envelope(1, "Added to the trip", idOf(p));
    }

    /** Takes a place or a coupon (by its entry id) out of one of the user's trips. */
    private Object deleteEntry(StubHttp.Req req, JsonObject user, String list, String notFound) {
        JsonObject entry = s.find(list, "id", String.valueOf(req.get("id")));
        JsonObject g = entry == null ? null : s.find("trip_groups", "id", str(entry, "groupid"));
        if (g == null || !str(user, "id").equals(str(g, "uid"))) {
            return s.fail(notFound);
        }
        s.array(list).remove(entry);
        if ("trip_places".equals(list)) {
            renumber(placesOf(g));
        }
        return s.ok(null);
    }

    /** Moves a place of one of the user's trips to a position (ordernum, from 1). */
    private Object changeOrder(StubHttp.Req req, JsonObject user) {
        JsonObject entry = s.find("trip_places", "id", String.valueOf(req.get("id")));
        JsonObject g = entry == null ? null : s.find("trip_groups", "id", str(entry, "groupid"));
        if (g == null || !str(user, "id").equals(str(g, "uid"))) {
            return s.fail("This place is not in your trips");
        }
        List<JsonObject> places = placesOf(g);
        places.remove(entry);
        int to = Math.max(1, Math.min(places.size() + 1, req.getInt("ordernum", places.size() + 1)));
        places.add(to - 1, entry);
        renumber(places);
        return s.ok(null);
    }

    // ---- helpers ---------------------------------------------------------------------------------------------

    /** A trip as the app lists it (ScheduleListItemBean): with its counts, picture and the user's favourite mark. */
    private JsonObject bean(JsonObject g, JsonObject user) {
        JsonObject b = new JsonObject();
        for (String key : new String[]{"id", "name", "desc", "img", "view", "type", "share_status", "uid", "create_uid"}) {
            b.addProperty(key, str(g, key));
        }
        List<JsonObject> places = placesOf(g);
        if (b.get("img").getAsString().isEmpty() && !places.isEmpty()) {
            JsonObject first = business(str(places.get(0), "partnerid"));
            b.addProperty("img", first == null ? "" : str(first, "thumb"));
        }
        b.addProperty("num", String.valueOf(places.size()));
        b.addProperty("num2", String.valueOf(s.where("trip_products", "groupid", str(g, "id")).size()));
        b.addProperty("fav", user != null && favOf(g, user) != null ? "1" : "0");
        b.addProperty("city_id", cityOf(g));
        return b;
    }

    private JsonObject newGroup(JsonObject user, String name, String desc, String type) {
        JsonObject g = new JsonObject();
        g.addProperty("id", nextId("trip_groups", 300));
        g.addProperty("uid", str(user, "id"));
        g.addProperty("create_uid", str(user, "id"));
        g.addProperty("name", name);
        g.addProperty("desc", desc == null ? "" : desc.trim());
        g.addProperty("img", "");
        g.addProperty("type", type);
        g.addProperty("share_status", "0");
        g.addProperty("city_id", "");
        g.addProperty("view", "0");
        g.addProperty("ctime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date()));
        s.array("trip_groups").add(g);
        return g;
    }

    /** The user's default trip, made on first use. */
    private JsonObject defaultGroup(JsonObject user) {
        for (JsonObject g : s.where("trip_groups", "uid", str(user, "id"))) {
            if (TYPE_DEFAULT.equals(str(g, "type"))) {
                return g;
            }
        }
        return newGroup(user, "Want to go", "", TYPE_DEFAULT);
    }

    /** The trip the request names (groupid) if it is the user's own, or the default trip when it names none. */
    private JsonObject ownGroup(StubHttp.Req req, JsonObject user) {
        String groupId = req.get("groupid");
        if (groupId == null || groupId.isEmpty()) {
            return defaultGroup(user);
        }
        JsonObject g = s.find("trip_groups", "id", groupId);
        return g != null && str(user, "id").equals(str(g, "uid")) ? g : null;
    }

    /** The user's favourite copy of a trip, or null. */
    private JsonObject favOf(JsonObject g, JsonObject user) {
        for (JsonObject mine : s.where("trip_groups", "uid", str(user, "id"))) {
            if (TYPE_FAV.equals(str(mine, "type")) && str(g, "id").equals(str(mine, "copy_of"))) {
                return mine;
            }
        }
        return null;
    }

    /** A trip can be seen by its owner, and by anyone once it is public. */
    private boolean visible(JsonObject g, JsonObject user) {
        return "1".equals(str(g, "share_status")) || (user != null && str(user, "id").equals(str(g, "uid")));
    }

    /** The trip's city, or else the city of its first place. */
    private String cityOf(JsonObject g) {
        if (!str(g, "city_id").isEmpty()) {
            return str(g, "city_id");
        }
        List<JsonObject> places = placesOf(g);
        JsonObject first = places.isEmpty() ? null : business(str(places.get(0), "partnerid"));
        return first == null ? "" : str(first, "city_id");
    }

    private List<JsonObject> placesOf(JsonObject g) {
        List<JsonObject> places = s.where("trip_places", "groupid", str(g, "id"));
        places.sort(Comparator.comparingInt(p -> p.get("ordernum").getAsInt()));
        return places;
    }

    private static void renumber(List<JsonObject> places) {
        for (int i = 0; i < places.size(); i++) {
            places.get(i).addProperty("ordernum", i + 1);
        }
    }

    /** A business of the core seed, or of the coupon area's seed. */
    private JsonObject business(String id) {
        JsonObject b = s.find("businesses", "id", id);
        return b != null || !s.data.has("coupon_businesses") ? b : s.find("coupon_businesses", "id", id);
    }

    /** A coupon (id, name, img, price) of the coupon area's seed (its name as pname), or of this area's own seed. */
    private JsonObject coupon(String id) {
        JsonObject c = s.data.has("coupon_products") ? s.find("coupon_products", "id", id) : null;
        if (c != null) {
            c = c.deepCopy();
            c.addProperty("name", str(c, "pname"));
            return c;
        }
        return s.find("schedule_coupons", "id", id);
    }

    /** A new id for a list: one more than the largest there (at least base + 1). */
    private String nextId(String list, int base) {
        int max = base;
        for (JsonElement e : s.array(list)) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        return String.valueOf(max + 1);
    }

    private static JsonObject idOf(JsonObject entry) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Integer.parseInt(str(entry, "id")));
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
