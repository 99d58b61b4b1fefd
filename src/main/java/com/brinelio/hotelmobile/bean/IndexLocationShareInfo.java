/*
 * Holds a location-share snapshot: the current user, a member list, the address and coordinates,
 * the group id and name, and two chat strings. Most values have a matching _txt field that, per
 * the class notes, holds a label for that value. Every field is a string or built from
 * LocationShareListItemInfo, and it is set and read through plain accessors with no checks.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

public class IndexLocationShareInfo implements Serializable {

    /**
     * chat1 : 会话内容1
     * chat2 : 会话内容2
     * m : {"avatar":"12","is_follow":"1","nickname":"张三","username":"张三"}
     * m_txt : 自己，会话内容
     * str : 地址字符串
     * str_txt : 当前地址
     * x : 所在经度
     * xy_txt : 地址坐标
     * y : 所在纬度
     * gid_txt : 所在群-群id
     * gid : 群id
     * gname_txt : 所在群-群名
     * gname : 群名
     * list1 : [{"avatar":"","is_follow":"","nickname":"","username":""}]
     * list1_txt : 成员列表
     */

    private LocationShareListItemInfo m;//	自己
    /**
     * Null until set; the class notes show entries with avatar, is_follow, nickname and username.
     */
    private List<LocationShareListItemInfo> list1;//	成员列表
    private String chat1;//	会话内容1
    private String chat2;//	会话内容2
    private String m_txt;//	自己，会话内容
    private String str;//	地址字符串
    private String str_txt;//	当前地址
    private String x;//	所在经度
    private String xy_txt;//	地址坐标
    private String y;//	所在纬度
    private String gid_txt;//	所在群-群id
    private String gid;//	群id
    private String gname_txt;//	所在群-群名
    private String gname;//	群名
    private String list1_txt;//	成员列表


    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * gid holds the group id itself; gid_txt holds only its label.
     */
    public String getGid() {
        return gid;
    }

    public void setGid_txt(String gid_txt) {
        this.gid_txt = gid_txt;
    }

    public String getGid_txt() {
        return gid_txt;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGname() {
        return gname;
    }

    public void setGname_txt(String gname_txt) {
        this.gname_txt = gname_txt;
    }

    public String getGname_txt() {
        return gname_txt;
    }

    public void setList1(List<LocationShareListItemInfo> list1) {
        this.list1 = list1;
    }

    public List<LocationShareListItemInfo> getList1() {
        return list1;
    }

    public void setList1_txt(String list1_txt) {
        this.list1_txt = list1_txt;
    }

    public String getList1_txt() {
        return list1_txt;
    }

    /**
     * The current user's own entry, kept apart from the list1 members.
     */
    public void setM(LocationShareListItemInfo m) {
        this.m = m;
    }

    public LocationShareListItemInfo getM() {
        return m;
    }

    public void setM_txt(String m_txt) {
        this.m_txt = m_txt;
    }

    public String getM_txt() {
        return m_txt;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }

    public void setStr_txt(String str_txt) {
        this.str_txt = str_txt;
    }

    public String getStr_txt() {
        return str_txt;
    }

    /**
     * Longitude kept as text; it must be parsed before numeric use, and it pairs with getY's
     * latitude.
     */
    public void setX(String x) {
        this.x = x;
    }

    public String getX() {
        return x;
    }

    public void setXy_txt(String xy_txt) {
        this.xy_txt = xy_txt;
    }

    public String getXy_txt() {
        return xy_txt;
    }

    /**
     * Latitude as text; x holds longitude, so a lat/lng pair reads as (getY, getX).
     */
    public void setY(String y) {
        this.y = y;
    }

    public String getY() {
        return y;
    }

    /**
     * chat1 and chat2 have no _txt labels, unlike most fields here.
     */
    public String getChat1() {
        return chat1;
    }

    public void setChat1(String chat1) {
        this.chat1 = chat1;
    }

    public String getChat2() {
        return chat2;
    }

    public void setChat2(String chat2) {
        this.chat2 = chat2;
    }
}
