/*
 * Request results expose a numeric code and accept a code and message.
 */
package com.peldatro.api.model;

/**
 * 请求返回结果的接口
 */
public interface IRequestResult {

	public int getCode();
	public void setCode(int code);
	public void setMsg(String msg);
}
