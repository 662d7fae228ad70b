/*
 * Hessian proxy factory whose proxies route calls through HessianHttpProxy; it also holds the
 * retry counter and session cookie those handlers share. Each instance allows overloaded method
 * names, does not ask for Hessian 2 replies, and reads with a 30 s timeout.
 */
package com.peldatro.hessian;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.HessianRemoteObject;
import com.peldatro.App;
import com.peldatro.utils.LocalPrefs;
import com.peldatro.utils.PrefsWrapper;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;

public class MyHessianFactory extends HessianProxyFactory {

	@SuppressWarnings("unused")
	static int retryCount = 0;
	@SuppressWarnings("unused")
	static String cookieCache;

	public MyHessianFactory() {
		super();
		this.setOverloadEnabled(true);
		this.setHessian2Reply(false);
		this.setDebug(LocalPrefs.reportErrors);
		this.setReadTimeout(30000);
	}

	/**
	 * Called before login and registration so they start with no session cookie, either in memory
	 * or in preferences.
	 */
	public static void clearCookieCache() {
		cookieCache = null;

		try {
			PrefsWrapper prefs = new PrefsWrapper(App.getContext());
			prefs.removePreference("cookie");
			prefs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Object create(Class type, String url, ClassLoader loader)
			throws MalformedURLException {
		URL urlInstance = new URL(url);

		HessianHttpProxy handler = new HessianHttpProxy(this, urlInstance);
		// The proxy implements both the API and HessianRemoteObject, with a new HessianHttpProxy
		// for each proxy created.
		return Proxy.newProxyInstance(loader, new Class[] { type, HessianRemoteObject.class }, handler);
	}
}
