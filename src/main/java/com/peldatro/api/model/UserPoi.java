/*
 * A serializable record of one user location (a Baidu-coordinate point with address, district,
 * city code, POI keyword and a type code) that can be filled from a BDLocation fix, a JSON string
 * or a map, and written back out. toJson and fromJson use the same key names, so saveToLocal and
 * getPoiFromLocal round-trip a record through the preferences store under one key per type code.
 * saveToServer passes the record to UserLineApi together with the current user's name.
 */
package com.peldatro.api.model;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.utils.PrefsWrapper;
import com.peldatro.utils.ServerDB;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class UserPoi implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Type codes stored in the type field and used to build the local storage key "poi_" + type,
	 * so each code holds at most one saved record.
	 */
	public static final int TYPE_CURRENT = 0;
	
	public static final int TYPE_HOME = 1;
	
	public static final int TYPE_COMP = 2;
	
	public static final int TYPE_SCHOOL = 3;
	
	public static final int TYPE_FAV  = 10;
	
	//当前位置所处的城市
	private String cityCode;
	
	//当前位置所处的行政区域
	private String district;
	
	//百度地图POI关键字
	private String bdPOIKey;
	
	//百度纬度
	private double bdLatitude;
	
	//百度经度
	private double bdLongitude;
		
	//用户定位类型(0,当前位置;1,住家地址;2,工作地址;3,学校;10,常去地址)
	private Integer type;
	
	private String username;
	
	//定位的详细信息
	private String address;
	
	private Integer id;
	
	/**
	 * Copies the fix field by field, so if any step throws, the remaining fields stay unset and
	 * the partly filled record is still returned. The POI keyword falls back to the street name
	 * when the fix has no POI. The city code is translated through ServerDB.getCityIdByBdCode and
	 * is left null when the fix has none.
	 */
	public static UserPoi fromBDLocatioin(BDLocation location,int poiType){
		
		UserPoi up = new UserPoi();
		try{
			up.setAddress(location.getAddrStr());
			up.setBdLatitude(location.getLatitude());
			up.setBdLongitude(location.getLongitude());
			up.setBdPOIKey((location.hasPoi())?location.getPoi():location.getStreet());
			if(location.getCityCode()!=null){
				ServerDB db = new ServerDB(App.getContext());
				db.open();
				up.setCityCode(db.getCityIdByBdCode(location.getCityCode()));
				db.close();
			}
			up.setDistrict(location.getDistrict());
			
			up.setType(poiType);
			up.setUsername(App.getCurrentUser().getUsername());
		}catch(Exception ex){
		}
		
		return up;
		
	}
	
	/**
	 * 从本地读取POI信息
	 * @param context
	 * @param type
	 * @return
	 */
	public static UserPoi getPoiFromLocal(Context context,int type){
		// Returns null when nothing is stored for this type, when the stored text is empty, or
		// when reading throws.
		UserPoi userPoi = null;
		try{
			PrefsWrapper prefs = new PrefsWrapper(context);
			String json = prefs.getString("poi_"+type,false);
			prefs.close();
			if(json!=null&&json.length()>0){
				userPoi = new UserPoi();
				userPoi.fromJson(json);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return userPoi;
	}
	
	/**
	 * Only keys that are present overwrite fields; absent keys leave current values as they are.
	 * Returns false for null or empty input or a parse error, but fields assigned before the error
	 * keep their new values.
	 */
	public boolean fromJson(String json){
		boolean result = false;
		try{
			if(json!=null&&json.length()!=0){
				JSONObject jo = new JSONObject(json);
				if(jo.has("id"))id = jo.getInt("id");
				if(jo.has("username"))username = jo.getString("username");
				if(jo.has("cityCode"))cityCode = jo.getString("cityCode");
				if(jo.has("district"))district = jo.getString("district");
				if(jo.has("bdPOIKey"))this.bdPOIKey = jo.getString("bdPOIKey");
				if(jo.has("bdLatitude"))this.bdLatitude = jo.getDouble("bdLatitude");
				if(jo.has("bdLongitude"))this.bdLongitude = jo.getDouble("bdLongitude");
				if(jo.has("type"))this.type = jo.getInt("type");
				if(jo.has("address"))this.address = jo.getString("address");
				result = true;
			}
		}catch(Exception ex){
		}
		return result;
	}
	
	/**
	 * The five string keys must all be present: a missing one makes toString throw, which is
	 * caught and returns false with earlier fields already set. Coordinates must be Double
	 * objects, so an Integer value also fails with a cast error. Type is parsed from its string
	 * form, so either 3 or "3" works. The id is never read here.
	 */
	public boolean fromMap(Map map){
		boolean result;
		try{			
			setUsername(map.get("username").toString());
			setCityCode(map.get("cityCode").toString());
			setDistrict(map.get("district").toString());
			setAddress(map.get("address").toString());
			setBdPOIKey(map.get("bdPOIKey").toString());
			if(map.get("bdLatitude")!=null)setBdLatitude((Double) map.get("bdLatitude"));
			if(map.get("bdLongitude")!=null)setBdLongitude((Double) map.get("bdLongitude"));
			if(map.get("type")!=null)setType(Integer.parseInt(map.get("type").toString()));
			result = true;
		}catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public String getAddress() {
		return address;
	}

	public double getBdLatitude() {
		return bdLatitude;
	}

	public double getBdLongitude() {
		return bdLongitude;
	}

	public String getBdPOIKey() {
		return bdPOIKey;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public GeoPoint getGeoPoint(){
		// Converts degrees to integer microdegrees with truncation toward zero, e.g. latitude
		// 39.9151234 becomes 39915123.
		return new GeoPoint((int)(getBdLatitude()*1E6),(int)(getBdLongitude()*1E6)); 
	}
	
	public Integer getId() {
		return id;
	}

	public Integer getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * 保存POI信息到本地
	 * @param context
	 */
	public void saveToLocal(Context context){
		PrefsWrapper prefs = new PrefsWrapper(context);
		// The key depends on type, so set the type first; reading back needs getPoiFromLocal with
		// the same type code.
		prefs.putString("poi_"+type, toJson(),false);
		prefs.close();
	}
	
	/**
	 * 保存到服务端
	 */
	public void saveToServer(){
		UserLineApi userLineApi = new UserLineApi();
		userLineApi.addUserPoi(App.getCurrentUser().getUsername(), this);
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public void setBdLatitude(double bdLatitude) {
		this.bdLatitude = bdLatitude;
	}

	public void setBdLongitude(double bdLongitude) {
		this.bdLongitude = bdLongitude;
	}

	public void setBdPOIKey(String bdPOIKey) {
		this.bdPOIKey = bdPOIKey;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public String toJson(){
		JSONObject jo = new JSONObject();
		try{
			// JSONObject.put with a null value removes the key, so a null id or type is left out
			// and fromJson later skips it.
			jo.put("id", this.id);
			jo.put("username",this.username);
			jo.put("cityCode",this.cityCode);
			jo.put("district",this.district);
			jo.put("address",this.address);
			jo.put("bdPOIKey",this.bdPOIKey);
			jo.put("bdLatitude", this.bdLatitude);
			jo.put("bdLongitude", this.bdLongitude);
			jo.put("type", this.type);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return jo.toString();
	}
}
