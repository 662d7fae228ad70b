/*
 * Remote contract behind PayApi's "pay" endpoint for payment account info, withdrawals, and
 * checking and updating the pay password and pay info. All calls return RequestResult except
 * getCarbonCard, which returns a bare Double.
 */
package com.peldatro.hessian;

import com.peldatro.api.model.PayInfo;
import com.peldatro.api.model.RequestResult;

import java.util.Map;

public abstract interface IPayAPI {

	public RequestResult getAliPayInfo();

	public Double getCarbonCard(String carbonCard);

	public RequestResult addWithdrawal(@SuppressWarnings("rawtypes") Map obj);

	public RequestResult isPayPsw(String userId);

	public RequestResult isPayInfo(String userId);

	public RequestResult updPayInfo(PayInfo payinfo);

	public RequestResult updPayPsw(PayInfo psw);

	public RequestResult updAlipay(String userId, String aliPayAccount,
			String aliPayRealName);
}
