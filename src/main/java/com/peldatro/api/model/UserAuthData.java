/*
 * Holds a user's identity verification data: a code and two picture strings each for the ID card,
 * the driving document and the car plate, plus id and username. The static ints number the
 * pictures in pairs, with A ending in 0 and B ending in 1. The ID card pictures are 10/11, driving
 * 20/21 and car plate 30/31.
 */
package com.peldatro.api.model;

import java.io.Serializable;

public class UserAuthData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * These are static but not final, so they are not compile-time constants. Code reads the
	 * current value at run time, and an assignment anywhere changes it for every user of the
	 * class.
	 */
	public static int DRIVING_PICA = 20;
	public static int DRIVING_PICB = 21;
	public static int CARPLATE_PICA = 30;
	public static int CARPLATE_PICB = 31;
	public static int ID_CARD_PICA = 10;
	public static int ID_CARD_PICB = 11;
	private String carPlateCode;
	/**
	 * The picture fields are plain strings; nothing here checks their form or that A and B are
	 * both set.
	 */
	private String carPlatePicA;
	private String carPlatePicB;
	private String drivingCode;
	private String drivingPicA;
	private String drivingPicB;
	/**
	 * A primitive int, so it reads 0 rather than null until set.
	 */
	private int id;
	private String idCardCode;
	private String idCardPicA;
	private String idCardPicB;
	private String username;
	public String getCarPlateCode() {
		return carPlateCode;
	}
	public String getCarPlatePicA() {
		return carPlatePicA;
	}
	public String getCarPlatePicB() {
		return carPlatePicB;
	}
	public String getDrivingCode() {
		return drivingCode;
	}
	public String getDrivingPicA() {
		return drivingPicA;
	}
	public String getDrivingPicB() {
		return drivingPicB;
	}
	public int getId() {
		return id;
	}
	public String getIdCardCode() {
		return idCardCode;
	}
	public String getIdCardPicA() {
		return idCardPicA;
	}
	public String getIdCardPicB() {
		return idCardPicB;
	}
	public String getUsername() {
		return username;
	}
	public void setCarPlateCode(String carPlateCode) {
		this.carPlateCode = carPlateCode;
	}
	public void setCarPlatePicA(String carPlatePicA) {
		this.carPlatePicA = carPlatePicA;
	}
	public void setCarPlatePicB(String carPlatePicB) {
		this.carPlatePicB = carPlatePicB;
	}
	public void setDrivingCode(String drivingCode) {
		this.drivingCode = drivingCode;
	}
	public void setDrivingPicA(String drivingPicA) {
		this.drivingPicA = drivingPicA;
	}
	public void setDrivingPicB(String drivingPicB) {
		this.drivingPicB = drivingPicB;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIdCardCode(String idCardCode) {
		this.idCardCode = idCardCode;
	}
	public void setIdCardPicA(String idCardPicA) {
		this.idCardPicA = idCardPicA;
	}
	public void setIdCardPicB(String idCardPicB) {
		this.idCardPicB = idCardPicB;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
