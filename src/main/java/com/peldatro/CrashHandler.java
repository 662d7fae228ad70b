/*
 * Replaces the thread default uncaught-exception handler with a singleton. On a crash it collects
 * the app version and the static fields of Build into a shared map, writes them with the full
 * cause chain to a dated log file on external storage, reports the same text through PublicApi,
 * and then kills the process. init must run with a context before a crash, since the version
 * lookup uses that context and the report reads the current user from App.
 */
package com.peldatro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.peldatro.hessian.PublicApi;
import com.peldatro.hessian.ServerEnum;
import com.peldatro.model.User;
import com.peldatro.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * 
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	// CrashHandler实例
	private static CrashHandler instance = new CrashHandler();
	// 程序的Context对象
	Context context;
	// 用来存储设备信息和异常信息
	private Map<String, String> extraInfo = new HashMap<String, String>();
	/**
	 * Day-granular, so every crash on the same date appends to one file.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 保存错误信息到文件中
	 * @param ex
	 * @return 返回文件名称
	 */
	public final String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n").append(new Date().toLocaleString()).append("\n");
		// 添加应用和机器信息
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		 
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Causes are printed once more after the top trace, which itself already ends with its
		// Caused by sections.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		String fileName = null;
		// 保存crash日志
		try {
			String time = dateFormat.format(new Date());
			// fileName is set before the storage check, so it is returned even when storage is not
			// mounted and no file is written; only an exception, including a failed upload, turns
			// it back to null.
			fileName = "crash-" + time + ".log";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String logPath = Environment.getExternalStorageDirectory().getPath() + "/ShareCar/crash/";
				File dir = new File(logPath);
				if (!dir.exists())
					dir.mkdirs();
				FileOutputStream fos = new FileOutputStream(logPath + fileName, true);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}

			PublicApi api = new PublicApi();
			User user = App.getCurrentUser();
			String userName = user.getUsername();
			// The upload runs on the crashing thread after the local write, so a write failure
			// skips it.
			api.addClientError(userName, sb.toString(), ServerEnum.ERROR_TYPE_CRASH, 688);
		} catch (Exception e) {
			e.printStackTrace();
			fileName = null;
		}
		return fileName;
	}

	public final void init(Context ctx) {
		context = ctx;
		// The previous handler is kept for the case where a crash is not processed here.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 * */
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		boolean processed = false;
		if (ex != null) {
			ex.printStackTrace();
			new CrashUploadThread(this).start();
			// 收集设备信息
			Context ctx = context;
			try {
				// 获取app版本信息
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String versionName = pi.versionName == null ? "null"
							: pi.versionName;
					String versionCode = pi.versionCode + "";
					extraInfo.put("versionName", versionName);
					extraInfo.put("versionCode", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				MyLog.logError("CrashHandler",
						"an error occured when collect package info", e);
			}
			// 获取设备信息
			Field[] fields = Build.class.getDeclaredFields();
			// 遍历字段
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					// Non-static or null fields throw inside the loop body and are only logged, so
					// one bad field does not stop the rest.
					extraInfo.put(field.getName(), field.get(null).toString()); 
					MyLog.logDebug("CrashHandler", field.getName() + " : "
							+ field.get(null)); 
				} catch (Exception e) {
					MyLog.logError("CrashHandler",
							"an error occured when collect crash info", e);
				}
			}
			// 保存日志文件
			saveCrashLog(ex);

			processed = true;
		}
		// With a non-null throwable processed is always true, so the default handler is reached
		// only for a null throwable; otherwise, and also when no default handler exists, the
		// process waits three seconds and then ends itself.
		if (!processed && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// 如果自己处理了异常，则不会弹出错误对话框，则需要手动退出app
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				MyLog.logError("CrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1); 
		}
	}
}
