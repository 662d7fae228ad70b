package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Dialog that lets the user pick role 1 or 2, with a box to stop it showing again.
 */
public class HomeIdentityChooseDialog extends Dialog {

	Button role2Button;
	Button role1Button;
	CheckBox notShowAgainBox; //不再显示
	
	public HomeIdentityChooseDialog(Context context){
		super(context, 2131230727);
	}
	
    /**
     * dismissListener may be null; the builder then sets no dismiss listener.
     */
    public static void showDialog(Context context, String title, DialogInterface.OnDismissListener dismissListener) {
        new HomeIdentityChooseDialog$Builder(context).setTitle(title).setOnDismissListener(dismissListener).create().show();
    }

}
