/*
 * Fetches a URL with a blocking HTTP GET and returns the body decoded as UTF-8. Each call opens
 * its own connection and disconnects in finally, even when reading fails.
 */
package com.peldatro.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtils {

	/**
	 * GET 请求，返回响应内容（UTF-8）
	 */
	public static String httpGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Separate 30-second limits apply to connecting and to each read. A timeout throws a
		// subtype of IOException.
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		try {
			// A status of 400 or above makes getInputStream throw an IOException, so error bodies
			// are never returned.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
