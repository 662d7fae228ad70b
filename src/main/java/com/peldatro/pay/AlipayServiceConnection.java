/*
 * Receives the Alipay service binding for an AlipayPayer, stores the remote interface on it and
 * wakes the thread waiting on its bindCount lock.
 */
package com.peldatro.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

/**
 * 支付宝支付服务绑定
 */
final class AlipayServiceConnection implements ServiceConnection {

    final AlipayPayer owner;

    AlipayServiceConnection(AlipayPayer alipayPayer) {
        owner = alipayPayer;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Setting alixPay and notifying under the same lock lets PayTask's wait see the new value.
        synchronized (owner.bindCount) {
            owner.alixPay = IAlixPay.Stub.asInterface(iBinder);
            owner.bindCount.notify();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        owner.alixPay = null;
    }
}
