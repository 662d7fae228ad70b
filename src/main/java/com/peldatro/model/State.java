/*
 * Defines order-state codes for the passenger and car-owner flows plus back-office codes, and maps
 * a code together with a role to display text. getCurrentState gives a full sentence and
 * getStateShort a short label. Both compare the step against the constants in an if/else chain and
 * return null for any code without a branch, such as INITIALIZE or A_CONTACT.
 */
package com.peldatro.model;

public class State {
	// C端订单流程
	public final static int INITIALIZE = 0; // 初始化订单
	/**
	 * Client-flow codes rise through the normal sequence 0, 4, 8, 16, 18, 20; refusal, cancel and
	 * refund codes sit from 104 to 113.
	 */
	public final static int P_APPLY = 4;	// 乘客申请
	public final static int C_PASS = 8; 	// 车主同意	
	public final static int P_ON_CAR = 16; 	// 乘客上车通知
	public final static int C_ARRIVE = 18; 	// 已到达目的地	
	public final static int P_FINISH = 20; 	// 已完成（乘客确认付款）
	public final static int C_REFUSE=104;	//车主拒绝订单
	public final static int C_CANCEL = 106; // 车主取消行程
	public final static int P_CANCEL = 108; // 乘客取消透车
	public final static int P_NOT_ARRIVE=110;// 申请拒绝付款
	public final static int C_REFUND=112;	//车主同意退款
	public final static int C_DISAGREE=113; //车主不同意退款

	// 后台订单流程
	public final static int S_FREEZE = 300; // 冻结订单
	public final static int S_HAND_DELIVER = 400; // 现金支付转手交办

	public final static int A_CONTACT=1001;	//联系客服
	// 当前订单对应的流程
	public static String getCurrentState(int step, int role) {
		String state = null;
		// Any role other than User.ROLE_PASSENGER, including unknown values, gets the car-owner
		// wording.
		boolean passenger = role==User.ROLE_PASSENGER;
		if (step == C_PASS) {
					state = passenger ? "您的申请已通过，上车后请进行确认"
							: "您已经同意乘客的拼车申请";
		} else if (step == P_APPLY) {
					state = passenger ? "预约已提交，等待车主确认" : "乘客申请您的线路";
		} else if (step == C_ARRIVE) {
					state = passenger ? "车主已确认到达目的地，请付款并评价"
							: "已到达目的地，等待乘客确认付款";
		} else if (step == P_ON_CAR) {
					state = passenger ? "您已上车，等待车主确认到达目的地" : "乘客已确认上车";
		} else if (step == P_FINISH) {
					state = passenger ? "您已确认付款，拼车成功" : "乘客已确认付款，拼车成功";
		} else if (step == C_CANCEL) {
					state = passenger ? "车主已经取消行程，请查找其他适合您的线路" : "您已取消行程";
		} else if (step == P_CANCEL) {
					state = passenger ? "您已经取消行程" : "乘客已取消拼车申请";
		} else if (step == C_REFUSE) {
					state = passenger ? "车主拒绝您的申请" : "已拒绝乘客的申请";
		}  else if (step == P_NOT_ARRIVE){
					state = passenger ? "您申请拒绝付款，等待车主确认" : "乘客申请拒绝付款";
		}  else if (step == C_REFUND){
					state = passenger ? "退款成功，本次碳卡将会返还至您的账户" : "您已同意退款";
		} else if (step == C_DISAGREE) {
					state = passenger ? "车主不同意退款，已提交客服处理" : "您不同意退款，已提交客服处理";
		}  else if (step == S_FREEZE) {
					// The text is the same whatever the role.
					state = "当前订单已被冻结，请联系客服处理。";
		} else if (step == S_HAND_DELIVER) {
					// Only the subject of the sentence depends on the role; the rest of the text
					// is identical.
					state = (passenger ? "您选择现金支付，请自行进行费用分摊。速卡拼车将不接受纠纷处理。"
							: "乘客选择现金支付，请自行进行费用分摊。速卡拼车将不接受纠纷处理。");
		}
		return state;
	}

	// 用于显示
	public static String getStateShort(int step, int role) {
		// Several codes ignore the role here, and C_CANCEL and P_CANCEL share the same label.
		String state = null;
		boolean passenger = role==User.ROLE_PASSENGER;
		if (step == C_PASS) {
					state = "申请已通过";
		} else if (step == P_APPLY) {
					// For example, P_APPLY with User.ROLE_PASSENGER gives "已预约", and with any
					// other role it gives "已申请".
					state = passenger ? "已预约" : "已申请";
		} else if (step == C_ARRIVE) {
					state = passenger ? "车主确认到达" : "已确认到达";
		} else if (step == P_ON_CAR) {
					state = "已上车";
		} else if (step == P_FINISH) {
					state = "已付款";
		} else if (step == C_CANCEL) {
					state = "行程取消";
		} else if (step == P_CANCEL) {
					state = "行程取消";
		} else if (step == C_REFUSE) {
					state = "拒绝申请";
		}  else if (step == P_NOT_ARRIVE){
					state = "拒绝付款";
		}  else if (step == C_REFUND){
					state = "退款成功";
		} else if (step == C_DISAGREE) {
			state = "不同意退款";
		}  else if (step == S_FREEZE) {
					state = "订单冻结";
		} else if (step == S_HAND_DELIVER) {
					state = "现金支付";
		}		
		return state;
	}
}
