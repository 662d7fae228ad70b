/*
 * Wraps android.util.Log. reportException also logs the exception and, when
 * LocalPrefs.reportErrors is true, sends the tag and stack trace with the app version code through
 * PublicApi on a new thread.
 */
package com.peldatro.utils;

import android.content.Context;
import android.util.Log;

import com.peldatro.App;
import com.peldatro.hessian.PublicApi;
import com.peldatro.hessian.ServerEnum;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志，异常在后台线程报告给服务端
 */
public class MyLog {

	private static final String TAG = "peldatro";

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logError(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void logException(String tag, Exception e) {
		Log.e(tag, String.valueOf(e.getMessage()), e);
	}

	/**
	 * source 可以是 this、标签字符串或 Context
	 */
	public static void reportException(Object source, final Exception e) {
		// A String source is used as the tag itself, null gives the default tag, and any other
		// object gives its class name.
		final String tag = source == null ? TAG : source instanceof String ? (String) source
				: source.getClass().getName();
		Log.e(tag, String.valueOf(e), e);
		if (!LocalPrefs.reportErrors) {
			return;
		}
		// Each report starts its own thread, so the caller does not wait for the upload.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					StringWriter writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					// The report text is the tag on the first line, followed by the full stack
					// trace.
					printWriter.println(tag);
					e.printStackTrace(printWriter);
					printWriter.close();
					Context context = App.getContext();
					int versionCode = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode;
					new PublicApi().addClientError(App.getCurrentUser().getUsername(),
							writer.toString(), ServerEnum.ERROR_TYPE_EXCEPTION, versionCode);
				} catch (Throwable t) {
					// Every failure inside the thread is only logged as a warning, so reporting
					// never throws into the app.
					Log.w(TAG, "report failed", t);
				}
			}
		}).start();
	}
}
