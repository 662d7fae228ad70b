package com.peldatro.ui.widgets;

import android.view.View;

import com.peldatro.App;
import com.peldatro.utils.PrefsWrapper;

/**
 * Role 2 button. The role is set before dismiss, so the dismiss listener already sees role 2.
 */
class HomeIdentityChooseDialog$Builder$1 implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
    	App.getCurrentUser().setRole(2);
    	if(dialog.notShowAgainBox.isChecked()) {
    		// The preference is written only when the box is checked and is never cleared here.
    		new PrefsWrapper(builder.context).putBoolean("not_show_identity_dialog", true);
    	}
        dialog.dismiss();
    }

    HomeIdentityChooseDialog$Builder$1( HomeIdentityChooseDialog$Builder builder1,  HomeIdentityChooseDialog dialog1)
    {
        builder = builder1;
        dialog = dialog1;
    }

    final HomeIdentityChooseDialog$Builder builder;
    private final HomeIdentityChooseDialog dialog;
}
