package com.peldatro.pay;

import android.os.Handler;
import android.os.Message;

/**
 * Calls the bound Alipay service with the order info and posts the result to the handler.
 */
final class PayTask implements Runnable {
    private final String orderInfo;
    final AlipayPayer owner;
    private final Handler handler;
    private final int messageWhat;

    /**
     * messageWhat is always 1, so success and failure reach the handler with the same what and
     * differ only in msg.obj.
     */
    PayTask(AlipayPayer alipayPayer, String s, Handler h) {
        owner = alipayPayer;
        orderInfo = s;
        messageWhat = 1;
        handler = h;
    }

    @Override
    public final void run() {
        // Any failure here, including a null alixPay or a failed remote call, is posted as
        // e.toString() and is not rethrown.
        try {
            /**
             * wait for the service binding,since we are in thread
             */
            synchronized (owner.bindCount) {
                // Waits only when the binding has not arrived yet; AlipayServiceConnection sets
                // alixPay and notifies on this same lock.
                if (owner.alixPay == null)
                    owner.bindCount.wait();
            }
            // The callback is registered before the pay call and removed after it, while the
            // service is still bound.
            owner.alixPay.a(owner.remoteCallback);

            /**
             * call the pay,and get the result
             */
            String s = owner.alixPay.a(orderInfo);
            String temp = AlipayPayer.tag;
            new StringBuilder("After Pay: ").append(s).toString();

            /**
             * update the state of paying
             */
            owner.paying = false;

            /**
             * unregister the callback since we don't need it currently.
             */
            owner.alixPay.b(owner.remoteCallback);
            owner.activity.getApplicationContext().unbindService(owner.serviceConnection);

            Message msg = new Message();
            msg.what = messageWhat;
            msg.obj = s;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = messageWhat;
            msg.obj = e.toString();
            handler.sendMessage(msg);
        }
    }
}
