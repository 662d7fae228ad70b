/*
 * Intercepts every call on proxies made by MyHessianFactory. Requests send the session cookie from
 * MyHessianFactory.cookieCache, which is loaded from preferences on first use, and a Set-Cookie
 * response replaces both that cache and the saved preference. invoke retries failed calls and maps
 * errors to RequestResult objects with code 4000. On a "no login" error or a 4006 result it logs
 * in again with the current user's stored credentials and repeats the call once. The retry count
 * and the cookie are static, so all proxies share them.
 */
package com.peldatro.hessian;

import com.a.a.b;
import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianProxy;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.client.HessianRuntimeException;
import com.peldatro.App;
import com.peldatro.api.model.IRequestResult;
import com.peldatro.api.model.RequestResult;
import com.peldatro.model.User;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MyLog;
import com.peldatro.utils.PrefsWrapper;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
class HessianHttpProxy extends HessianProxy {

	HessianHttpProxy(HessianProxyFactory factory, URL url) {
		super(url, factory);
	}

	private final static String COOKIE_SET = "Set-Cookie";

	/**
	 * Uses the cached cookie if there is one; otherwise it reads the "cookie" preference once and
	 * caches it. With nothing saved, no Cookie header is added, and preference errors are only
	 * printed.
	 */
	@Override
	protected void addRequestHeaders(URLConnection conn) {
		if (MyHessianFactory.cookieCache != null) {
			conn.setRequestProperty("Cookie", MyHessianFactory.cookieCache);
		} else {
			try {
				PrefsWrapper prefs = new PrefsWrapper(App.getContext());
				String savedCookie = prefs.getString("cookie", true);
				prefs.close();
				if (savedCookie != null) {
					MyHessianFactory.cookieCache = savedCookie;
					conn.setRequestProperty("Cookie", MyHessianFactory.cookieCache);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void parseResponseHeaders(URLConnection conn) {
		List<String> cookie = null;
		try {
			// Tries the lowercase key first and then the mixed-case one, so either spelling in the
			// header map is found.
			cookie = conn.getHeaderFields().get("set-cookie");
			if (cookie == null) {
				cookie = conn.getHeaderFields().get(COOKIE_SET);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (cookie != null && !cookie.equals(MyHessianFactory.cookieCache)) {
			String host = conn.getURL().getHost();

			// only the first Set-Cookie header is stored
			for (String strCookie : cookie) {
				if (host == null) {
					throw new IllegalArgumentException("Parameter \"host\" must not be null");
				}
				if (strCookie == null) {
					throw new IllegalArgumentException(
							"Parameter \"setCookieString\" must not be null");
				}
				b newCookie = new b();
				// The first part is the name=value pair, with a literal "Set-Cookie: " prefix
				// removed. For "JSESSIONID=abc; Path=/; Secure" the value kept is
				// "JSESSIONID=abc", and the rest only sets fields of b.
				String[] strs = (strCookie).split(";\\s*");
				newCookie.a = host;
				newCookie.b = strs[0].startsWith("Set-Cookie: ") ? strs[0].substring(12) : strs[0];
				if (newCookie.b.startsWith("JSESSIONID=")) {
					newCookie.f = newCookie.b.substring(11);
				}
				for (int i = 1; i < strs.length; i++) {
					if ("secure".equalsIgnoreCase(strs[i])) {
						newCookie.g = true;
					} else if (strs[i].indexOf('=') > 0) {
						String[] pair = strs[i].split("=");
						if ("expires".equalsIgnoreCase(pair[0])) {
							newCookie.c = pair[1];
						} else if ("domain".equalsIgnoreCase(pair[0])) {
							newCookie.e = pair[1];
						} else if ("path".equalsIgnoreCase(pair[0])) {
							newCookie.d = pair[1];
						}
					}
				}
				// Only that pair goes into the shared cache and the "cookie" preference, so the
				// next request sends exactly it. If saving the preference fails, the failure is
				// reported and the cached value is kept.
				MyHessianFactory.cookieCache = newCookie.b;
				try {
					PrefsWrapper prefs = new PrefsWrapper(App.getContext());
					prefs.putString("cookie", MyHessianFactory.cookieCache, true);
					prefs.close();
				} catch (Exception ex) {
					MyLog.reportException(this, ex);
				}
				return;
			}
		}
	}

	/**
	 * Every error result has code 4000 and the given message.
	 */
	IRequestResult getErrorResult(Method method, String msg) {
		IRequestResult obj = new RequestResult();
		try {
			obj = new RequestResult();
			obj.setCode(4000);
			obj.setMsg(msg);
		} catch (Exception ex) {
		}

		return obj;
	}

	@SuppressWarnings("unused")
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// Starts as the generic error with needRelogin true, so a ClassCastException, which
		// changes neither, still goes on to re-login.
		Object result = getErrorResult(method, "服务异常");
		boolean needRelogin = true;

		try {
			Object obj = null;
			long startTime = (new Date()).getTime();
			try {
				obj = super.invoke(proxy, method, args);
			} catch (Throwable ex) {
				ex.printStackTrace();
				// limited retries within ten seconds of the first attempt
				if (MyHessianFactory.retryCount++ < 7 && (new Date()).getTime() - startTime < 10000) {
					// The check passes while the shared count is 0 to 6. A null message, or one
					// containing EPIPE or 500, is retried recursively after 100 ms. Any other
					// failure gets one direct extra call, and its exception reaches the outer
					// catch blocks. Once the limit is passed, obj stays null.
					if (ex.getMessage() == null || ex.getMessage().contains("EPIPE")
							|| ex.getMessage().contains("500")) {
						try {
							Thread.sleep(100);
						} catch (Exception ex2) {
						}
						return this.invoke(proxy, method, args);
					}
					obj = super.invoke(proxy, method, args);
				}
			}
			MyHessianFactory.retryCount = 0;

			if (obj instanceof IRequestResult) {
				result = obj;
				// Code 4006 keeps needRelogin true; any other result object is returned as is.
				if (result != null && ((IRequestResult) obj).getCode() == 4006) {
					needRelogin = true;
				} else {
					needRelogin = false;
				}
			} else if (obj != null) {
				result = obj;
				needRelogin = false;
			} else {
				result = getErrorResult(method, "服务异常");
				needRelogin = false;
			}
		} catch (HessianConnectionException ex) {
			result = getErrorResult(method, "网络连接失败，请检查您的网络是否正常");
			needRelogin = false;
		} catch (ClassCastException ex) {
		} catch (HessianRuntimeException ex) {
			// A "no login" message keeps the generic error and goes on to re-login.
			if (ex.getMessage().contains("no login")) {
				needRelogin = true;
			} else {
				result = getErrorResult(method, "网络连接失败，请检查您的网络是否正常");
				needRelogin = false;
			}
		} catch (Throwable ex) {
			if (ex.getMessage() == null || !ex.getMessage().contains("no login")) {
				result = getErrorResult(method, "服务异常");
				needRelogin = false;
			} else {
				needRelogin = true;
			}
		}

		// Re-login uses PublicApi.loginImsi, which clears the cookie first. On success, the
		// returned user map's username, role, nickname, phone and city code are copied into the
		// current user and saved. The call is then made once more, without retries. A null login
		// result or a non-numeric role ends in the generic error.
		if (needRelogin) {
			try {
				User curUser = App.getCurrentUser();
				if (curUser.getUsername().length() > 0 && curUser.getPassword().length() > 0) {
					PublicApi api = new PublicApi();
					RequestResult response = api.loginImsi(curUser.getUsername(),
							curUser.getPassword(), CommonUtils.getDeviceUniqueId(App.getContext()));

					if (response.isCorrect()) {
						@SuppressWarnings("unchecked")
						Map<String, Object> u = (Map<String, Object>) response.getObj("user");
						new User();

						curUser.setUsername(u.get("username").toString());
						curUser.setRole(Integer.parseInt(u.get("role").toString()));
						curUser.setNickname(u.get("nickname").toString());
						curUser.setPhone(u.get("phone").toString());

						curUser.getCity().setCityCode(u.get("cityCode").toString());

						App.setCurrentUser(curUser);
						App.getCurrentUser().saveToPrefs(App.getContext());

						Object obj = super.invoke(proxy, method, args);

						if (obj != null) {
							result = obj;
						} else {
							// 仍然认证错误
							result = getErrorResult(method, "认证失败，请重新登录");
							App.getContext();
						}
					}
				} else {
					result = getErrorResult(method, "认证失败，请重新登录");
				}
			} catch (Throwable ex) {
				result = getErrorResult(method, "服务异常");
			}
		}
		return result;
	}
}
