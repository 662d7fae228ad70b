/*
 * Remote contract for routes and ride orders: car lines and passenger lines with their details and
 * stops, searches from one line kind to the other, orders with logs and status updates, saved
 * points of interest, and a paged application list. Line and order ids are ints. User ids are
 * strings, except in getOrderStatistic, which takes ints for both user and role.
 */
package com.peldatro.hessian;

import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;

import java.util.HashMap;
import java.util.Map;

public abstract interface IUserLineAPI {

	public RequestResult getUserbyLine(String userId, int lineType);

	public RequestResult invitePassenger(String userId, @SuppressWarnings("rawtypes") Map data);

	public RequestResult getOrderList(String userId);

	public RequestResult getAllOrder(String userId, int type);

	public RequestResult getOrder(int orderId);

	public RequestResult getOrderLog(int orderId);

	/**
	 * The status is an int code and the reminder time is a string; both are sent as given.
	 */
	public RequestResult updOrder(int orderId, String userId, int status, String remindtArrivingTime);

	public RequestResult getOrderkeep(String userId);

	public RequestResult addOrder(String userId,@SuppressWarnings("rawtypes") Map order);

	public RequestResult addOrderAgain(String userId, int orderId);

	/**
	 * Car and passenger line updates share one shape: user, int status, int type and a raw map of
	 * line data.
	 */
	public RequestResult updateCarline(String userId, int status, int type,@SuppressWarnings("rawtypes") 
	Map data);

	public RequestResult updatePassengerline(String userId, int status,
			int type,@SuppressWarnings("rawtypes") Map data);

	public RequestResult getMyCarLine(String userId);

	public RequestResult getMyPassengerLine(String userId);

	public RequestResult getPassengerLineList(String userId,String data);

	public RequestResult getCarLineList(String userId,String data);

	public RequestResult searchLine(String userId,@SuppressWarnings("rawtypes") Map data,int type);

	public RequestResult addCarLine(@SuppressWarnings("rawtypes") HashMap parsedLines);

	public RequestResult addPassengerLine(HashMap parsedLines);

	public RequestResult getPassengerLineDetail(String userId, int lineId);

	public RequestResult getCarLineDetail(String userId, int lineId);

	public RequestResult getOrderStatistic(int userId, int role);

	public RequestResult getPassList(int lineId);

	public RequestResult searchCarLineByPsgLine(int psgLineId);

	public RequestResult searchPsgLineByCarLine(int carLineId);

	public RequestResult getPassengerLineStop(String userId, int lineId);

	public RequestResult getCarLineStop(String userId, int lineId);

	public RequestResult addUserPoi(String userId, UserPoi userPoi);

	public RequestResult getUserPoi(String userId, int type);

	public RequestResult getCarActivatLine(String userId);

	/**
	 * offset and rows select a window of the list.
	 */
	public RequestResult getApplyList(int offset, int rows);
}
