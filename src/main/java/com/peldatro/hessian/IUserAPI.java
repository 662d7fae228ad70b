/*
 * Remote contract for user and car-owner data: profile and detail reads and updates, statistics,
 * modules, photo uploads, nearby-user and business-location searches, notifications, invites,
 * feedback and password change. Every method returns RequestResult, and most take the acting
 * user's id as a string first.
 */
package com.peldatro.hessian;

import com.peldatro.api.model.CarOwner;
import com.peldatro.api.model.CarownerInfoDetail;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.SMSInvite;
import com.peldatro.api.model.UserInfoDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract interface IUserAPI {

	public RequestResult getCarowner(String userId);

	public RequestResult getUserInfoAll(String userId);

	public RequestResult getUserInfoDetail(String userId);

	public RequestResult getCarownerInfoDetail(String userId);

	/**
	 * Dates travel as strings; the last argument is a boxed Integer, so it can be sent as null.
	 */
	public RequestResult getConsumeDetail(String userId,
			String startDate, String endDate, @SuppressWarnings("null") Integer p);

	public RequestResult getUserAuthState(String userId);

	public RequestResult aliPay(String userId, String account, String name);

	public RequestResult getModule(String userId);

	public RequestResult addModule(String userId, @SuppressWarnings("rawtypes") List moduleIds);

	public RequestResult delModule(String userId, @SuppressWarnings("rawtypes") List moduleIds);

	public RequestResult updUser(String userId,@SuppressWarnings("rawtypes") Map user);

	/**
	 * The image goes as a raw byte array inside the Hessian call; uploadPhoto also sends an int
	 * index.
	 */
	public RequestResult uploadHead(String userId, byte[] file);

	public RequestResult uploadPhoto(String userId, byte[] file, int index);

	public RequestResult getUserStatistic(String userId);

	public RequestResult getDrivers(String userId);

	/**
	 * Raw Map arguments here and below go over the wire as Hessian maps, with whatever keys the
	 * caller puts in.
	 */
	public RequestResult searchUser(@SuppressWarnings("rawtypes") Map mixedSearch);

	public RequestResult getNearUser(String userId, @SuppressWarnings("rawtypes") Map data);

	public RequestResult getWithdrawalDetail(String userId);

	public RequestResult addSMSInvite(String userId, SMSInvite smsInvite);

	public RequestResult getNearBusinessLoc(String userId, @SuppressWarnings("rawtypes") Map data);

	public RequestResult getAllBusinessLoc(String userId);

	public RequestResult callContactStaff(String userId, String staffId);

	public RequestResult userFeedbacks(String userId, String phoneNumber, String mailAddress);

	public RequestResult doubleCallback(String userId, String order_id, String sign, int isSuccess);

	public RequestResult getOnceFriend(String userId);

	public RequestResult getCarPhoto(String userId);

	public RequestResult addClickRecord(@SuppressWarnings("rawtypes") Map clickRecord);

	public RequestResult getUserProfile(String userId);

	/**
	 * Declared with HashMap rather than Map, so callers must pass a HashMap.
	 */
	public RequestResult upLoadUserProfile(String userId,
			@SuppressWarnings("rawtypes") HashMap userProfile);
	
	public RequestResult updateCarownerInfoDetail(String userId, CarownerInfoDetail carownerInfoDetail);
	
	/**
	 * updateTime is a long, unlike the string dates of getConsumeDetail.
	 */
	public RequestResult getNotify(String userId, long updateTime);
	
	public RequestResult updCarowner(CarOwner carOwner);
	
	public RequestResult addInviteNotify(String mineUserId, String userPhone, @SuppressWarnings("rawtypes") List obj);
	
	public RequestResult updateUserInfoDetail(String mineUserId, UserInfoDetail userInfoDetail);

	public RequestResult modifyPassword(String userId, String oldPassWord, String newPassWord);
	
}
