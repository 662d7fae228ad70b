/*
 * Builds one Hessian proxy for the "userline" service when constructed and forwards every
 * IUserLineAPI call to it, passing the arguments and returning the RequestResult unchanged.
 * Because the class implements the same interface it wraps, callers can hold either the proxy or
 * this wrapper. No method adds checks, retries or state, so the result for null or out-of-range
 * arguments comes from the remote side.
 */
package com.peldatro.hessian;

import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.utils.LocalPrefs;

import java.util.HashMap;
import java.util.Map;

public class UserLineApi implements IUserLineAPI {

	MyHessianFactory factory;

	/**
	 * Remote proxy that every method delegates to; it stays null if proxy creation fails, and the
	 * methods use it without a null check.
	 */
	IUserLineAPI api;

	public UserLineApi() {
		// The base prefix from LocalPrefs is joined directly to "userline" with no separator
		// added, so the prefix itself must end where the service path begins.
		String url = LocalPrefs.hessianUrl + "userline";
		factory = new MyHessianFactory();
		try {
			api = (IUserLineAPI) factory.create(IUserLineAPI.class, url);
		} catch (Exception e) {
			// A creation failure is only printed, so the constructor still returns normally.
			e.printStackTrace();
		}
	}

	
	/**
	 * Takes a HashMap, as the interface declares, and sends the map to the server as given;
	 * addPassengerLine follows the same pattern.
	 */
	@Override
	public RequestResult addCarLine(HashMap carLineMap) {
		return api.addCarLine(carLineMap);
	}

	@Override
	public RequestResult addOrder(String username,Map order) {
		return api.addOrder(username, order);
	}


	/**
	 * Passes the order number string and a whole-number cost; no conversion of the cost happens
	 * here.
	 */
	@Override
	public RequestResult addOrderAgain(String orderNo, int totalCost) {
		return api.addOrderAgain(orderNo, totalCost);
	}


	@Override
	public RequestResult addPassengerLine(HashMap passLineMap) {
		return api.addPassengerLine(passLineMap);
	}


	@Override
	public RequestResult addUserPoi(String username, UserPoi userPoi) {
		return api.addUserPoi(username, userPoi);
	}


	@Override
	public RequestResult getAllOrder(String username, int state) {
		return api.getAllOrder(username, state);
	}


	@Override
	public RequestResult getApplyList(int orderId, int vacantSeat) {
		return api.getApplyList(orderId, vacantSeat);
	}


	@Override
	public RequestResult getCarActivatLine(String username) {
		return api.getCarActivatLine(username);
	}


	@Override
	public RequestResult getCarLineDetail(String username, int carLineId) {
		return api.getCarLineDetail(username, carLineId);
	}


	@Override
	public RequestResult getCarLineList(String username, String date) {
		return api.getCarLineList(username, date);
	}



	@Override
	public RequestResult getCarLineStop(String username, int startId) {
		return api.getCarLineStop(username, startId);
	}


	@Override
	public RequestResult getMyCarLine(String uername) {
		return api.getMyCarLine(uername);
	}


	@Override
	public RequestResult getMyPassengerLine(String username) {
		return api.getMyPassengerLine(username);
	}


	@Override
	public RequestResult getOrder(int orderId) {
		return api.getOrder(orderId);
	}


	@Override
	public RequestResult getOrderList(String username) {
		return api.getOrderList(username);
	}


	@Override
	public RequestResult getOrderLog(int orderId) {
		return api.getOrderLog(orderId);
	}


	/**
	 * startTime is an int here, while the line-list queries take their date as a string.
	 */
	@Override
	public RequestResult getOrderStatistic(int state, int startTime) {
		return api.getOrderStatistic(state, startTime);
	}


	@Override
	public RequestResult getOrderkeep(String username) {
		return api.getOrderkeep(username);
	}


	@Override
	public RequestResult getPassList(int orderId) {
		return api.getPassList(orderId);
	}


	@Override
	public RequestResult getPassengerLineDetail(String username,int passLineId) {
		return api.getPassengerLineDetail(username,passLineId);
	}


	@Override
	public RequestResult getPassengerLineList(String username, String date) {
		return api.getPassengerLineList(username,date);
	}


	@Override
	public RequestResult getPassengerLineStop(String username, int startId) {
		return api.getPassengerLineStop(username, startId);
	}


	@Override
	public RequestResult getUserPoi(String username, int poiId) {
		return api.getUserPoi(username, poiId);
	}


	@Override
	public RequestResult getUserbyLine(String username, int carLineId) {
		return api.getUserbyLine(username,carLineId);
	}


	@Override
	public RequestResult invitePassenger(String inviteFor,Map userMobileMap) {
		return api.invitePassenger(inviteFor,userMobileMap);
	}


	@Override
	public RequestResult searchCarLineByPsgLine(int passLineId) {
		return api.searchCarLineByPsgLine(passLineId);
	}


	/**
	 * role is forwarded as a plain int; nothing here restricts it to known role values.
	 */
	@Override
	public RequestResult searchLine(String username, Map data, int role) {
		return api.searchLine(username, data, role);
	}


	@Override
	public RequestResult searchPsgLineByCarLine(int carLineId) {
		return api.searchPsgLineByCarLine(carLineId);
	}


	@Override
	public RequestResult updOrder(int orderId, String affectFor, int state, String report) {
		return api.updOrder(orderId, affectFor, state, report);
	}


	/**
	 * affect and the update map go straight to the server; updatePassengerline works the same way.
	 */
	@Override
	public RequestResult updateCarline(String username, int carLineId, int affect, Map updCarLineMap) {
		return api.updateCarline(username, carLineId, affect, updCarLineMap);
	}


	@Override
	public RequestResult updatePassengerline(String username, int passLineId, int affect, Map updPassLineMap) {
		return api.updatePassengerline(username, passLineId, affect, updPassLineMap);
	}

}
