/*
 * Shared constants: four error-type strings and three payment-form codes, where 1 and 2 are single
 * payment methods and 3 allows both.
 */
package com.peldatro.hessian;

public class ServerEnum {
	public static final String ERROR_TYPE_INFO = "info";
	public static final String ERROR_TYPE_CRASH = "crash";
	public static final String ERROR_TYPE_EXCEPTION = "exception";
	public static final String ERROR_TYPE_ERROR="error";
	
	public final static int PAY_FORM_TANKA = 1;// 速卡
	public final static int PAY_FORM_CASH = 2;// 现金
	public final static int PAY_FORM_ALL = 3;// 速卡也现金
}
