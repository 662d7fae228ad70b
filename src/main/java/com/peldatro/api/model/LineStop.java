/*
 * Holds one stop of a line: its id, owning line id, sequence number, city and district strings,
 * address, a POI key and a latitude/longitude pair. The same data can travel two ways: as an
 * Android Parcel through writeToParcel and CREATOR, or through Java serialization. getGeoPoint
 * turns the stored degrees into the integer GeoPoint form used by the Baidu map classes.
 */
package com.peldatro.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;

public class LineStop implements Parcelable, Serializable {

	/**
	 * Rebuilds a stop by reading values in exactly the order writeToParcel writes them: three
	 * ints, four strings, then two doubles. Any field added, removed or reordered must change both
	 * methods in the same place, or later reads pick up the wrong bytes.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public LineStop createFromParcel(Parcel source) {
        	// Uses the no-argument constructor, then fills each field through its setter.
        	LineStop p = new LineStop();
        	p.setId(source.readInt());
        	p.setLineId(source.readInt());
        	p.setSequence(source.readInt());
        	p.setCityCode(source.readString());
        	p.setDistrict(source.readString());
        	p.setAddress(source.readString());
        	p.setBdPOIKey(source.readString());
        	p.setBdLatitude(source.readDouble());
        	p.setBdLongitude(source.readDouble());
            return p;
        }

        // Gives Android a typed array of the requested size, with every slot null.
        public LineStop[] newArray(int size) {
            return new LineStop[size];
        }
    };
	
	public LineStop(){}
	
	public LineStop(int id, int lineId, int sequence, String cityCode,
			String district, String address, String bdPOIKey,
			double bdLatitude, double bdLongitude) {
		this.id = id;
		this.lineId = lineId;
		this.sequence = sequence;
		this.cityCode = cityCode;
		this.district = district;
		this.address = address;
		this.bdPOIKey = bdPOIKey;
		this.bdLatitude = bdLatitude;
		this.bdLongitude = bdLongitude;
	}

	private static final long serialVersionUID = 1L;

	private int id;
	private int lineId;
	private int sequence;
	private String cityCode;
	private String district;
	private String address;
	private String bdPOIKey;
	private double bdLatitude;
	private double bdLongitude;
	
	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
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
	/**
	 * Scales degrees to millionths and casts to int, which drops the fractional part toward zero.
	 * For example, a latitude of 30.5 becomes 30500000.
	 */
	public GeoPoint getGeoPoint(){
		return new GeoPoint((int)(getBdLatitude()*1e6),(int)(getBdLongitude()*1e6));
	}
	public int getId() {
		return id;
	}
	public int getLineId() {
		return lineId;
	}
	public int getSequence() {
		return sequence;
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

	public void setId(int id) {
		this.id = id;
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(lineId);
		dest.writeInt(sequence);
		dest.writeString(cityCode);
		dest.writeString(district);
		dest.writeString(address);
		dest.writeString(bdPOIKey);
		dest.writeDouble(bdLatitude);
		dest.writeDouble(bdLongitude);
	}
}
