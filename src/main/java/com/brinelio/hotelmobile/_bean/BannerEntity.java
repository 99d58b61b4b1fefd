/*
 * Models one banner item, built from a JSON object by getData or from an image and a name. Its
 * static helpers pull the image and name fields out of a list into separate string lists of the
 * same order, so entry i of each list belongs to the same entity.
 */
package com.brinelio.hotelmobile._bean;

import com.brinelio.hotelmobile._event.BannerEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerEntity implements Serializable {

    public String id;
    public String image;  //图片
    public String url; //图片点击跳转的地址
    public String type;  // 类型
    public String name; //标题
    public String content;

    /**
     * Neither constructor nor getData sets this, so it starts null.
     */
    public BannerEvent event;

    public BannerEntity() {
    }

    public BannerEntity(String img, String name) {
        this.image = img;
        this.name = name;
    }

    /**
     * org.json's optString returns an empty string for absent keys, so every field parsed here is
     * non-null; url and content are only set by this path.
     */
    public static BannerEntity getData(JSONObject json) throws Exception {
        BannerEntity entity = new BannerEntity();
        entity.id = json.optString("id");
        entity.image = json.optString("image");
        entity.type = json.optString("type");
        entity.name = json.optString("name");

        entity.url = json.optString("url");
        entity.content = json.optString("content");
        return entity;
    }

    // 获取图片列表
    public static ArrayList<String> getImageList(List<BannerEntity> list) {
        // A null or empty input gives an empty list rather than null; an entity with a null image
        // still adds a null entry, keeping positions aligned.
        ArrayList<String> strings = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (BannerEntity entity : list) {
                strings.add(entity.image);
            }
        }
        return strings;
    }

    // 获取文字列表
    public static ArrayList<String> getTitleList(List<BannerEntity> list) {
        // Same contract as getImageList, for the name field.
        ArrayList<String> strings = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (BannerEntity entity : list) {
                strings.add(entity.name);
            }
        }
        return strings;
    }

    @Override
    public String toString() {
        return "BannerEntity{" +
                "id='" + id + '\'' +
                ", img='" + image + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", event='" + event + '\'' +
                '}';
    }
}
