package com.peldatro.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.widget.Toast;

import com.alipay.android.app.IAlixPay;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 检查安全支付服务是否已安装且为最新版本，否则提示安装随应用附带的安全支付服务
 */
public final class ApkUpdater {
	/**
	 * The secure-pay service shipped with the app, in its assets.
	 */
	static final String PLUGIN_APK = "secure_pay.apk";

	Context context;
	Handler handler;
	private ProgressDialog progressDialog = null;

	public ApkUpdater(Context context) {
		this.context = context;
		handler = new InstallHandler(this);
	}

	/**
	 * Returns true when the service is installed and not older than the shipped one. Otherwise
	 * the shipped one is checked on a thread and offered for install, and false is returned.
	 */
	public boolean checkUpdate() {
		String apkPath = context.getCacheDir().getAbsolutePath() + "/" + PLUGIN_APK;
		boolean shipped = copyAsset(apkPath);
		PackageInfo installed = getInstalledInfo();
		if (installed != null) {
			PackageInfo archive = shipped ? context.getPackageManager().getPackageArchiveInfo(apkPath, 0) : null;
			if (archive == null || installed.versionCode >= archive.versionCode) {
				return true;
			}
		} else if (!shipped) {
			Toast.makeText(context, "未安装安全支付服务，无法支付", Toast.LENGTH_SHORT).show();
			return false;
		}
		progressDialog = ProgressDialog.show(context, null, "正在检测安全支付服务...", false, true);
		new Thread(new ApkInfoTask(this, apkPath)).start();
		return false;
	}

	/**
	 * Returns the file name to keep the archive under when it is a package that can be installed
	 * over the current one, else null.
	 */
	String checkApkInfo(PackageInfo archiveInfo) {
		if (archiveInfo == null) {
			return null;
		}
		PackageInfo installed = getInstalledInfo();
		if (installed != null && (!installed.packageName.equals(archiveInfo.packageName)
				|| installed.versionCode >= archiveInfo.versionCode)) {
			return null;
		}
		return archiveInfo.packageName + "_" + archiveInfo.versionCode + ".apk";
	}

	/**
	 * Keeps a copy of the checked archive under its real name in the app's files.
	 */
	void saveApk(String realName, String path) {
		try {
			copy(new FileInputStream(path), context.getFileStreamPath(realName).getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The package that serves the secure-pay service, or null when none is installed.
	 */
	private PackageInfo getInstalledInfo() {
		try {
			ResolveInfo info = context.getPackageManager().resolveService(new Intent(IAlixPay.class.getName()), 0);
			if (info != null && info.serviceInfo != null) {
				return context.getPackageManager().getPackageInfo(info.serviceInfo.packageName, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean copyAsset(String path) {
		try {
			copy(context.getAssets().open(PLUGIN_APK), path);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void copy(InputStream in, String path) throws Exception {
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
