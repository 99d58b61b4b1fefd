// Part of the triproaming stand-in server (see TriproamingServer): the routes of the account area (codes,
// sign-up, log-in, passwords, binding, profile, avatar upload, country calling codes), seeded from
// stubs/server/triproaming/account.json. Users are kept with their passwords; a code that is sent is kept
// (list "codes") until it is used, and must match; nothing is really sent (tests read a code with sentCode).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

public class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final TriproamingServer s;

    AccountRoutes(TriproamingServer server) {
        s = server;
        s.route("sms/send", this::sendSms);
        s.route("ems/send", this::sendEms);
        s.route("v1/user/register", this::register);
        s.route("v1/user/setpwd", this::setPassword);
        s.route("v1/user/login", this::passwordLogin);
        s.route("v1/user/captchalogin", this::codeLogin);
        s.route("v1/user/resetpwd", this::resetPassword);
        s.route("v1/user/changepwd", this::changePassword);
        s.route("v1/user/changemobile", this::changeMobile);
        s.route("v1/user/changeemail", this::changeEmail);
        s.route("v1/user/third", this::thirdLogin);
        s.route("v1/user/thirdbinduser", this::thirdBind);
        s.route("v1/user/logout", req -> s.user(req) == null ? notSignedIn() : ok(null, "You have logged out"));
        s.route("v1/user/deleteUser", this::deleteUser);
        s.route("V6/User/editUserInfo", this::editUserInfo);
        s.route("V6/User/completeInfo", this::editUserInfo);
        s.route("V6/Pub/uploadPicBase64", this::upload);
        s.route("v1/index/getCountryArea", req -> s.ok(s.data.get("country_areas")));
        s.route("V6/Pub/getAreaList", this::areaList);
    }

    /**
     * The code last sent to a phone number (area code and number, e.g. "86", "13800000000") or, with a null
     * area, to an email address, and not used yet; null if none.
     */
    public static String sentCode(String area, String to) {
        TriproamingServer server = TriproamingServer.running();
        synchronized (server) {
            JsonObject code = find(server.array("codes"), "to", address(area, to));
            return code == null ? null : code.get("code").getAsString();
        }
    }

    // ---- codes ----------------------------------------------------------------------------------------------

    private Object sendSms(StubHttp.Req req) {
        String area = req.get("area"), mobile = req.get("mobile"), event = req.get("event");
        if (isEmpty(area) || isEmpty(mobile)) {
            return s.fail(0, "Please enter the area code and the phone number");
        }
        return send(address(area, mobile), event, findUser(area, mobile, null), "This phone number");
    }

    private Object sendEms(StubHttp.Req req) {
        String email = req.get("email"), event = req.get("event");
        if (isEmpty(email) || !email.contains("@")) {
            return s.fail(0, "Please enter a valid email address");
        }
        return send(address(null, email), event, findUser(null, null, email), "This email address");
    }

    /** Keeps a new code for an address, after checking that the event suits the address's account. */
    private Object send(String to, String event, JsonObject owner, String what) {
        if (event == null) {
            return s.fail(0, "Unknown request");
        }
        switch (event) {
            case "register":
            case "changemobile":
            case "changeemail":
                if (owner != null) {
                    return s.fail(0, what + " is already registered");
                }
                break;
            case "login":
            case "resetpwd":
                if (owner == null) {
                    return s.fail(0, what + " is not registered");
                }
                break;
            case "binduser":
                break;
            default:
                return s.fail(0, "Unknown request");
        }
        JsonArray codes = s.array("codes");
        JsonObject old = find(codes, "to", to);
        if (old != null) {
            codes.remove(old);
        }
        JsonObject code = new JsonObject();
        code.addProperty("to", to);
        code.addProperty("event", event);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        codes.add(code);
        return ok(null, "The verification code has been sent");
    }

    /** Whether the code sent to the address for the event matches; a matching code is used up. */
    private boolean useCode(String to, String event, String given) {
        JsonObject code = find(s.array("codes"), "to", to);
        if (code == null || given == null || !event.equals(code.get("event").getAsString())
                || !given.trim().equals(code.get("code").getAsString())) {
            return false;
        }
        s.array("codes").remove(code);
        return true;
    }

    // ---- signing up and in ---------------------------------------------------------------------------------

    private Object register(StubHttp.Req req) {
        boolean byMail = "email".equals(req.get("type"));
        String area = req.get("area"), mobile = req.get("mobile"), email = req.get("email");
        String to = byMail ? address(null, email) : address(area, mobile);
        if (!useCode(to, "register", req.get("captcha"))) {
            return wrongCode();
        }
        if (findUser(byMail ? null : area, byMail ? null : mobile, byMail ? email : null) != null) {
            return s.fail(0, "This account is already registered");
        }
        JsonObject user = newUser(byMail ? null : area, byMail ? null : mobile, byMail ? email : null);
        return signedIn(user, 1);
    }

    /** A new user with a phone number (area and number) or an email address, without a password yet. */
    private JsonObject newUser(String area, String mobile, String email) {
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile == null ? "" : mobile);
        user.addProperty("area", area == null ? "" : area);
        user.addProperty("password", "");
        user.addProperty("token", "token-" + (mobile == null ? email : mobile));
        user.addProperty("email", email == null ? "" : email);
        user.addProperty("nickname", "");
        user.addProperty("avatar", "");
        user.addProperty("sex", "0");
        user.addProperty("age", "");
        user.addProperty("tripfor", "");
        user.addProperty("login_count", 0);
        user.addProperty("is_password_set", false);
        s.users().add(user);
        return user;
    }

    private Object passwordLogin(StubHttp.Req req) {
        String account = req.get("account"), password = req.get("password");
        JsonObject user = null;
        for (JsonElement e : s.users()) {
            JsonObject u = e.getAsJsonObject();
            if (!isEmpty(account) && (account.equals(str(u, "mobile")) || account.equalsIgnoreCase(str(u, "email")))) {
                user = u;
            }
        }
        if (user == null || isEmpty(str(user, "password")) || !str(user, "password").equals(password)) {
            return s.fail(0, "Incorrect account or password");
        }
        return signedIn(user, 0);
    }

    private Object codeLogin(StubHttp.Req req) {
        boolean byMail = "email".equals(req.get("type"));
        String area = req.get("area"), mobile = req.get("mobile"), email = req.get("email");
        if (!useCode(byMail ? address(null, email) : address(area, mobile), "login", req.get("captcha"))) {
            return wrongCode();
        }
        JsonObject user = byMail ? findUser(null, null, email) : findUser(area, mobile, null);
        if (user == null) {
            return s.fail(0, "This account is not registered");
        }
        return signedIn(user, 0);
    }

    /** The answer of a sign-up or log-in: the user (without the password) as it was before this log-in. */
    private Object signedIn(JsonObject user, int isRegister) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("area");
        info.remove("third");
        user.addProperty("login_count", user.get("login_count").getAsInt() + 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("receive", 0);
        answer.addProperty("isRegister", isRegister);
        answer.add("userinfo", info);
        return s.ok(answer);
    }

    private Object thirdLogin(StubHttp.Req req) {
        String id = req.get("third_id"), platform = req.get("platform");
        for (JsonElement e : s.users()) {
            JsonObject third = e.getAsJsonObject().getAsJsonObject("third");
            if (third != null && !isEmpty(id) && id.equals(str(third, platform))) {
                return signedIn(e.getAsJsonObject(), 0);
            }
        }
        return s.ok(new JsonObject()); // no user yet: the app asks to bind an account
    }

    private Object thirdBind(StubHttp.Req req) {
        boolean byMail = "email".equals(req.get("type"));
        String area = req.get("area"), mobile = req.get("mobile"), email = req.get("email");
        if (isEmpty(req.get("third_id")) || isEmpty(req.get("platform"))) {
            return s.fail(0, "Unknown account");
        }
        if (!useCode(byMail ? address(null, email) : address(area, mobile), "binduser", req.get("captcha"))) {
            return wrongCode();
        }
        JsonObject user = byMail ? findUser(null, null, email) : findUser(area, mobile, null);
        if (user == null) {
            user = byMail ? newUser(null, null, email) : newUser(area, mobile, null);
        }
        if (!user.has("third")) {
            user.add("third", new JsonObject());
        }
        user.getAsJsonObject("third").addProperty(req.get("platform"), req.get("third_id"));
        return signedIn(user, 0);
    }

    // ---- passwords -----------------------------------------------------------------------------------------

    private Object setPassword(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return notSignedIn();
        }
        String password = req.get("password");
        if (!isPassword(password)) {
            return s.fail(0, "The password must be 6 to 16 letters and digits");
        }
        user.addProperty("password", password);
        user.addProperty("is_password_set", true);
        return ok(null, "Your password has been set");
    }

    private Object resetPassword(StubHttp.Req req) {
        boolean byMail = "email".equals(req.get("type"));
        String area = req.get("area"), mobile = req.get("mobile"), email = req.get("email");
        if (!useCode(byMail ? address(null, email) : address(area, mobile), "resetpwd", req.get("captcha"))) {
            return wrongCode();
        }
        JsonObject user = byMail ? findUser(null, null, email) : findUser(area, mobile, null);
        if (user == null) {
            return s.fail(0, "This account is not registered");
        }
        if (!isPassword(req.get("newpassword"))) {
            return s.fail(0, "The password must be 6 to 16 letters and digits");
        }
        user.addProperty("password", req.get("newpassword"));
        user.addProperty("is_password_set", true);
        return ok(null, "Your password has been reset");
    }

    private Object changePassword(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return notSignedIn();
        }
        if (!str(user, "password").equals(req.get("password"))) {
            return s.fail(0, "The old password is incorrect");
        }
        if (!isPassword(req.get("newpassword"))) {
            return s.fail(0, "The password must be 6 to 16 letters and digits");
        }
        user.addProperty("password", req.get("newpassword"));
        return ok(null, "Your password has been changed");
    }

    // ---- account and profile -------------------------------------------------------------------------------

    private Object changeMobile(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return notSignedIn();
        }
        String area = req.get("area"), mobile = req.get("mobile");
        if (!useCode(address(area, mobile), "changemobile", req.get("captcha"))) {
            return wrongCode();
        }
        if (findUser(area, mobile, null) != null) {
            return s.fail(0, "This phone number is already registered");
        }
        user.addProperty("area", area);
        user.addProperty("mobile", mobile);
        return ok(null, "Your phone number has been bound");
    }

    private Object changeEmail(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return notSignedIn();
        }
        String email = req.get("email");
        if (!useCode(address(null, email), "changeemail", req.get("captcha"))) {
            return wrongCode();
        }
        if (findUser(null, null, email) != null) {
            return s.fail(0, "This email address is already registered");
        }
        user.addProperty("email", email);
        return ok(null, "Your email address has been bound");
    }

    private Object deleteUser(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return notSignedIn();
        }
        s.users().remove(user);
        return ok(null, "Your account has been deleted");
    }

    /** Profile fields, as far as the request names them (edit: one of them; complete: sex, tripfor, age). */
    private Object editUserInfo(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return notSignedIn();
        }
        boolean changed = false;
        for (String key : new String[] {"nickname", "avatar", "sex", "age", "tripfor"}) {
            String value = req.get(key);
            if (value != null) {
                if (key.equals("nickname") && value.trim().isEmpty()) {
                    return s.fail(0, "The nickname cannot be empty");
                }
                user.addProperty(key, value);
                changed = true;
            }
        }
        return changed ? ok(null, "Saved") : s.fail(0, "Nothing to change");
    }

    /** Keeps an uploaded image (Base64 text whose MD5 is sent with it) and answers its address: {url}. */
    private Object upload(StubHttp.Req req) throws Exception {
        String base64 = req.get("base64_data");
        if (isEmpty(base64) || !md5(base64).equalsIgnoreCase(String.valueOf(req.get("base64_data_md5")))) {
            return s.fail(0, "The image could not be uploaded");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return s.fail(0, "The image could not be uploaded");
        }
        JsonArray uploads = s.array("uploads");
        String server = System.getProperty("hotelmobile.server", "http://127.0.0.1:" + Integer.getInteger("port", 8080));
        JsonObject image = new JsonObject();
        image.addProperty("url", server + "/uploads/" + (uploads.size() + 1) + ".jpg");
        image.addProperty("bytes", bytes.length);
        image.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
        uploads.add(image);
        JsonObject answer = new JsonObject();
        answer.add("url", image.get("url"));
        return ok(answer, "Uploaded");
    }

    /** The calling codes as {area, name}: the hot ones first, then the others. */
    private Object areaList(StubHttp.Req req) {
        JsonObject areas = s.data.getAsJsonObject("country_areas");
        JsonArray out = new JsonArray();
        for (String list : new String[] {"hot", "normal"}) {
            for (JsonElement e : areas.getAsJsonArray(list)) {
                String prefix = str(e.getAsJsonObject(), "prefix");
                if (find(out, "area", prefix) == null) {
                    JsonObject area = new JsonObject();
                    area.addProperty("area", prefix);
                    area.addProperty("name", str(e.getAsJsonObject(), "country"));
                    out.add(area);
                }
            }
        }
        return s.ok(out);
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    private Object ok(Object payload, String msg) {
        return s.envelope(1, msg, payload);
    }

    private Object notSignedIn() {
        return s.fail(401, "Please log in first");
    }

    private Object wrongCode() {
        return s.fail(0, "The verification code is incorrect");
    }

    /** The user with this phone number (area and number), or with this email address. */
    private JsonObject findUser(String area, String mobile, String email) {
        for (JsonElement e : s.users()) {
            JsonObject u = e.getAsJsonObject();
            if (mobile != null && mobile.equals(str(u, "mobile")) && String.valueOf(area).equals(str(u, "area"))) {
                return u;
            }
            if (!isEmpty(email) && email.equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    private static String address(String area, String to) {
        return area == null ? String.valueOf(to).toLowerCase() : "+" + area + " " + to;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = key == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static boolean isPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
