package com.peldatro.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldatro.R;

/**
 * context stays package-visible because the role button listeners use it to write the preference.
 */
public class HomeIdentityChooseDialog$Builder
{

    public final HomeIdentityChooseDialog$Builder setOnDismissListener(android.content.DialogInterface.OnDismissListener onDismissListener)
    {
        dismissListener = onDismissListener;
        return this;
    }

    public final HomeIdentityChooseDialog$Builder setTitle(String s)
    {
        title = s;
        return this;
    }

    public final HomeIdentityChooseDialog create()
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        HomeIdentityChooseDialog dialog = new HomeIdentityChooseDialog(context);
        View layout = inflater.inflate(R.layout.home_identity_choose_dialog, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(-1, -2));
        ((TextView)layout.findViewById(R.id.title)).setText(title);

        dialog.role2Button = (Button) layout.findViewById(R.id.role2_button);
        dialog.role1Button = (Button) layout.findViewById(R.id.role1_button);
        // The listeners read notShowAgainBox at click time, so it must be assigned before any
        // click.
        dialog.notShowAgainBox = (CheckBox) layout.findViewById(R.id.not_show_again_checkbox);
        
        dialog.role2Button.setOnClickListener(new HomeIdentityChooseDialog$Builder$1( this, dialog));
        dialog.role1Button.setOnClickListener(new HomeIdentityChooseDialog$Builder$2( this, dialog));
        
        dialog.setContentView(layout);
        // Both role buttons dismiss the dialog, so this listener runs after either choice.
        if(dismissListener != null)
            dialog.setOnDismissListener(dismissListener);

        return dialog;
    }

    public HomeIdentityChooseDialog$Builder(Context context1)
    {
        context = context1;
    }

    private android.content.DialogInterface.OnDismissListener dismissListener;
    private String title;
    Context context;
}
