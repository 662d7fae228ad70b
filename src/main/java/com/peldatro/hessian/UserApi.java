package com.peldatro.hessian;

import android.graphics.Bitmap;

import com.peldatro.api.model.CarOwner;
import com.peldatro.api.model.CarownerInfoDetail;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.SMSInvite;
import com.peldatro.api.model.UserInfoDetail;
import com.peldatro.utils.ImageUtils;
import com.peldatro.utils.LocalPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the "user" service. Every method passes its arguments unchanged to the Hessian proxy,
 * with no checks or conversion here.
 */
public class UserApi {
	
	MyHessianFactory factory;

	IUserAPI api;

	public UserApi() {
		String url = LocalPrefs.hessianUrl + "user";
		factory = new MyHessianFactory();
		try {
			api = (IUserAPI) factory.create(IUserAPI.class, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 增加点击记录
	 * @param clickRecord
	 * @return
	 */
	public RequestResult addClickRecord(Map clickRecord){
		return api.addClickRecord(clickRecord);
	}
	
	/**
	 * 发送短信加通知
	 * @param username 用户名
	 * @param carLineId 线路ID
	 * @param passList  乘客名单
	 * @return
	 */
	public RequestResult addInviteNotify(String username,String carLineId,List passList){
		return api.addInviteNotify(username,carLineId,passList);
	}

	/**
	 * 添加用户需要的模块
	 * 
	 * @param username
	 * @param list
	 * @return
	 */
	public RequestResult addModule(String username, List list) {
		return api.addModule(username, list);
	}

	/**
	 * 发短信
	 * 
	 * @param username
	 * @param smsInvite
	 * @return
	 */
	public RequestResult addSMSInvite(String username, SMSInvite smsInvite) {
		return api.addSMSInvite(username, smsInvite);
	}

	/**
	 * 索要哦本地调起支付宝进行支付
	 * 
	 * @param tradeNo
	 *            交易流水号
	 * @param subject
	 *            商品标题
	 * @param totalFee
	 *            交易金额（格式为XX.XX,如9.95）
	 * @return
	 */
	public RequestResult aliPay(String tradeNo, String subject, String totalFee) {
		return api.aliPay(tradeNo, subject, totalFee);
	}

	/**
	 * 联系客服结果记录
	 * 
	 * @param userName
	 *            用户名
	 * @param mobiles
	 *            手机号码
	 * @return 成功或失败信息
	 */
	public RequestResult callContactStaff(String userName, String mobiles) {
		return api.callContactStaff(userName, mobiles);
	}

	/**
	 * 删除用户模块
	 * 
	 * @param username
	 * @param titles
	 * @return
	 */
	public RequestResult delModule(String username, List titles) {
		return api.delModule(username, titles);
	}

	/**
	 * 双擎支付回掉
	 * 
	 * @param orderId
	 *            速卡订单号
	 * @param payType
	 *            wechat或ali
	 * @param payId
	 *            微信订单流水号，或者阿里订单流水号
	 * @param errorCode
	 *            微信错误码或阿里支付码（0为支付成功）
	 * @return
	 */
	public RequestResult doubleCallback(String orderId, String payType,
			String payId, int errorCode) {
		return api.doubleCallback(orderId,payType,payId,errorCode);
	}

	/**
	 * 获取所有商家信息
	 * 
	 * @param username
	 * @return
	 */
	public RequestResult getAllBusinessLoc(String username){
		return api.getAllBusinessLoc(username);
	}
	/**
	 * 获取车辆照片
	 * 
	 * @param username
	 * @return
	 */
	public RequestResult getCarPhoto(String username){
		return api.getCarPhoto(username);
	}
	
	/**
	 * 获取车主信息
	 * 
	 * @param username
	 * @return
	 */
	public RequestResult getCarowner(String username){
		return api.getCarowner(username);
	}
	
	/**
	 * 获取车主认证信息
	 * @param username
	 * @return
	 */
	public RequestResult getCarownerInfoDetail(String username){
		return api.getCarownerInfoDetail(username);
	}
	
	/**
	 * 获取账户记录
	 * @param username  用户名
	 * @param type 类型，1=钻石，2=余额
	 * @return
	 */
	public RequestResult getConsumeDetail(String username,String endDate,String startDate, Integer type){
		// endDate comes before startDate here. Because both are Strings, swapping them still
		// compiles and silently reverses the range sent to the server.
		return api.getConsumeDetail(username, endDate, startDate, type);
	}
	
	/**
	 * 获取司机列表
	 * @param username
	 * @return
	 */
	public RequestResult getDrivers(String username){
		return api.getDrivers(username);
	}
	
	/**
	 * 获取用户需要的模块
	 * 
	 * @param username
	 * @return
	 */
	public RequestResult getModule(String username) {
		return api.getModule(username);
	}
	
	/**
	 * 获取商家信息
	 * @param username 用户名
	 * @param areaCode 地区代码
	 * @return
	 */
	public RequestResult getNearBusinessLoc(String username,Map areaCode){
		return api.getNearBusinessLoc(username, areaCode);
	}

	/**
	 * 获取用户附近的人
	 * @param username 用户名
	 * @param areaCode 用户区域
	 * @return
	 */
	public RequestResult getNearUser(String username,Map areaCode){
		return api.getNearUser(username,areaCode);
	}

	/**
	 * 获取最新消息
	 * @param username 用户名
	 * @param lastStamp 上次查询时间
	 * @return
	 */
	public RequestResult getNotify(String username,long lastStamp){
		return api.getNotify(username, lastStamp);
	}
	
	/**
	 * 获取最常搭车的用户
	 * @param username 用户名
	 * @return
	 */
	public RequestResult getOnceFriend(String username){
		return api.getOnceFriend(username);
	}
	
	/**
	 * 获取用户的认证状态
	 * @param username
	 * @return
	 */
	public RequestResult getUserAuthState(String username){
		return api.getUserAuthState(username);
	}
	
	/**
	 * 获取用户信息
	 * @param username 用户名
	 * @return
	 */	
	public RequestResult getUserInfoAll(String username){
		return api.getUserInfoAll(username);
	}
	
	/**
	 * 获取用户信息detail
	 * @param username 用户名
	 * @return
	 */	
	public RequestResult getUserInfoDetail(String username){
		return api.getUserInfoDetail(username);
	}

	/**
	 * 获取用户信息Profile
	 * @param username 用户名
	 * @return
	 */
	public RequestResult getUserProfile(String username){
		return api.getUserProfile(username);
	}

	/**
	 * 获取用户统计信息
	 * @param username 用户名
	 * @return
	 */
	public RequestResult getUserStatistic(String username){
		return api.getUserStatistic(username);
	}

	/**
	 * 获取用户已经提交的提现明细记录
	 * @param userName 用户名
	 * @return
	 */
	public RequestResult getWithdrawalDetail(String userName){
		return api.getWithdrawalDetail(userName);
	}

	/**
	 * 搜索用户
	 * @param userPara 查找的参数
	 * @return
	 */
	public RequestResult searchUser(Map userPara){
		return api.searchUser(userPara);
	}
	
	/**
	 * Takes a HashMap, not any Map as updUser does, so callers must build that concrete type.
	 */
	public RequestResult upLoadUserProfile(String username,HashMap profileMap){
		return api.upLoadUserProfile(username, profileMap);
	}
	/**
	 * 修改车主信息
	 * @param updCarowner 车主信息
	 * @return
	 */
	public RequestResult updCarowner(CarOwner updCarowner){
		return api.updCarowner(updCarowner);
	}
	
	/**
	 * 修改用户信息
	 * @param username 用户名
	 * @param userInfo 用户信息
	 * @return
	 */
	public RequestResult updUser(String username,Map userInfo){
		return api.updUser(username, userInfo);
	}
	/**
	 * 修改车主信息detail
	 * @param username
	 * @param carOwnerInfoDetail 车主详细信息
	 */
	public RequestResult updateCarownerInfoDetail(String username,CarownerInfoDetail carOwnerInfoDetail){
		return api.updateCarownerInfoDetail(username, carOwnerInfoDetail);
	}

	/**
	 * 修改用户信息
	 * @param username 用户名
	 * @param userInfoDetail 用户详细信息
	 * @return
	 */
	public RequestResult updateUserInfoDetail(String username,UserInfoDetail userInfoDetail){
		return api.updateUserInfoDetail(username, userInfoDetail);
	}
	
	/**
	 * 上传头像，上传期间延长读取超时
	 * @param username
	 * @param icon
	 * @return
	 */
	public RequestResult uploadHead(String username,Bitmap icon){
		// The read timeout is raised to 120000 ms (2 minutes) before the call so that it covers
		// the slow upload. The factory is shared by every call made through this instance.
		factory.setReadTimeout(120000L);
		// The image is encoded to PNG bytes here, and only the byte array is sent.
		byte[] photo = ImageUtils.compressToBytes(icon, Bitmap.CompressFormat.PNG, 100);
		RequestResult requestResult = api.uploadHead(username,photo);
		// The timeout is reset to the fixed 30000 ms (30 s), not to whatever value it had before
		// this method ran.
		factory.setReadTimeout(30000L);
		return requestResult;
	}
	
	/**
	 * 上传照片-车辆，上传期间延长读取超时
	 * @param username
	 * @param photo
	 * @param type 照片类型
	 * @return
	 */
	public RequestResult uploadPhoto(String username,byte[] photo, int type) {
		// Same 120 s window as uploadHead. It must be set before the call, or the upload runs
		// under the normal timeout.
		factory.setReadTimeout(120000L);
		RequestResult requestResult = api.uploadPhoto(username,photo,type);
		// The timeout goes back to the fixed 30000 ms once the call returns.
		factory.setReadTimeout(30000L);
		return requestResult;
	}

	/**
	 * 用户反馈
	 * @param userName
	 * @param content
	 * @param contact
	 * @return
	 */
	public RequestResult userFeedbacks(String userName,String content, String contact){
		return api.userFeedbacks(userName, content, contact);
	}
}
