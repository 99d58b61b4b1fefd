/*
 * Holds one entry of a location-share list as plain String fields, filled through the setters and
 * read back through the getters with no checks or conversion. Every field is a String, which is
 * Serializable, so an instance can be written whole with Java serialization. Values stay null
 * until set. There is no constructor logic and no equals or hashCode, so two entries with the same
 * id are still distinct objects.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

public class LocationShareListItemInfo implements Serializable{

	/**
	 * Kept as a String, so a numeric id must be parsed by the caller.
	 */
	private String id;
	/**
	 * 城市代码
	 */
	private String citycode;
	private String cityid;
	/**
	 * 创建或加入的时间
	 */
	private String ctime;
	/**
	 * 设备号
	 */
	private String devicetoken;
	/**
	 * 分享组的群ID
	 */
	private String gid;
	/**
	 * Stored apart from gid; setting one never changes the other.
	 */
	private String gid2;
	private String gname;
	private String hotelid;
	/**
	 * 当前用户电话号
	 */
	private String hotelmobile;
	/**
	 * Held as text rather than a boolean, so callers compare its value as a string.
	 */
	private String isuse;
	private String keygen;
	/**
	 * 位置x
	 */
	private String lastlocation_x;
	/**
	 * 位置y
	 */
	private String lastlocation_y;
	/**
	 * A String like ctime, so no time format is enforced here.
	 */
	private String lastonline;
	/**
	 * 昵称
	 */
	private String nickname;
	private String phonenumber;
	private String pushtoken;

	/**
	 * APP版本号
	 */
	private String version;
	
	
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		this.gname = gname;
	}
	public void setCitycode(String citycode){
		this.citycode = citycode;
	}
	public String getCitycode(){
		return this.citycode;
	}
	public void setCityid(String cityid){
		this.cityid = cityid;
	}
	public String getCityid(){
		return this.cityid;
	}
	public void setCtime(String ctime){
		this.ctime = ctime;
	}
	public String getCtime(){
		return this.ctime;
	}
	public void setDevicetoken(String devicetoken){
		this.devicetoken = devicetoken;
	}
	public String getDevicetoken(){
		return this.devicetoken;
	}
	public void setGid(String gid){
		this.gid = gid;
	}
	public String getGid(){
		return this.gid;
	}
	public void setGid2(String gid2){
		this.gid2 = gid2;
	}
	public String getGid2(){
		return this.gid2;
	}
	public void setHotelid(String hotelid){
		this.hotelid = hotelid;
	}
	public String getHotelid(){
		return this.hotelid;
	}
	public void setHotelmobile(String hotelmobile){
		this.hotelmobile = hotelmobile;
	}
	public String getHotelmobile(){
		return this.hotelmobile;
	}
	public void setId(String id){
		this.id = id;
	}
	public String getId(){
		return this.id;
	}
	public void setIsuse(String isuse){
		this.isuse = isuse;
	}
	public String getIsuse(){
		return this.isuse;
	}
	public void setKeygen(String keygen){
		this.keygen = keygen;
	}
	public String getKeygen(){
		return this.keygen;
	}
	/**
	 * The position is stored as text exactly as given. Parsing it to a number, and handling null
	 * or empty values, is left to whoever reads getLastlocation_x and getLastlocation_y.
	 */
	public void setLastlocation_x(String lastlocation_x){
		this.lastlocation_x = lastlocation_x;
	}
	public String getLastlocation_x(){
		return this.lastlocation_x;
	}
	public void setLastlocation_y(String lastlocation_y){
		this.lastlocation_y = lastlocation_y;
	}
	public String getLastlocation_y(){
		return this.lastlocation_y;
	}
	public void setLastonline(String lastonline){
		this.lastonline = lastonline;
	}
	public String getLastonline(){
		return this.lastonline;
	}
	public void setNickname(String nickname){
		this.nickname = nickname;
	}
	public String getNickname(){
		return this.nickname;
	}
	public void setPhonenumber(String phonenumber){
		this.phonenumber = phonenumber;
	}
	public String getPhonenumber(){
		return this.phonenumber;
	}
	public void setPushtoken(String pushtoken){
		this.pushtoken = pushtoken;
	}
	public String getPushtoken(){
		return this.pushtoken;
	}
	public void setVersion(String version){
		this.version = version;
	}
	public String getVersion(){
		return this.version;
	}
	
  
	
	
}
