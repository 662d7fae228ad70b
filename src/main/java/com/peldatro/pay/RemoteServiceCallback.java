/*
 * Binder callback stub for the secure-pay service that keeps a reference to the AlipayPayer it
 * serves.
 */
package com.peldatro.pay;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * 安全支付服务的回调，支付期间由 PayTask 注册，支付结束后注销
 */
final class RemoteServiceCallback extends IRemoteServiceCallback.Stub {

	final AlipayPayer owner;

	RemoteServiceCallback(AlipayPayer alipayPayer) {
		owner = alipayPayer;
	}
}
