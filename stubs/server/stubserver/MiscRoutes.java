// Part of the triproaming stand-in server (see TriproamingServer): the routes of one area of the app,
// seeded from stubs/server/triproaming/misc.json: the users' feedback with its replies (new feedback gets the
// service's automatic reply, "feedback_auto_reply", when it arrives), system and order messages, and the help
// questions of each guide kind.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class MiscRoutes {

    private final TriproamingServer s;

    MiscRoutes(TriproamingServer server) {
        s = server;
        s.route("v1/ucenter/feedback", this::submitFeedback);
        s.route("v1/ucenter/feedbacklist", this::feedbackList);
        s.route("v1/ucenter/replylist", this::replyList);
        s.route("v1/ucenter/feedbackreply", this::replyFeedback);
        s.route("v1/notic/systemlist", this::systemMessages);
        s.route("v1/notic/orderlist", this::orderMessages);
        s.route("v1/ucenter/guidelist", this::questions);
    }

    // ---- feedback -------------------------------------------------------------------------------------------

    /** New feedback (contact, content, tag); a signed-in user's shows in their list with the service's reply. */
    private Object submitFeedback(StubHttp.Req req) {
        String content = req.get("content");
        if (content == null || content.trim().isEmpty()) {
            return s.fail(0, "Please enter your feedback");
        }
        if (req.get("contact") == null || req.get("contact").trim().isEmpty()) {
            return s.fail(0, "Please enter your contact details");
        }
        JsonObject user = s.user(req);
        int id = s.data.get("feedback_next_id").getAsInt();
        s.data.addProperty("feedback_next_id", id + 1);
        String now = now();
        JsonObject reply = new JsonObject();
        reply.addProperty("type", 2);
        reply.addProperty("content", s.data.get("feedback_auto_reply").getAsString());
        reply.addProperty("time", now);
        JsonArray replies = new JsonArray();
        replies.add(reply);
        JsonObject feedback = new JsonObject();
        feedback.addProperty("user", user == null ? "" : user.get("mobile").getAsString());
        feedback.addProperty("id", String.valueOf(id));
        feedback.addProperty("tag", req.get("tag"));
        feedback.addProperty("contact", req.get("contact"));
        feedback.addProperty("time", now);
        feedback.addProperty("content", content);
        feedback.addProperty("status", 1);
        feedback.addProperty("is_read", 0);
        feedback.add("replies", replies);
        s.array("feedback").add(feedback);
        return s.envelope(1, "Thank you for your feedback", null);
    }

    /** The signed-in user's feedback, newest first, each with its last reply. */
    private Object feedbackList(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        List<JsonObject> mine = s.ownedBy(user, "feedback");
        JsonArray list = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            list.add(summary(mine.get(i)));
        }
        return s.ok(TriproamingServer.object("list", list));
    }

    /** One feedback of the signed-in user with its replies; reading it marks its reply read. */
    private Object replyList(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject feedback = find(user, req.get("id"));
        if (feedback == null) {
            return s.fail(0, "Feedback not found");
        }
        feedback.addProperty("is_read", 1);
        JsonObject detail = new JsonObject();
        detail.add("info", summary(feedback));
        detail.add("list", feedback.get("replies"));
        return s.ok(detail);
    }

    /** The user's answer in a feedback's conversation; it then waits for the service's reply. */
    private Object replyFeedback(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonObject feedback = find(user, req.get("id"));
        if (feedback == null) {
            return s.fail(0, "Feedback not found");
        }
        if (feedback.get("status").getAsInt() == 2) {
            return s.fail(0, "This feedback is closed");
        }
        String content = req.get("content");
        if (content == null || content.trim().isEmpty()) {
            return s.fail(0, "Please enter your reply");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("type", 1);
        reply.addProperty("content", content);
        reply.addProperty("time", now());
        feedback.getAsJsonArray("replies").add(reply);
        feedback.addProperty("status", 0);
        return s.envelope(1, "Reply sent", null);
    }

    private JsonObject find(JsonObject user, String id) {
        for (JsonObject feedback : s.ownedBy(user, "feedback")) {
            if (feedback.get("id").getAsString().equals(id)) {
                return feedback;
            }
        }
        return null;
    }

    /** A feedback as the app reads it (FeedbackBean): last_reply is the newest message from the service. */
    private static JsonObject summary(JsonObject feedback) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "tag", "time", "content", "status", "is_read"}) {
            out.add(key, feedback.get(key));
        }
        String lastReply = null;
        for (JsonElement e : feedback.getAsJsonArray("replies")) {
            if (e.getAsJsonObject().get("type").getAsInt() == 2) {
                lastReply = e.getAsJsonObject().get("content").getAsString();
            }
        }
        out.addProperty("last_reply", lastReply);
        return out;
    }

    // ---- messages -------------------------------------------------------------------------------------------

    /** System messages for everyone, and for a signed-in user also those addressed to them. */
    private Object systemMessages(StubHttp.Req req) {
        JsonObject user = s.user(req);
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array("system_messages")) {
            JsonElement to = e.getAsJsonObject().get("user");
            if (to == null || user != null && to.getAsString().equals(user.get("mobile").getAsString())) {
                list.add(e);
            }
        }
        return s.ok(TriproamingServer.object("list", list));
    }

    /** The signed-in user's order messages. */
    private Object orderMessages(StubHttp.Req req) {
        JsonObject user = s.user(req);
        if (user == null) {
            return s.fail(401, "Please log in first");
        }
        JsonArray list = new JsonArray();
        for (JsonObject message : s.ownedBy(user, "order_messages")) {
            list.add(message);
        }
        return s.ok(TriproamingServer.object("list", list));
    }

    // ---- help -----------------------------------------------------------------------------------------------

    /** The help questions of one guide kind (the "tag"); a kind the server doesn't know has none. */
    private Object questions(StubHttp.Req req) {
        JsonElement kind = s.data.getAsJsonObject("guide_questions").get(String.valueOf(req.get("tag")));
        return s.ok(TriproamingServer.object("list", kind == null ? new JsonArray() : kind));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
