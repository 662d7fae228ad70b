/*
 * Reads package info from an archive file, lets the ApkUpdater check it, saves the file under the
 * returned name when non-null, and always posts what 2 with the path to the updater's handler.
 */
package com.peldatro.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Message;

final class ApkInfoTask
	implements Runnable {

ApkInfoTask(ApkUpdater manager, String pathName) {
	this.manager = manager;
	apkPath = pathName;
}

@Override
public final void run() {
	Context context = manager.context;
	String s = apkPath;
	PackageInfo packageinfo = context.getPackageManager().getPackageArchiveInfo(s, 128);
	String real_name = manager.checkApkInfo(packageinfo);
	if (real_name != null) {
		manager.saveApk(real_name, apkPath);
	}
	Message message = new Message();
	message.what = 2;
	message.obj = apkPath;
	manager.handler.sendMessage(message);
}

final ApkUpdater manager;
private final String apkPath;
}
