/*
 * Dialog button listener that does nothing, so pressing it only closes the install prompt.
 */
package com.peldatro.pay;

import android.content.DialogInterface;

final class CancelClickListener
	implements android.content.DialogInterface.OnClickListener {

CancelClickListener(ApkUpdater manager) {
	this.manager = manager;
}

@Override
public final void onClick(DialogInterface dialoginterface, int i) {
}

final ApkUpdater manager;
}
