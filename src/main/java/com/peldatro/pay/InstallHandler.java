/*
 * Handler that, on a message with what 2 carrying an archive path, closes the updater's progress
 * display and asks the user whether to install, attaching InstallClickListener and
 * CancelClickListener to the two buttons.
 */
package com.peldatro.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class InstallHandler extends Handler {
	InstallHandler(ApkUpdater manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			switch (message.what)
	        {

	        case 2 :
	            manager.dismissProgress();
	            String pathName = (String)message.obj;
	            // ask the user whether to install the downloaded package
	            Context context = manager.context;
	            AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            builder.setIcon(2130837636);
	            builder.setTitle(context.getResources().getString(2131165200));
	            builder.setMessage(context.getResources().getString(2131165201));
	            builder.setPositiveButton(2131165203, new InstallClickListener(manager, pathName, context));
	            builder.setNegativeButton(context.getResources().getString(2131165204), new CancelClickListener(manager));
	            builder.show();
	            break;
	        }
	        // Other message codes reach only the base handler; any exception while building or
	        // showing the dialog is printed and dropped.
	        super.handleMessage(message);
		}catch(Exception e){
			e.printStackTrace(); 
		}
    }

	final ApkUpdater manager;
}
