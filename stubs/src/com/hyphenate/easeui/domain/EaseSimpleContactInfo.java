// Stand-in for the chat SDK's UI kit (not served): the fields a contact row shows (the app's
// SimpleContactsInfoBean adds its own). Gson names are the field names.
package com.hyphenate.easeui.domain;

public class EaseSimpleContactInfo {

    protected String uid;
    protected String username;
    protected String nickname;
    protected String image;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
