package com.peldatro.api.model;

import java.io.Serializable;

public class CarOwner implements Serializable {

	/**
	 * Changing serialVersionUID stops instances serialized with the old value from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * No member of this class reads these constants; they are only exposed for other code.
	 */
	public static final int DRIVERS_A = 21,
							DRIVERS_B = 22,
							DRIVING_A = 31,
							DRIVING_B = 32,
							CAR_A = 61,
							CAR_B = 62,
							CAR_C = 63,
							CAR_D = 64;
	
	/**
	 * id and seat are Integer, so they stay null until set, not 0 as a primitive would.
	 */
	private Integer id;
	private String username;
	private String carNum; //车牌号码
	private String carType; //轿车,SUV,其他...
	private String carName;  //品牌
	private String carPhoto; //车辆照片
	private Integer seat;  //座位
	private String carColour; //颜色
	

	/** default constructor */
    public CarOwner() {
    }
    
	/**
	 * @return the carColour
	 */
	public String getCarColour() {
		return carColour;
	}

	/**
	 * @return the carName
	 */
	public String getCarName() {
		return carName;
	}

	/**
	 * @return the carNum
	 */
	public String getCarNum() {
		return carNum;
	}

	/**
	 * @return the carPhoto
	 */
	public String getCarPhoto() {
		return carPhoto;
	}

	/**
	 * @return the carType
	 */
	public String getCarType() {
		return carType;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the seat
	 */
	public Integer getSeat() {
		return seat;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param carColour the carColour to set
	 */
	public void setCarColour(String carColour) {
		this.carColour = carColour;
	}

	/**
	 * @param carName the carName to set
	 */
	public void setCarName(String carName) {
		this.carName = carName;
	}

	/**
	 * @param carNum the carNum to set
	 */
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	/**
	 * @param carPhoto the carPhoto to set
	 */
	public void setCarPhoto(String carPhoto) {
		this.carPhoto = carPhoto;
	}

	/**
	 * @param carType the carType to set
	 */
	public void setCarType(String carType) {
		this.carType = carType;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @param seat the seat to set
	 */
	public void setSeat(Integer seat) {
		this.seat = seat;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

   
}
