/*
 * Plain holder for one chat message. Every field is set through its setter and read back
 * unchanged, with no checks, so fields that a message type does not use stay null, or 0 for
 * length. The nested ExtendMessageBean carries the optional extra attributes. Two local fields
 * track a voice clip's download apart from the message data itself.
 */
package com.brinelio.hotelmobile.bean;

/**
 * One message of a chat history (Chat/guide_msg_histry). type: "txt", "img", "loc" or "audio";
 * align: "left" for a message the user received, else sent. A text's text is msg; an image's and a
 * voice clip's file is url (a clip also has filename and length in seconds); a location has addr,
 * lat and lng. ext holds the chat message's extra attributes.
 * audioStatus and retryTimes are local: the voice clip's download state and failed attempts.
 */
public class ChatHistory {

    /**
     * Values for audioStatus. A new ChatHistory holds 0, which matches none of them, so 0 reads as
     * no download state set yet.
     */
    public static final int AUDIO_STATUS_DOWNLOAD_SUCCESS = 1;
    public static final int AUDIO_STATUS_DOWNLOADING = 2;
    /**
     * Kept apart from DOWNLOADING so that a failed clip can be told apart from one still loading.
     */
    public static final int AUDIO_STATUS_DOWNLOAD_FAIL = 3;

    private String msg_id;
    private String type;
    private String align;
    /**
     * Time of the message, kept as the text it comes in; nothing here parses it.
     */
    private String date;
    private String from;
    private String to;
    private String from_nickname;
    private String msg;
    private String url;
    private String filename;
    /**
     * An int, so a clip whose length is never set holds 0 rather than null.
     */
    private int length;
    private String addr;
    /**
     * Coordinates are kept as strings, so a caller must parse them before using them as numbers.
     */
    private String lat;
    private String lng;
    /**
     * Stays null unless set, so callers reading its flags need to check for null first.
     */
    private ExtendMessageBean ext;

    /**
     * Transient, so serializers that honor the modifier leave it out. It is read and written only
     * through getAudioStatus and setAudioStatus.
     */
    private transient int audioStatus;
    /**
     * Public with no accessor, and starts at 0. Being transient like audioStatus, it does not
     * travel with the message data.
     */
    public transient int retryTimes;

    /**
     * The extra attributes of a chat message: which kind of app message it is (share, tipping,
     * system tips, conversation handed over) and the values that kind carries.
     */
    public static class ExtendMessageBean {
        /**
         * Each kind is its own boolean, false by default. Nothing here stops more than one from
         * being true, so when several are set the order in which a reader tests them matters.
         */
        private boolean message_share;
        private boolean message_tipping;
        private boolean message_system_tips;
        private boolean message_trans_conversation;
        /**
         * Text that goes with the flagged kind; null unless set.
         */
        private String content;
        private String from_guide;
        private String nick_name;
        private ShareBean data;

        public boolean isMessage_share() {
            return message_share;
        }

        public void setMessage_share(boolean message_share) {
            this.message_share = message_share;
        }

        public boolean isMessage_tipping() {
            return message_tipping;
        }

        public void setMessage_tipping(boolean message_tipping) {
            this.message_tipping = message_tipping;
        }

        public boolean isMessage_system_tips() {
            return message_system_tips;
        }

        public void setMessage_system_tips(boolean message_system_tips) {
            this.message_system_tips = message_system_tips;
        }

        public boolean isMessage_trans_conversation() {
            return message_trans_conversation;
        }

        public void setMessage_trans_conversation(boolean message_trans_conversation) {
            this.message_trans_conversation = message_trans_conversation;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFrom_guide() {
            return from_guide;
        }

        public void setFrom_guide(String from_guide) {
            this.from_guide = from_guide;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public ShareBean getData() {
            return data;
        }

        public void setData(ShareBean data) {
            this.data = data;
        }
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom_nickname() {
        return from_nickname;
    }

    public void setFrom_nickname(String from_nickname) {
        this.from_nickname = from_nickname;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public ExtendMessageBean getExt() {
        return ext;
    }

    public void setExt(ExtendMessageBean ext) {
        this.ext = ext;
    }

    /**
     * Returns 0 until setAudioStatus is called. setAudioStatus takes any int without checking it
     * against the AUDIO_STATUS constants.
     */
    public int getAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(int audioStatus) {
        this.audioStatus = audioStatus;
    }
}
