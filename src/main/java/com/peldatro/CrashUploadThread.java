package com.peldatro;

import android.os.Looper;
import android.widget.Toast;

/**
 * 程序崩溃时提示用户：错误报告正在上传，程序即将退出
 */
class CrashUploadThread extends Thread {

	final CrashHandler handler;

	CrashUploadThread(CrashHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// The crashed thread may have no looper of its own, so the toast gets one here.
		Looper.prepare();
		Toast.makeText(handler.context, "很抱歉，程序出现异常，正在上传错误报告，即将退出。", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
