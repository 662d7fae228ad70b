// Stand-in for the Alipay secure-pay service's callback interface: the stand-in service never calls it.
package com.alipay.android.app;

import android.os.Binder;

public interface IRemoteServiceCallback {

	abstract class Stub extends Binder implements IRemoteServiceCallback {
	}
}
