package com.peldatro.ui.widgets;

import android.view.View;

/**
 * Negative click: with a listener set, the dialog stays open unless that listener dismisses it.
 */
class CheckDialog$Builder$2 implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        if(builder.negativeListener != null)
            builder.negativeListener.onClick(dialog, -2);
        else
            dialog.dismiss();
    }

    CheckDialog$Builder$2( CheckDialog$Builder builder,  CheckDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    final  CheckDialog$Builder builder;
    private final  CheckDialog dialog;
}
