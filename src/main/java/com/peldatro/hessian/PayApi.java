/*
 * Client for the "pay" endpoint, built like MessageApi, that forwards most calls unchanged to an
 * IPayAPI proxy; getCarbonCard and updAlipay add handling of their own.
 */
package com.peldatro.hessian;

import com.peldatro.api.model.PayInfo;
import com.peldatro.api.model.RequestResult;
import com.peldatro.utils.DES;
import com.peldatro.utils.LocalPrefs;

import java.util.Map;

public class PayApi {
	MyHessianFactory factory;
	IPayAPI api;

	/**
	 * If the URL is malformed, api stays null and each method throws NullPointerException, except
	 * getCarbonCard, which returns 0.0.
	 */
	public PayApi() {
		String url = LocalPrefs.hessianUrl + "pay";
		factory = new MyHessianFactory();
		try {
			api = (IPayAPI) factory.create(IPayAPI.class, url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public RequestResult getAliPayInfo(){
		return api.getAliPayInfo();
	}
	
	/**
	 * Any exception becomes 0.0; a null from the server is returned as null.
	 */
	public Double getCarbonCard(String userId){
		Double value = 0.0;
		try {
			value=api.getCarbonCard(userId);
		} catch (Exception ex) {
			value=0.0;
		}
		return value;
	}
	
	@SuppressWarnings("unchecked")
	public RequestResult addWithdrawal(@SuppressWarnings("rawtypes") Map obj){
		return api.addWithdrawal(obj);
	}
	
	public RequestResult isPayPsw(String userId){
		return api.isPayPsw(userId);
	}
	
	public RequestResult isPayInfo(String userId){
		return api.isPayInfo(userId);
	}
	
	public RequestResult updPayInfo(PayInfo payinfo){
		return api.updPayInfo(payinfo);
	}
	
	public RequestResult updPayPsw(PayInfo psw){
		return api.updPayPsw(psw);
	}
	
	/**
	 * The account and real name are DES-encrypted before sending; userId goes in plain.
	 */
	public RequestResult updAlipay(String userId,String aliPayAccount,String aliPayRealName){
		aliPayAccount=DES.encrypt(aliPayAccount);
		aliPayRealName=DES.encrypt(aliPayRealName);
		return api.updAlipay(userId, aliPayAccount, aliPayRealName);
	}
}
