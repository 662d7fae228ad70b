/*
 * Button listener that makes the downloaded archive world-readable and opens it with a VIEW intent
 * carrying the Android package type, so the system can offer to install it.
 */
package com.peldatro.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

final class InstallClickListener
	implements android.content.DialogInterface.OnClickListener {

InstallClickListener(ApkUpdater manager, String pathName, Context context) {
	this.manager = manager;
	apkPath = pathName;
	this.context = context;
}

@Override
public final void onClick(DialogInterface dialoginterface, int i) {
	Context context = this.context;
	String s = apkPath;
	Intent intent = new Intent("android.intent.action.VIEW");
	try {
		String[] cmd = { "chmod", "644", s };
		Runtime runtime = Runtime.getRuntime();
		// The chmod runs as a separate process that is not waited for, and a failure to start it
		// is only printed, so the intent is sent either way.
		runtime.exec(cmd);
	} catch (IOException e) {
		e.printStackTrace();
	}
	intent.addFlags(0x10000000);
	intent.setDataAndType(
			Uri.parse((new StringBuilder("file://")).append(apkPath)
					.toString()),
			"application/vnd.android.package-archive");
	context.startActivity(intent);

}

final ApkUpdater manager;
private final Context context;
private final String apkPath;
}
