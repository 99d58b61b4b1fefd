package com.brinelio.hotelmobile.triproaming.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An image entry (advert, activity or splash image): image url, the page it opens (target_url), and
 * a type with its extra ("webview" opens extra.url).
 */
public class FuncInfoBean {
    private String img_url;
    private String target_url;
    private String type;
    private ExtraBean extra;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    /**
     * The image urls of the given entries, in their order.
     */
    public static List<String> getImageList(List<FuncInfoBean> infoBeans) {
        List<String> imageList = new ArrayList<>();
        if (infoBeans != null) {
            for (FuncInfoBean infoBean : infoBeans) {
                imageList.add(infoBean.getImg_url());
            }
        }
        return imageList;
    }

    /**
     * What the entry opens.
     */
    public static class ExtraBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
