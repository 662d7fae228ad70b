/*
 * Static helpers: Base64 text from bytes, a ClientInfo naming this app with its channel and
 * version, and a Bitmap downloaded over HTTP.
 */
package com.peldatro.hessian;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldatro.App;
import com.peldatro.api.model.ClientInfo;
import com.peldatro.pay.Base64;
import com.peldatro.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HessianUtils {

	/**
	 * Read from the manifest metadata on the first getClientInfo call and reused after that; a
	 * null result is read again next time.
	 */
	static String appSource = null;

	/**
	 * Returns null if data is null or encoding throws.
	 */
	public static String bytesToBase64(byte[] data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(data, 0, data.length);
			return Base64.encode(bos.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (Exception ex) {
			}
		}

		return null;
	}

	public static ClientInfo getClientInfo() {
		if (appSource == null) {
			appSource = CommonUtils.getAppMetaData(App.getContext(),
					"UMENG_CHANNEL");
		}

		ClientInfo ci = new ClientInfo();
		ci.setAppName("sharecar");
		ci.setAppSource(appSource);
		ci.setAppVersion("15");

		return ci;
	}

	/**
	 * Returns null on a bad URL, a connection failure, or data BitmapFactory cannot decode.
	 */
	public static Bitmap getHttpBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setConnectTimeout(60000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception ex) {
		}
		return bitmap;
	}

}
