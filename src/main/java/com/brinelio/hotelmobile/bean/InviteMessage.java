package com.brinelio.hotelmobile.bean;

/**
 * A friend request kept in the app's database (see InviteMessgeDao): its row id, who sent it, the
 * note that came with it, when it arrived and its state.
 */
public class InviteMessage {

    /**
     * The state of a request. Stored by ordinal: add new states at the end only.
     */
    public enum InviteMesageStatus {
        /** The request came in and is not answered yet. */
        BEINVITEED,
        /** The request was accepted: the sender is a friend now. */
        BEAGREED
    }

    private int id;
    private String from;
    private String reason;
    private long time;
    private InviteMesageStatus status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }
}
