package com.peldatro.ui.widgets;

import android.view.View;

/**
 * Positive click: with a listener set, the dialog is not dismissed here, so that listener must
 * dismiss it.
 */
class CheckDialog$Builder$1 implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        if(builder.positiveListener != null) 
        {
            // -1 is DialogInterface.BUTTON_POSITIVE.
            builder.positiveListener.onClick(dialog, -1);
        } else
        {
            dialog.dismiss();
        }
    }

    CheckDialog$Builder$1( CheckDialog$Builder builder,  CheckDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    final  CheckDialog$Builder builder;
    private final  CheckDialog dialog;
}
