package com.peldatro.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldatro.R;

/**
 * Holds the title, button texts, listeners and flags; nothing is built until create().
 */
public class CheckDialog$Builder
{

    public final CheckDialog create()
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        CheckDialog dialog = new CheckDialog(context);
        View layout = inflater.inflate(R.layout.check_dialog, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(-1, -2));
        ((TextView)layout.findViewById(R.id.title)).setText(title);
        if(positiveText != null)
        {
            Button button = (Button)layout.findViewById(R.id.positiveButton);
            button.setText(positiveText);
            button.setOnClickListener(new  CheckDialog$Builder$1( this, dialog));
        } else
        {
            // 8 is View.GONE, so a null button text removes the button from the layout.
            layout.findViewById(R.id.positiveButton).setVisibility(8);
        }
        if(negativeText != null)
        {
            Button positiveButton = (Button)layout.findViewById(R.id.negativeButton);
            positiveButton.setText(negativeText);
            ((Button)layout.findViewById(R.id.negativeButton)).setOnClickListener(new  CheckDialog$Builder$2(this, dialog));
        } else
        {
            layout.findViewById(R.id.negativeButton).setVisibility(8);
        }
        // The boxes must be assigned before applyFlags, which dereferences every one of them.
        dialog.checkBox1  = (CheckBox) layout.findViewById(R.id.check_type1);
        dialog.checkBox2  = (CheckBox) layout.findViewById(R.id.check_type2);
        dialog.checkBox3  = (CheckBox) layout.findViewById(R.id.check_type3);
        dialog.checkBox4  = (CheckBox) layout.findViewById(R.id.check_type4);
        dialog.checkBox5  = (CheckBox) layout.findViewById(R.id.check_type5);
        dialog.checkBox6  = (CheckBox) layout.findViewById(R.id.check_type6);
        dialog.checkBox7  = (CheckBox) layout.findViewById(R.id.check_type7);
        
        CheckDialog.applyFlags(dialog, flags);
        
        // setContentView replaces the content added by addContentView with the same layout.
        dialog.setContentView(layout);
        if(dismissListener != null)
            dialog.setOnDismissListener(dismissListener);
        dialog.setContentView(layout);
        if(keyListener != null)
            dialog.setOnKeyListener(keyListener);
        if(dismissListener != null)
            dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /**
     * Returns void and so cannot be chained; showDialog calls it on its own line.
     */
    public final void setFlags(int flags) {
    	this.flags = flags;
    }
    
    public final void setMessage(String s)
    {
        message = s;
    }

    public final CheckDialog$Builder setNegativeButton(String s, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        negativeText = s;
        negativeListener = onclicklistener;
        return this;
    }

    public final CheckDialog$Builder setPositiveButton(String s, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        positiveText = s;
        positiveListener = onclicklistener;
        return this;
    }

    public final CheckDialog$Builder setTitle(String s)
    {
        title = s;
        return this;
    }

    public CheckDialog$Builder(Context context1)
    {
        context = context1;
    }

    private Context context;
    private String negativeText;
    android.content.DialogInterface.OnClickListener negativeListener;
    private android.content.DialogInterface.OnDismissListener dismissListener;
    android.content.DialogInterface.OnClickListener positiveListener;
    private android.content.DialogInterface.OnKeyListener keyListener;
    private String positiveText;
    private String title;
    /**
     * Defaults to 0, which leaves every box unchecked.
     */
    private int flags;
    private String message;


}
