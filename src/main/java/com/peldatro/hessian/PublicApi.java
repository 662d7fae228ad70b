/*
 * Client for the "public" endpoint that adds client-side steps around an IPublicAPI proxy. Login
 * and registration clear the shared session cookie, DES-encrypt the username and password, and
 * attach HessianUtils.getClientInfo(). They return null if the call or its logging throws.
 * getVerifyCode and getAutoRegResult raise the factory's read timeout to 50 s around the call, and
 * getHead turns the returned image bytes into a Bitmap.
 */
package com.peldatro.hessian;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.utils.DES;
import com.peldatro.utils.LocalPrefs;

public class PublicApi {

	MyHessianFactory factory;
	IPublicAPI api;

	public PublicApi() {

		String url = LocalPrefs.hessianUrl + "public";
		factory = new MyHessianFactory();
		try {
			api = (IPublicAPI) factory.create(IPublicAPI.class, url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public RequestResult getVersion() {
		return api.getVersion(App.getCurrentUser().getUsername(), "sharecar");
	}

	public RequestResult checkImsi(String imsi) {
		return api.checkImsi(imsi, HessianUtils.getClientInfo());
	}

	/**
	 * Clearing the cookie first keeps an old session off the login request, and any Set-Cookie on
	 * its response becomes the new session. HessianHttpProxy uses this method to log in again; a
	 * null return there ends in its generic error.
	 */
	public RequestResult loginImsi(String username, String password, String imsi) {
		MyHessianFactory.clearCookieCache();
		RequestResult result = null;
		try {
			result = api.loginImsi(DES.encrypt(username), DES.encrypt(password), imsi,
					HessianUtils.getClientInfo());
			// A null result throws here, and the method then returns null.
			System.out.println(result.getMsg());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public RequestResult regUserImsi(String username, String password, String phone, String valiCode) {
		MyHessianFactory.clearCookieCache();
		RequestResult result = null;
		try {
			result = api.regUserImsi(DES.encrypt(username), DES.encrypt(password), phone, valiCode,
					HessianUtils.getClientInfo());
			System.out.println(result.getMsg());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public RequestResult regUser(String username, String password, String phone, String valiCode, String mine_phone) {
		MyHessianFactory.clearCookieCache();
		RequestResult result = null;
		try {
			result = api.regUser(DES.encrypt(username), DES.encrypt(password), phone, valiCode,
					mine_phone, HessianUtils.getClientInfo());
			System.out.println(result.getMsg());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public RequestResult getVerifyCode(String phone) {
		// Set back to the 30 s value that MyHessianFactory's constructor uses, once the call
		// returns.
		factory.setReadTimeout(50000);
		RequestResult result = api.getVerifyCode(phone);
		factory.setReadTimeout(30000);
		return result;
	}

	public RequestResult getCarLine(String userId) {
		return api.getCarLine(userId);
	}

	public Bitmap getHead(String userId) {
		RequestResult map = api.getHead(userId);
		Bitmap bitMap = null;
		// Returns null when the result is not correct or when BitmapFactory cannot decode the
		// "file" bytes.
		if (map.isCorrect()) {
			byte[] test = (byte[]) map.getObj("file");
			try {
				bitMap = BitmapFactory.decodeByteArray(test, 0, test.length);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bitMap;
	}

	@SuppressWarnings("unchecked")
	public RequestResult getRegPhone() {
		return api.getRegPhone();
	}

	@SuppressWarnings("unchecked")
	public RequestResult addClientError(String content, String userId, String imsi, int versionCode) {
		return api.addClientError(content, userId, imsi, versionCode);
	}
	
	
	@SuppressWarnings("unchecked")
	public RequestResult getAutoRegResult(String verifyCode) {
		factory.setReadTimeout(50000);
		RequestResult result = api.getAutoRegResult(HessianUtils.getClientInfo(), verifyCode);
		factory.setReadTimeout(30000);
		return result;
	}
}
