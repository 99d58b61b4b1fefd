// Hotel stand-in server (not a product server): the chat area's routes: the friends and groups of a user (the message
// tab), user and group search, deleting friends, making a group, a group's details, members (adding, removing), name
// and leaving it, joining a group, user and group QR codes (PNGs), a guide's quick replies, the profile and tags of a
// user a guide chats with and the chat history with guides. The chat service tells this server of each message sent
// and each friendship made (Chat/im_callback, posted by the chat SDK stand-in as the real service's callbacks would),
// which is how the friend lists and chat histories follow the chats.
// Seed: hotel/chat.json (chat_users: chat accounts beside core's users; friendships {a, b}; chat_groups {groupid,
// groupname, image, owner, members, shopping_url, tips}; quick_replies {id, username, title}; user_tags {username,
// tag}; chat_history).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

class HotelChatRoutes {

    private final HotelServer s;

    HotelChatRoutes(HotelServer server) {
        s = server;
        s.route("Chat/chat_index", this::chatIndex);
        s.route("Chat/user_list", this::userList);
        s.route("Chat/search", this::search);
        s.route("Chat/del_friend", this::deleteFriend);
        s.route("Chat/groups_details", req -> group(req, true));
        s.route("Chat/group_base", req -> group(req, false));
        s.route("Chat/del_groups_user", this::leaveOrRemove);
        s.route("Chat/edit_groups", this::renameGroup);
        s.route("Chat/add_groups_user", this::joinGroup);
        s.route("Chat/create_groups", this::createGroup);
        s.route("Chat/add_groups_users", this::addMembers);
        s.route("Chat/my_qrcode", this::qrCode);
        s.route("Chat/qrcode_image", this::qrCodeImage);
        s.route("Chat/get_user_loc", req -> s.ok(HotelServer.object("location", new com.google.gson.JsonPrimitive(""))));
        s.route("Mine/quick_reply_list", this::quickReplies);
        s.route("Mine/add_quick_reply", this::addQuickReply);
        s.route("Chat/guide_msg_histry", this::history);
        s.route("index/get_usertags", this::userProfile);
        s.route("index/user_tags", this::tagUser);
        s.route("Chat/im_callback", this::chatServiceCallback);
    }

    // ---- people ------------------------------------------------------------------------------------------

    /** A chat account: an app user (core's users) or a chat-only account (chat_users), or null. */
    private JsonObject person(String username) {
        if (username == null) {
            return null;
        }
        JsonObject user = s.find("users", "username", username);
        return user != null ? user : s.find("chat_users", "username", username);
    }

    /** A person as the friend list shows one (SimpleContactsInfoBean). */
    private static JsonObject contact(JsonObject person) {
        JsonObject c = new JsonObject();
        c.add("uid", person.get("id"));
        c.add("username", person.get("username"));
        c.add("nickname", person.get("nickname"));
        c.add("image", person.get("image"));
        c.addProperty("guide", person.has("is_guide") ? person.get("is_guide").getAsInt() : 0);
        c.addProperty("tel", person.has("mobile_tel") ? person.get("mobile_tel").getAsString() : "");
        return c;
    }

    /** The user a request is about: its "username" param, else the logged-in user. */
    private String username(StubHttp.Req req) {
        if (req.get("username") != null && !req.get("username").isEmpty()) {
            return req.get("username");
        }
        JsonObject user = s.user(req);
        return user == null ? null : user.get("username").getAsString();
    }

    private List<String> friendsOf(String username) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : s.array("friendships")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("a").getAsString().equals(username)) {
                out.add(f.get("b").getAsString());
            } else if (f.get("b").getAsString().equals(username)) {
                out.add(f.get("a").getAsString());
            }
        }
        return out;
    }

    private boolean areFriends(String a, String b) {
        return friendsOf(a).contains(b);
    }

    // ---- friends -----------------------------------------------------------------------------------------

    /** The user's groups and friends (AllFriendGroupBean). */
    private Object chatIndex(StubHttp.Req req) {
        String username = username(req);
        JsonObject me = person(username);
        if (me == null) {
            return s.fail("Please log in");
        }
        JsonArray groups = new JsonArray();
        for (JsonObject group : groupsOf(username)) {
            JsonObject g = new JsonObject();
            for (String key : new String[]{"groupid", "groupname", "image"}) {
                g.add(key, group.get(key));
            }
            groups.add(g);
        }
        JsonArray friends = new JsonArray();
        for (String name : friendsOf(username)) {
            JsonObject friend = person(name);
            if (friend != null) {
                friends.add(contact(friend));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("open_type", me.has("open_type") ? me.get("open_type").getAsString() : "0");
        out.add("group_list", groups);
        out.add("friend_list", friends);
        return s.ok(out);
    }

    /** The people named (comma-separated user names), those that exist. */
    private Object userList(StubHttp.Req req) {
        JsonArray out = new JsonArray();
        String names = req.get("usernames") == null ? "" : req.get("usernames");
        for (String name : names.split(",")) {
            JsonObject person = person(name.trim());
            if (person != null) {
                out.add(contact(person));
            }
        }
        return s.ok(out);
    }

    /** A user by account name (or names containing the text, is_like=1) and a group by its id. */
    private Object search(StubHttp.Req req) {
        String text = req.get("username") == null ? "" : req.get("username").trim();
        if (text.isEmpty()) {
            return s.fail("Please enter an account or group number");
        }
        boolean like = "1".equals(req.get("is_like"));
        JsonArray users = new JsonArray();
        for (String list : new String[]{"users", "chat_users"}) {
            for (JsonElement e : s.array(list)) {
                JsonObject person = e.getAsJsonObject();
                String name = person.get("username").getAsString();
                if (like ? name.contains(text) || person.get("nickname").getAsString().contains(text) : name.equals(text)) {
                    users.add(HotelServer.userInfo(person));
                }
            }
        }
        JsonArray groups = new JsonArray();
        JsonObject group = s.find("chat_groups", "groupid", text);
        if (group != null) {
            groups.add(groupDetail(group, null, false));
        }
        JsonObject out = new JsonObject();
        out.add("group_list", groups);
        out.add("user_list", users);
        return s.ok(out);
    }

    /** Ends the user's friendship with each of the comma-separated friends. */
    private Object deleteFriend(StubHttp.Req req) {
        String username = username(req);
        String names = req.get("friend_name") == null ? "" : req.get("friend_name");
        int removed = 0;
        for (String name : names.split(",")) {
            for (Iterator<JsonElement> it = s.array("friendships").iterator(); it.hasNext(); ) {
                JsonObject f = it.next().getAsJsonObject();
                String a = f.get("a").getAsString();
                String b = f.get("b").getAsString();
                if (a.equals(username) && b.equals(name.trim()) || b.equals(username) && a.equals(name.trim())) {
                    it.remove();
                    removed++;
                }
            }
        }
        return removed == 0 ? s.fail("Not your friend") : s.ok("");
    }

    // ---- groups ------------------------------------------------------------------------------------------

    private List<JsonObject> groupsOf(String username) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("chat_groups")) {
            if (members(e.getAsJsonObject()).contains(username)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<String> members(JsonObject group) {
        List<String> out = new ArrayList<>();
        for (JsonElement m : group.getAsJsonArray("members")) {
            out.add(m.getAsString());
        }
        return out;
    }

    /** A group as GroupDetailBean: with its members (the owner first marked "owner") when asked. */
    private JsonObject groupDetail(JsonObject group, String viewer, boolean withMembers) {
        JsonObject out = new JsonObject();
        out.add("id", group.get("groupid"));
        out.add("name", group.get("groupname"));
        out.add("image", group.get("image"));
        out.add("shopping_url", group.get("shopping_url"));
        out.add("tips", group.get("tips"));
        if (withMembers) {
            JsonArray list = new JsonArray();
            for (String name : members(group)) {
                JsonObject person = person(name);
                if (person == null) {
                    continue;
                }
                JsonObject m = new JsonObject();
                m.addProperty("type", name.equals(group.get("owner").getAsString()) ? "owner" : "member");
                m.add("username", person.get("username"));
                m.add("nickname", person.get("nickname"));
                m.add("image", person.get("image"));
                m.addProperty("tel", person.has("mobile_tel") ? person.get("mobile_tel").getAsString() : "");
                m.addProperty("is_friend", viewer != null && areFriends(viewer, name) ? "1" : "");
                list.add(m);
            }
            out.add("member_list", list);
        }
        return out;
    }

    private Object group(StubHttp.Req req, boolean withMembers) {
        JsonObject group = s.find("chat_groups", "groupid", String.valueOf(req.get("groupid")));
        if (group == null) {
            return s.fail("This group does not exist");
        }
        JsonObject me = s.user(req);
        return s.ok(groupDetail(group, me == null ? null : me.get("username").getAsString(), withMembers));
    }

    /**
     * Takes a member out of a group: a member may leave (an owner who leaves hands the group to the next member; the
     * last one to leave ends it); only the owner may remove someone else.
     */
    private Object leaveOrRemove(StubHttp.Req req) {
        JsonObject group = s.find("chat_groups", "groupid", String.valueOf(req.get("groupid")));
        String target = req.get("username");
        if (group == null) {
            return s.fail("This group does not exist");
        }
        List<String> members = members(group);
        if (target == null || !members.contains(target)) {
            return s.fail("Not a member of this group");
        }
        JsonObject me = s.user(req);
        String requester = me == null ? target : me.get("username").getAsString();
        String owner = group.get("owner").getAsString();
        if (!requester.equals(target) && !requester.equals(owner)) {
            return s.fail("Only the group owner can remove members");
        }
        members.remove(target);
        JsonArray left = new JsonArray();
        members.forEach(left::add);
        group.add("members", left);
        if (members.isEmpty()) {
            s.array("chat_groups").remove(group);
        } else if (target.equals(owner)) {
            group.addProperty("owner", members.get(0));
        }
        return s.ok("");
    }

    private Object renameGroup(StubHttp.Req req) {
        JsonObject group = s.find("chat_groups", "groupid", String.valueOf(req.get("groupid")));
        String name = req.get("groupname") == null ? "" : req.get("groupname").trim();
        JsonObject me = s.user(req);
        if (group == null) {
            return s.fail("This group does not exist");
        }
        if (me == null || !members(group).contains(me.get("username").getAsString())) {
            return s.fail("Not a member of this group");
        }
        if (name.isEmpty()) {
            return s.fail("The group name is empty");
        }
        group.addProperty("groupname", name);
        return s.ok("");
    }

    /** A new group of the members named (the creator first, who owns it), named after its first members. */
    private Object createGroup(StubHttp.Req req) {
        List<String> members = new ArrayList<>();
        for (String name : String.valueOf(req.get("members")).split(",")) {
            if (person(name.trim()) != null && !members.contains(name.trim())) {
                members.add(name.trim());
            }
        }
        if (members.size() < 2) {
            return s.fail("Choose friends for the group");
        }
        List<String> names = new ArrayList<>();
        for (String name : members.subList(0, Math.min(3, members.size()))) {
            names.add(person(name).get("nickname").getAsString());
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupid", "g" + (1001 + s.array("chat_groups").size()));
        group.addProperty("groupname", String.join(", ", names));
        group.addProperty("image", "");
        group.addProperty("owner", members.get(0));
        JsonArray list = new JsonArray();
        members.forEach(list::add);
        group.add("members", list);
        group.addProperty("shopping_url", "");
        group.addProperty("tips", "");
        s.array("chat_groups").add(group);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"groupid", "groupname", "image"}) {
            out.add(key, group.get(key));
        }
        return s.ok(out);
    }

    /** A member adds people (comma-separated user names) to the group. */
    private Object addMembers(StubHttp.Req req) {
        JsonObject group = s.find("chat_groups", "groupid", String.valueOf(req.get("groupid")));
        JsonObject me = s.user(req);
        if (group == null) {
            return s.fail("This group does not exist");
        }
        if (me == null || !members(group).contains(me.get("username").getAsString())) {
            return s.fail("Not a member of this group");
        }
        List<String> members = members(group);
        for (String name : String.valueOf(req.get("usernames")).split(",")) {
            if (person(name.trim()) != null && !members.contains(name.trim())) {
                group.getAsJsonArray("members").add(name.trim());
            }
        }
        return s.ok("");
    }

    /** The user joins the group (at once: the groups here need no approval); a member is told so. */
    private Object joinGroup(StubHttp.Req req) {
        JsonObject group = s.find("chat_groups", "groupid", String.valueOf(req.get("groupid")));
        String username = req.get("username");
        if (group == null || person(username) == null) {
            return s.fail("This group does not exist");
        }
        JsonObject out = groupDetail(group, username, false);
        if (members(group).contains(username)) {
            out.addProperty("tips", "You are already in this group");
        } else {
            group.getAsJsonArray("members").add(username);
        }
        return s.ok(out);
    }

    // ---- QR code, quick replies, history -----------------------------------------------------------------

    /**
     * The QR code of a user (type username) or group (type groupid): its picture, name and the code's image, served by
     * Chat/qrcode_image at the address the request reached.
     */
    private Object qrCode(StubHttp.Req req) {
        String content = req.get("content");
        JsonObject out = new JsonObject();
        if ("groupid".equals(req.get("type"))) {
            JsonObject group = s.find("chat_groups", "groupid", String.valueOf(content));
            if (group == null) {
                return s.fail("This group does not exist");
            }
            out.add("image", group.get("image"));
            out.add("title", group.get("groupname"));
        } else {
            JsonObject person = person(content);
            if (person == null) {
                return s.fail("No such user");
            }
            out.add("image", person.get("image"));
            out.add("title", person.get("nickname"));
        }
        out.addProperty("qrcode_url", "http://" + req.host + "/Chat/qrcode_image?type=" + ("groupid".equals(req.get("type"))
                ? "groupid" : "username") + "&content=" + URLEncoder.encode(content, StandardCharsets.UTF_8));
        return s.ok(out);
    }

    /**
     * The PNG of a user's or group's QR code: the code of its user name or group id (the text the app's scanner gives
     * and its search, Chat/search, finds).
     */
    private Object qrCodeImage(StubHttp.Req req) throws Exception {
        String content = String.valueOf(req.get("content"));
        if ("groupid".equals(req.get("type")) ? s.find("chat_groups", "groupid", content) == null : person(content) == null) {
            return s.fail("No such user or group");
        }
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 1));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The logged-in user's quick replies, newest first. */
    private Object quickReplies(StubHttp.Req req) {
        JsonObject me = s.user(req);
        if (me == null) {
            return s.fail("Please log in");
        }
        JsonArray out = new JsonArray();
        List<JsonObject> mine = s.where("quick_replies", "username", me.get("username").getAsString());
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject reply = new JsonObject();
            reply.add("id", mine.get(i).get("id"));
            reply.add("title", mine.get(i).get("title"));
            out.add(reply);
        }
        return s.ok(out);
    }

    private Object addQuickReply(StubHttp.Req req) {
        JsonObject me = s.user(req);
        String title = req.get("title") == null ? "" : req.get("title").trim();
        if (me == null) {
            return s.fail("Please log in");
        }
        if (title.isEmpty()) {
            return s.fail("Please enter the reply");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", String.valueOf(s.array("quick_replies").size() + 1));
        reply.add("username", me.get("username"));
        reply.addProperty("title", title);
        s.array("quick_replies").add(reply);
        return s.envelope(1, "Quick reply added", "");
    }

    /**
     * The one-to-one messages of a user (username) as the chat service told them, oldest first, a page (num per
     * page) at a time; align "left" for what the user received.
     */
    private Object history(StubHttp.Req req) {
        String username = req.get("username");
        int num = req.get("num") == null ? 12 : Integer.parseInt(req.get("num"));
        int page = req.get("page") == null ? 1 : Integer.parseInt(req.get("page"));
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : s.array("chat_history")) {
            JsonObject m = e.getAsJsonObject();
            if ("chat".equals(m.get("chat_type").getAsString())
                    && (username.equals(m.get("from").getAsString()) || username.equals(m.get("to").getAsString()))) {
                messages.add(m);
            }
        }
        JsonArray list = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        for (int i = (page - 1) * num; i < Math.min(messages.size(), page * num); i++) {
            JsonObject m = messages.get(i);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"msg_id", "type", "from", "to", "msg", "addr", "lat", "lng", "ext"}) {
                if (m.has(key)) {
                    item.add(key, m.get(key));
                }
            }
            item.addProperty("align", username.equals(m.get("to").getAsString()) ? "left" : "right");
            item.addProperty("date", format.format(new Date(m.get("time").getAsLong())));
            JsonObject sender = person(m.get("from").getAsString());
            item.add("from_nickname", sender == null ? m.get("from") : sender.get("nickname"));
            list.add(item);
        }
        return s.ok(HotelServer.object("list", list));
    }

    /** A user's profile as a guide chatting with them sees it (RequestUserInfoBean), with the tags guides gave them. */
    private Object userProfile(StubHttp.Req req) {
        JsonObject person = person(req.get("username"));
        if (person == null) {
            return s.fail("No such user");
        }
        JsonObject out = new JsonObject();
        out.add("id", person.get("id"));
        out.add("username", person.get("username"));
        out.add("nickname", person.get("nickname"));
        out.add("avatar", person.get("image"));
        out.addProperty("sex", person.has("sexual") && !person.get("sexual").getAsString().isEmpty()
                ? person.get("sexual").getAsString() : "0");
        out.add("mobileid", person.get("id"));
        for (String key : new String[]{"language", "age", "city_name", "channel_id", "location", "last_lat", "last_lng"}) {
            out.addProperty(key, person.has(key) ? person.get(key).getAsString() : "");
        }
        JsonArray tags = new JsonArray();
        for (JsonObject tag : s.where("user_tags", "username", person.get("username").getAsString())) {
            tags.add(tag.get("tag"));
        }
        out.add("tags", tags);
        return s.ok(out);
    }

    /** A guide gives a user a tag (once; at most 20 characters). */
    private Object tagUser(StubHttp.Req req) {
        JsonObject me = s.user(req);
        JsonObject person = person(req.get("username"));
        String tag = req.get("tags") == null ? "" : req.get("tags").trim();
        if (me == null || me.get("is_guide").getAsInt() != 1) {
            return s.fail("Only guides can tag users");
        }
        if (person == null) {
            return s.fail("No such user");
        }
        if (tag.isEmpty() || tag.length() > 20) {
            return s.fail("A tag has 1 to 20 characters");
        }
        for (JsonObject t : s.where("user_tags", "username", person.get("username").getAsString())) {
            if (t.get("tag").getAsString().equals(tag)) {
                return s.ok("");
            }
        }
        JsonObject t = new JsonObject();
        t.add("username", person.get("username"));
        t.addProperty("tag", tag);
        s.array("user_tags").add(t);
        return s.ok("");
    }

    /** What the chat service tells: a message sent (kept in the history) or a friendship made. */
    private Object chatServiceCallback(StubHttp.Req req) {
        if ("message".equals(req.get("event"))) {
            JsonObject m = new JsonObject();
            for (String key : new String[]{"msg_id", "type", "from", "to", "chat_type", "msg", "addr", "lat", "lng"}) {
                if (req.get(key) != null) {
                    m.addProperty(key, req.get(key));
                }
            }
            m.addProperty("time", Long.parseLong(req.get("time")));
            m.add("ext", req.get("ext") == null ? new JsonObject() : JsonParser.parseString(req.get("ext")));
            s.array("chat_history").add(m);
        } else if ("friend_added".equals(req.get("event"))) {
            String a = req.get("from");
            String b = req.get("to");
            if (person(a) == null || person(b) == null) {
                return s.fail("No such user");
            }
            if (!areFriends(a, b)) {
                JsonObject f = new JsonObject();
                f.addProperty("a", a);
                f.addProperty("b", b);
                s.array("friendships").add(f);
            }
        }
        return s.ok("");
    }
}
