/*
 * A serializable record of one money operation for a user, storing the amount, a state code, a
 * payment type code and the operation time as text. The two string helpers turn the state and type
 * codes into display labels.
 */
package com.peldatro.api.model;

import java.io.Serializable;

/**
 * 充值与提款类,可用作充值记录信息保存，也可用于提款信息保存
 *
 */
public class Withdrawal implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public static final int STATE_INIT=0;
	public static final int STATE_OPERATION=3;
	public static final int STATE_FINISH=6;
	public static final int TYPE_ALIPAY = 0;
	public static final int TYPE_TOP_UP = 1;

	private Integer id;
	private String username;
	private Integer money;
	private Integer state;//0-创建，3-处理，6-完成
	private Integer type;//0-支付宝账户，1-充值卡
	private String operateTime;
	public Integer getId() {
		return id;
	}
	public Integer getMoney() {
		return money;
	}
	public String getOperateTime() {
		return operateTime;
	}
	public Integer getState() {
		return state;
	}
	/**
	 * The Integer field is unboxed for each comparison, so a null state throws
	 * NullPointerException; a code other than 0, 3 or 6 gives an empty string.
	 */
	public String getStateString(){
		String result = "";
		if(state==STATE_INIT){
			result = "初始化";
		}else if(state==STATE_OPERATION){
			result = "处理中";
		}else if(state == STATE_FINISH){
			result = "已完成";
		}
		return result;
	}
	public Integer getType() {
		return type;
	}
	/**
	 * As with the state helper, a null type throws on unboxing and any code other than 0 or 1
	 * yields an empty string.
	 */
	public String getTypeString(){
		String result = "";
		if(type==TYPE_ALIPAY){
			result = "支付宝";
		}else if(type==TYPE_TOP_UP){
			result = "充值卡";
		}
		return result;
	}
	public String getUsername() {
		return username;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setMoney(Integer money) {
		this.money = money;
	}
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
}
