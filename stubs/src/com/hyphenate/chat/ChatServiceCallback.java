// Stand-in for the chat SDK (not served): the chat service's callbacks to the app's own server. The
// real service tells the app's backend of each message sent and each friendship made, which is how
// that server keeps chat histories and friend lists. Here the in-process client does it itself: when
// the app's server setting (the system property hotelmobile.server, as utils/HotelClient reads it)
// is set, each event is posted as a form to <server>/Chat/im_callback before the call that caused it
// returns; without the setting (or when nothing answers) nothing is told. The groups are the app
// server's (it makes them, as it would on the real service): a group's members are asked of it
// (Chat/groups_details) when a message is sent to the group.
package com.hyphenate.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatServiceCallback {

    private ChatServiceCallback() {
    }

    /** A message that was sent: who to whom, its kind, text or place, and its extra attributes. */
    static void messageSent(EMMessage message) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("event", "message");
        form.put("msg_id", message.getMsgId());
        form.put("from", message.getFrom());
        form.put("to", message.getTo());
        form.put("chat_type", message.getChatType() == EMMessage.ChatType.Chat ? "chat" : "groupchat");
        form.put("time", String.valueOf(message.getMsgTime()));
        EMMessageBody body = message.getBody();
        if (body instanceof EMTextMessageBody) {
            form.put("type", "txt");
            form.put("msg", ((EMTextMessageBody) body).getMessage());
        } else if (body instanceof EMLocationMessageBody) {
            EMLocationMessageBody location = (EMLocationMessageBody) body;
            form.put("type", "loc");
            form.put("addr", location.getAddress());
            form.put("lat", String.valueOf(location.getLatitude()));
            form.put("lng", String.valueOf(location.getLongitude()));
        } else if (body instanceof EMImageMessageBody) {
            form.put("type", "img");
        }
        form.put("ext", new Gson().toJson(message.attributes()));
        post(form, "/Chat/im_callback");
    }

    /** Two accounts became friends (a request was accepted). */
    static void friendAdded(String requester, String accepter) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("event", "friend_added");
        form.put("from", requester);
        form.put("to", accepter);
        post(form, "/Chat/im_callback");
    }

    /** The user names of a group's members as the app's server has them; none when it doesn't answer. */
    static List<String> groupMembers(String groupId) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("groupid", groupId);
        List<String> members = new ArrayList<>();
        String answer = post(form, "/Chat/groups_details");
        try {
            for (JsonElement member : JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("member_list")) {
                members.add(member.getAsJsonObject().get("username").getAsString());
            }
        } catch (RuntimeException e) {
            // no server, or no such group: no members
        }
        return members;
    }

    /** Posts the form to the app's server; its answer, null when there is none. */
    private static String post(Map<String, String> form, String path) {
        String server = System.getProperty("hotelmobile.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (field.getValue() == null) {
                    continue;
                }
                body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.replaceAll("/+$", "")
                    + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // The service's callbacks are best effort: the chat itself goes on.
            return null;
        }
    }
}
