package com.peldatro.api.model;

import java.io.Serializable;

/**
 * Holds four strings. All start null and none are validated.
 */
public class CarownerInfoDetail implements Serializable{

		/**
		 * Changing serialVersionUID stops instances serialized with the old value from being read
		 * back.
		 */
		private static final long serialVersionUID = 1L;
	
		private String carModel;//车型
	    private String carColor;//颜色
	    private String plateNumber;//车牌号
	    private String place;//出发地点
	    
		/**
		 * @return the carColor
		 */
		public String getCarColor() {
			return carColor;
		}
		/**
		 * @return the carModel
		 */
		public String getCarModel() {
			return carModel;
		}
		/**
		 * @return the place
		 */
		public String getPlace() {
			return place;
		}
		/**
		 * @return the plateNumber
		 */
		public String getPlateNumber() {
			return plateNumber;
		}
		/**
		 * @param carColor the carColor to set
		 */
		public void setCarColor(String carColor) {
			this.carColor = carColor;
		}
		/**
		 * @param carModel the carModel to set
		 */
		public void setCarModel(String carModel) {
			this.carModel = carModel;
		}
		/**
		 * @param place the place to set
		 */
		public void setPlace(String place) {
			this.place = place;
		}
		/**
		 * @param plateNumber the plateNumber to set
		 */
		public void setPlateNumber(String plateNumber) {
			this.plateNumber = plateNumber;
		}
	    
	    
}
