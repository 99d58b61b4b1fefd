// Hotel stand-in server (not a product server): the core's routes: log in, register and log out, this device's
// info and city, the home (with the city's coupons) and discover pages of a city, the city list, the profile menu
// and the latest version.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HotelCoreRoutes {

    /** Businesses this far (km) from the position count as nearby on the discover page. */
    static final double NEARBY_KM = 5;

    private final HotelServer s;

    HotelCoreRoutes(HotelServer server) {
        s = server;
        s.route("Pub/login", this::login);
        s.route("Pub/register", this::register);
        s.route("Mine/unbind", req -> s.ok(null));
        s.route("Mine/device_info", req -> s.ok(s.device(req)));
        s.route("Mine/index", req -> s.ok(s.data.get("profile")));
        s.route("Index/city_list", req -> s.ok(cityList()));
        s.route("Index/change_city", this::changeCity);
        s.route("Index/index_new4", req -> page(req, false));
        s.route("Index/Discover", req -> page(req, true));
        s.route("Pub/version_upgrade", req -> s.ok(s.data.get("version")));
    }

    private Object login(StubHttp.Req req) {
        JsonObject user = s.find("users", "username", String.valueOf(req.get("username")));
        if (user == null || !user.get("password").getAsString().equals(req.get("password"))) {
            return s.fail("Wrong account or password");
        }
        return s.ok(loginResponse(req, user));
    }

    /** A new account: the name is free, the password given; it is logged in at once. */
    private Object register(StubHttp.Req req) {
        String username = req.get("username");
        if (username == null || username.isEmpty() || req.get("password") == null || req.get("password").isEmpty()) {
            return s.fail("Account and password are required");
        }
        if (s.find("users", "username", username) != null) {
            return s.fail("This account already exists");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(100 + s.array("users").size() + 1));
        user.addProperty("username", username);
        user.addProperty("nickname", req.get("nickname") == null || req.get("nickname").isEmpty() ? username : req.get("nickname"));
        user.addProperty("password", req.get("password"));
        user.addProperty("email", req.get("email") == null ? "" : req.get("email"));
        user.addProperty("mobile_tel", req.get("tel") == null ? "" : req.get("tel"));
        user.addProperty("image", "");
        user.addProperty("is_guide", 0);
        user.addProperty("online", "0");
        user.addProperty("guid", "chat-" + username);
        s.array("users").add(user);
        return s.ok(loginResponse(req, user));
    }

    private JsonObject loginResponse(StubHttp.Req req, JsonObject user) {
        JsonObject response = new JsonObject();
        response.add("user_info", HotelServer.userInfo(user));
        response.add("device_info", s.device(req));
        return response;
    }

    /** The cities grouped under their initials, in the initials' order. */
    private JsonArray cityList() {
        Map<String, JsonArray> byLetter = new java.util.TreeMap<>();
        for (JsonElement e : s.array("cities")) {
            JsonObject city = e.getAsJsonObject();
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"id", "letter", "cityname", "maptype"}) {
                bean.add(key, city.get(key));
            }
            byLetter.computeIfAbsent(city.get("letter").getAsString(), k -> new JsonArray()).add(bean);
        }
        JsonArray list = new JsonArray();
        byLetter.forEach((letter, cities) -> {
            JsonObject group = new JsonObject();
            group.addProperty("letter", letter);
            group.add("citys", cities);
            list.add(group);
        });
        return list;
    }

    private Object changeCity(StubHttp.Req req) {
        JsonObject city = s.find("cities", "id", String.valueOf(req.get("city_id")));
        if (city == null) {
            return s.fail("This city is not served");
        }
        s.device(req).addProperty("cityid", city.get("id").getAsString());
        return s.ok("");
    }

    /**
     * The home page (or the discover page) of the city asked for: its config, banner, tools, weather and
     * emergency numbers, and its businesses by class, nearest first from the position sent; the discover page
     * also counts the businesses nearby.
     */
    private Object page(StubHttp.Req req, boolean discover) {
        String cityId = req.get("city_id");
        JsonObject city = cityId == null || cityId.isEmpty() ? null : s.find("cities", "id", cityId);
        if (city == null) {
            return s.fail("Please choose a city");
        }
        JsonObject home = s.data.getAsJsonObject("home");
        JsonObject page = new JsonObject();
        JsonObject config = s.data.getAsJsonObject("version").deepCopy();
        config.addProperty("city", city.get("cityname").getAsString());
        config.addProperty("cityid", city.get("id").getAsString());
        config.add("maptype", city.get("maptype"));
        config.add("help", city.get("help"));
        page.add("config", config);
        page.add("weather", city.get("weather"));
        config.add("wifi_ssid", home.get("wifi_ssid"));
        config.add("wifi_password", home.get("wifi_password"));
        for (String key : new String[]{"banner", "top_list", "tool_list", "hotel_banner", "emergency_call", "tips"}) {
            page.add(key, home.get(key));
        }
        page.add("discount_list", s.coupons.cityCoupons(req));
        double lat = parse(req.get("lat"));
        double lng = parse(req.get("lng"));
        List<JsonObject> businesses = new ArrayList<>();
        int nearby = 0;
        for (JsonObject b : s.where("businesses", "city_id", city.get("id").getAsString())) {
            JsonObject item = s.coupons.withDetails(b.deepCopy());
            if (lat != 0 && lng != 0) {
                double km = distanceKm(lat, lng, parse(b.get("bmap_lat").getAsString()), parse(b.get("bmap_lng").getAsString()));
                item.addProperty("distance", String.format(java.util.Locale.US, "%.1fkm", km));
                item.addProperty("km", km);
                nearby += km <= NEARBY_KM ? 1 : 0;
            }
            businesses.add(item);
        }
        businesses.sort(Comparator.comparingDouble(b -> b.has("km") ? b.get("km").getAsDouble() : 0));
        Map<String, String> classes = new LinkedHashMap<>();
        classes.put("205", "scenic");
        classes.put("201", "food");
        classes.put("203", "shopping");
        classes.put("204", "fun");
        classes.forEach((classId, key) -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : businesses) {
                if (classId.equals(b.get("classid").getAsString())) {
                    b.remove("km");
                    list.add(b);
                }
            }
            page.add(key, list);
        });
        page.addProperty("count", discover ? nearby : businesses.size());
        return s.ok(page);
    }

    static double parse(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
