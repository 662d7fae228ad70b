/*
 * Starts a payment by binding, once, to the remote service named by the IAlixPay interface and
 * handing the order to a PayTask on a new thread; the connection and callback objects receive this
 * payer and share its fields.
 */
package com.peldatro.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

/**
 * This class invoke alipay to pay. <br>
 */
public final class AlipayPayer{
	
	public AlipayPayer(){
	}
	
	public final boolean pay(String orderInfo, Handler callback,  Activity activity) {
		// A payer runs one payment at a time; a second call while paying returns false without
		// starting anything.
		if (paying)
			return false;
		paying = true;
		this.activity = activity;
		if (alixPay == null) {
			// a service intent must name its package: the one whose service ApkUpdater found
			Intent intent = new Intent(IAlixPay.class.getName());
			intent.setPackage(activity.getPackageManager().resolveService(intent, 0).serviceInfo.packageName);
			this.activity.getApplicationContext().bindService(
					intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		}

		new Thread(new PayTask(this, orderInfo, callback)).start();
		return true;
	}
    
	Activity activity = null;
    
    static String tag = "MobileSecurePayer"; // tag name
    
    Integer bindCount = 0;
    IAlixPay alixPay = null;
    boolean paying = false;
    ServiceConnection serviceConnection = new AlipayServiceConnection(this);
    IRemoteServiceCallback remoteCallback = new RemoteServiceCallback(this);
}
