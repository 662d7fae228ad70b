// Stand-in for the Alipay secure-pay service interface: billing is not rebuilt, so every payment answers "not paid".
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;

public interface IAlixPay {
	/** Registers a callback for the pay screens. */
	void a(IRemoteServiceCallback callback);

	/** Pays for the order and returns the result text: resultStatus={..};memo={..};result={..}. */
	String a(String orderInfo);

	/** Unregisters the callback. */
	void b(IRemoteServiceCallback callback);

	class Stub extends Binder implements IAlixPay {
		private static volatile boolean answerPaid;

		/** For tests only: makes the stand-in answer the next payments as paid (or not). */
		public static void setAnswerPaid(boolean paid) {
			answerPaid = paid;
		}

		/** The service behind the binder; with no such service bound, this stand-in. */
		public static IAlixPay asInterface(IBinder binder) {
			if (binder instanceof IAlixPay) {
				return (IAlixPay) binder;
			}
			return new Stub();
		}

		/** The stand-in opens no pay screens, so it never calls back. */
		@Override
		public void a(IRemoteServiceCallback callback) {
		}

		/** Status 9000 is the one the app reads as paid; there is no signed result to check. */
		@Override
		public String a(String orderInfo) {
			if (answerPaid) {
				return "resultStatus={9000};memo={};result={}";
			}
			return "resultStatus={0};memo={未支付};result={}";
		}

		@Override
		public void b(IRemoteServiceCallback callback) {
		}
	}
}
