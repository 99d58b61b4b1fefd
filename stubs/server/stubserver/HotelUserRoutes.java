// Hotel stand-in server (not a product server): the user's routes: editing the profile (nickname, e-mail, phone,
// sex, age, trip purpose), the points and their log, feedback, system messages, the app centre's list, binding a
// SIM code to this device, and the nearby moments (listing, deleting one's own).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class HotelUserRoutes {

    /** Rows of the points log on one page (the app sends only the page). */
    static final int LOG_PAGE_SIZE = 10;

    static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private final HotelServer s;

    HotelUserRoutes(HotelServer server) {
        s = server;
        s.route("Mine/edit_nickname", this::editNickname);
        s.route("Mine/edit_email", req -> editUser(req, "email"));
        s.route("Mine/edit_user_info", req -> editUser(req, null));
        s.route("Mine/myscore", this::points);
        s.route("Mine/feedback", this::feedback);
        s.route("Chat/sys_msg_list", req -> s.ok(s.array("system_messages")));
        s.route("apptest/my_app", req -> s.ok(s.data.get("app_center")));
        s.route("Mine/bind_sim", this::bindSim);
        s.route("Mine/share_list", this::moments);
        s.route("mine/delete_share", this::deleteMoment);
        s.route("Pub/get_bind_list", this::boundAccounts);
        s.route("Pub/bind_third_account", this::bindAccount);
        s.route("Pub/unbind_third_account", this::unbindAccount);
    }

    private Object editNickname(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail("Please log in");
        }
        String nickname = req.get("nickname") == null ? "" : req.get("nickname").trim();
        if (nickname.isEmpty() || nickname.length() > 14) {
            return s.fail("A nickname has 1 to 14 characters");
        }
        user.addProperty("nickname", nickname);
        return s.ok("");
    }

    /**
     * Sets the fields sent (email, tel, sex, age, trip_for; only: just that one); answers the user as the edit
     * screens read it.
     */
    private Object editUser(StubHttp.Req req, String only) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail("Please log in");
        }
        String email = req.get("email");
        if (email != null && !EMAIL.matcher(email.trim()).matches()) {
            return s.fail("Please enter a valid e-mail address");
        }
        String tel = req.get("tel");
        if (only == null && tel != null && !tel.matches("[0-9]{6,}")) {
            return s.fail("Please enter a valid phone number");
        }
        if (email != null) {
            user.addProperty("email", email.trim());
        }
        if (only == null) {
            if (tel != null) {
                user.addProperty("mobile_tel", tel);
            }
            String sex = req.get("sex");
            if (sex != null && sex.matches("[012]")) {
                user.addProperty("sexual", sex);
            }
            for (String key : new String[]{"age", "trip_for"}) {
                if (req.get(key) != null) {
                    user.addProperty(key, req.get(key));
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("id", user.get("id"));
        info.add("username", user.get("username"));
        info.add("nickname", user.get("nickname"));
        info.add("avatar", user.get("image"));
        info.add("sex", user.get("sexual"));
        info.add("age", user.get("age"));
        return s.ok(info);
    }

    /** The logged-in user's points and one page of the log, newest first. */
    private Object points(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail("Please log in");
        }
        String uid = user.get("id").getAsString();
        JsonObject account = s.find("points", "uid", uid);
        List<JsonObject> log = new ArrayList<>(s.where("points_log", "uid", uid));
        log.sort((a, b) -> b.get("ctime").getAsString().compareTo(a.get("ctime").getAsString()));
        int page = Math.max(1, req.getInt("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * LOG_PAGE_SIZE; i < Math.min(log.size(), page * LOG_PAGE_SIZE); i++) {
            JsonObject row = log.get(i).deepCopy();
            row.remove("uid");
            list.add(row);
        }
        JsonObject logPage = new JsonObject();
        logPage.addProperty("total", String.valueOf(log.size()));
        logPage.addProperty("curr_page", String.valueOf(page));
        logPage.addProperty("num", String.valueOf(LOG_PAGE_SIZE));
        logPage.add("list", list);
        JsonObject out = new JsonObject();
        out.addProperty("score", account == null ? "0" : account.get("score").getAsString());
        out.add("h5", s.data.getAsJsonObject("points_rules").get("h5"));
        out.add("log", logPage);
        return s.ok(out);
    }

    /** Kept with its sender (the user, or the device when logged out). */
    private Object feedback(StubHttp.Req req) {
        String text = req.get("txt");
        if (text == null || text.trim().isEmpty()) {
            return s.fail("Please write your feedback");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(s.array("feedback").size() + 1));
        entry.addProperty("uid", req.get("uid") == null ? "" : req.get("uid"));
        entry.addProperty("devid", req.get("devid") == null ? "" : req.get("devid"));
        entry.addProperty("type", req.get("type") == null ? "" : req.get("type"));
        entry.addProperty("sid", req.get("sid") == null ? "" : req.get("sid"));
        entry.addProperty("tel", req.get("tel") == null ? "" : req.get("tel"));
        entry.addProperty("txt", text);
        s.array("feedback").add(entry);
        return s.ok("");
    }

    /** A SIM code the server issued binds to this device, unless another device holds it. */
    private Object bindSim(StubHttp.Req req) {
        String code = req.get("sim") == null ? "" : req.get("sim").trim();
        JsonObject sim = s.find("sim_codes", "code", code);
        if (sim == null) {
            return s.fail("This SIM code is not known");
        }
        JsonObject device = s.device(req);
        String holder = sim.has("devid") ? sim.get("devid").getAsString() : "";
        if (!holder.isEmpty() && !holder.equals(device.get("devicetoken").getAsString())) {
            return s.fail("This SIM code is bound to another device");
        }
        sim.addProperty("devid", device.get("devicetoken").getAsString());
        device.addProperty("sim", code);
        return s.ok("");
    }

    /** The moments of this device's city (all without a city), newest first, a page of num. */
    private Object moments(StubHttp.Req req) {
        String cityId = s.device(req).get("cityid").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("moments")) {
            JsonObject m = e.getAsJsonObject();
            if (cityId.isEmpty() || cityId.equals(m.get("city_id").getAsString())) {
                found.add(m);
            }
        }
        found.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        int num = Math.max(1, req.getInt("num", 10));
        int page = Math.max(1, req.getInt("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(found.size(), page * num); i++) {
            JsonObject m = found.get(i).deepCopy();
            JsonObject author = s.find("users", "id", m.get("uid").getAsString());
            m.addProperty("nickname", author == null ? "" : author.get("nickname").getAsString());
            m.addProperty("avatar", author == null ? "" : author.get("image").getAsString());
            list.add(m);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", String.valueOf(found.size()));
        out.add("list", list);
        return s.ok(out);
    }

    /** The logged-in user's accounts on other platforms (platform, nickname). */
    private Object boundAccounts(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail("Please log in");
        }
        JsonArray list = new JsonArray();
        for (JsonObject account : s.where("third_accounts", "uid", user.get("id").getAsString())) {
            JsonObject bean = new JsonObject();
            bean.add("platform", account.get("platform"));
            bean.add("nickname", account.get("nickname"));
            list.add(bean);
        }
        return s.ok(list);
    }

    private Object bindAccount(StubHttp.Req req) {
        JsonObject user = s.user(req);
        String platform = req.get("platform");
        if (user == null || platform == null || platform.isEmpty()) {
            return s.fail("Please log in");
        }
        if (boundAccount(user, platform) != null) {
            return s.fail("This platform is already bound");
        }
        JsonObject account = new JsonObject();
        account.add("uid", user.get("id"));
        account.addProperty("platform", platform);
        account.addProperty("nickname", req.get("nickname") == null ? "" : req.get("nickname"));
        account.addProperty("userID", req.get("userID") == null ? "" : req.get("userID"));
        s.array("third_accounts").add(account);
        return s.ok("");
    }

    private Object unbindAccount(StubHttp.Req req) {
        JsonObject user = s.user(req);
        JsonObject account = user == null ? null : boundAccount(user, req.get("platform"));
        if (account == null) {
            return s.fail("This platform is not bound");
        }
        s.array("third_accounts").remove(account);
        return s.ok("");
    }

    private JsonObject boundAccount(JsonObject user, String platform) {
        for (JsonObject account : s.where("third_accounts", "uid", user.get("id").getAsString())) {
            if (account.get("platform").getAsString().equalsIgnoreCase(platform)) {
                return account;
            }
        }
        return null;
    }

    /** Only the author deletes a moment. */
    private Object deleteMoment(StubHttp.Req req) {
        JsonObject user = s.user(req);
        JsonObject moment = s.find("moments", "id", String.valueOf(req.get("id")));
        if (moment == null) {
            return s.fail("This moment no longer exists");
        }
        if (user == null || !user.get("id").getAsString().equals(moment.get("uid").getAsString())) {
            return s.fail("Only its author can delete a moment");
        }
        s.array("moments").remove(moment);
        return s.ok("");
    }
}
