package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * The user's own QR code card: avatar, QR image url and the name under it.
 */
public class QRCodeBean implements Serializable {
    private String image;
    private String qrcode_url;
    private String title;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
