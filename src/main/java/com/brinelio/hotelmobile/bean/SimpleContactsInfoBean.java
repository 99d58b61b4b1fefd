/*
 * Extends the chat library's simple contact type with phone numbers, guide details, a shopping
 * link and local list state such as the unread count, the latest message and the invite status.
 * Stored details are plain strings and lists with getters and setters, while the list state is
 * marked transient. Equality is by username ignoring case, against either another bean or a bare
 * String, and toString masks the password.
 */
package com.brinelio.hotelmobile.bean;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseSimpleContactInfo;

import java.util.ArrayList;

/**
 *Description:环信联系人列表中的简单数据
 */
public class SimpleContactsInfoBean extends EaseSimpleContactInfo {

    /**
     * Paired with tel_zone; tel2 and tel2_zone form an independent second pair.
     */
    private String tel;

    public int getGuide() {
        return guide;
    }

    public void setGuide(int guide) {
        this.guide = guide;
    }

    /**
     * 导览员
     */
    private int guide;
    private String tips;//点击后跳转后发的第一条消息
    private String shopping_url;//点击“特产商城”后跳转到的链接，为H5

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    // -----------以下为自定义----------
    //*****密码
    private String pwd;
    //****拒绝理由
    private transient String reason;
    /**
     * The transient fields are left out by Java serialization and come back as null, 0 or false
     * after deserializing, so they must be set again. removeFlag is public and has no accessor.
     */
    public transient boolean removeFlag;
    private transient int unreadCount;
    private transient EMMessage message;
    private transient InviteMessage.InviteMesageStatus status;
    private transient int inviteMessageId;

    public String getShopping_url() {
        return shopping_url;
    }

    public void setShopping_url(String shopping_url) {
        this.shopping_url = shopping_url;
    }

    /**
     * Also transient, so a deserialized contact reads as not a group until setGroup is called.
     */
    private transient boolean isGroup;

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Separate from tel; setting one never changes the other.
     */
    private String tel2;

    public String getTel2() {
        return tel2;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    private String tel_zone;

    private String tel2_zone;

    public String getTel_zone() {
        return tel_zone;
    }

    public void setTel_zone(String tel_zone) {
        this.tel_zone = tel_zone;
    }

    public String getTel2_zone() {
        return tel2_zone;
    }

    public void setTel2_zone(String tel2_zone) {
        this.tel2_zone = tel2_zone;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * 评分
     */
    private String score;

    /**
     * guide_id is a String while guide is an int, and nothing in this class keeps the two in step.
     */
    public String getGuide_id() {
        return guide_id;
    }

    public void setGuide_id(String guide_id) {
        this.guide_id = guide_id;
    }

    /**
     * 导览员id
     */
    private String guide_id;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * 服务类型
     */
    private String serviceType;

    public String getFromGuide() {
        return fromGuide;
    }

    public void setFromGuide(String fromGuide) {
        this.fromGuide = fromGuide;
    }

    /**
     * 来自的导览员
     */
    private String fromGuide;

    public ArrayList<String> getGuide_list() {
        return guide_list;
    }

    public void setGuide_list(ArrayList<String> guide_list) {
        this.guide_list = guide_list;
    }

    /**
     * getGuide_list returns this same ArrayList, not a copy, so edits made by a caller change the
     * bean.
     */
    private ArrayList<String> guide_list;

    public InviteMessage.InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMessage.InviteMesageStatus status) {
        this.status = status;
    }

    public int getInviteMessageId() {
        return inviteMessageId;
    }

    public void setInviteMessageId(int inviteMessageId) {
        this.inviteMessageId = inviteMessageId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public EMMessage getMessage() {
        return message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }

    /**
     * A bean matches another bean, or a String, when the usernames are equal ignoring case; for
     * example a username of "Guide01" equals the String "guide01". Any other type, and null, is
     * handed to the superclass equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof SimpleContactsInfoBean) {
                SimpleContactsInfoBean bean = (SimpleContactsInfoBean) o;
                return username.equalsIgnoreCase(bean.getUsername());
            } else if (o instanceof String) {
                String name = (String) o;
                return username.equalsIgnoreCase(name);
            }
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        // The password appears only as '***' when set, or as null when not, so this text never
        // contains it. tel2, the zone fields, score and the guide id fields are not printed.
        return "SimpleContactsInfoBean{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", image='" + image + '\'' +
                ", tel='" + tel + '\'' +
                ", guide=" + guide +
                ", tips='" + tips + '\'' +
                ", shopping_url='" + shopping_url + '\'' +
                ", pwd=" + (pwd == null ? "null" : "'***'") +
                ", reason='" + reason + '\'' +
                ", removeFlag=" + removeFlag +
                ", unreadCount=" + unreadCount +
                ", message=" + message +
                ", status=" + status +
                ", inviteMessageId=" + inviteMessageId +
                ", isGroup=" + isGroup +
                '}';
    }
}
