/*
 * Asks the user to pick one of two roles in a themed dialog with a title, two role buttons and a
 * don't-show-again check box. Builder.create inflates the layout, stores the buttons and box on
 * the dialog and attaches a click listener to each button. A click sets the current user's role to
 * 1 or 2. It also stores not_show_identity_dialog as true in preferences when the box is checked,
 * then dismisses the dialog, which runs any dismiss listener given to the builder. showDialog
 * chains these steps.
 */
package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.utils.PrefsWrapper;

public class HomeIdentityChooseDialog extends Dialog {

	Button role2Button;
	Button role1Button;
	CheckBox notShowAgainBox; //不再显示
	
	/**
	 * Uses the MsgDialog theme; Builder.create fills in the button and box fields.
	 */
	public HomeIdentityChooseDialog(Context context){
		super(context, R.style.MsgDialog);
	}
	
    /**
     * The title and dismiss listener are the only options, and the dismiss listener fires after
     * either role button is pressed.
     */
    public static void showDialog(Context context, String title, DialogInterface.OnDismissListener dismissListener) {
        new Builder(context).setTitle(title).setOnDismissListener(dismissListener).create().show();
    }

    public static class Builder
    {

        public final Builder setOnDismissListener(android.content.DialogInterface.OnDismissListener onDismissListener)
        {
            dismissListener = onDismissListener;
            return this;
        }

        public final Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        /**
         * Builds the dialog but does not show it. The three views must be bound before the
         * listeners are attached, because the listeners read notShowAgainBox on click.
         */
        public final HomeIdentityChooseDialog create()
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            HomeIdentityChooseDialog dialog = new HomeIdentityChooseDialog(context);
            View layout = inflater.inflate(R.layout.home_identity_choose_dialog, null);
            dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView)layout.findViewById(R.id.title)).setText(title);

            dialog.role2Button = (Button) layout.findViewById(R.id.role2_button);
            dialog.role1Button = (Button) layout.findViewById(R.id.role1_button);
            dialog.notShowAgainBox = (CheckBox) layout.findViewById(R.id.not_show_again_checkbox);

            dialog.role2Button.setOnClickListener(new Role2ClickListener( this, dialog));
            dialog.role1Button.setOnClickListener(new Role1ClickListener( this, dialog));

            dialog.setContentView(layout);
            // Without a dismiss listener, the dialog just closes after the role is set.
            if(dismissListener != null)
                dialog.setOnDismissListener(dismissListener);

            return dialog;
        }

        public Builder(Context context)
        {
            this.context = context;
        }

        private android.content.DialogInterface.OnDismissListener dismissListener;
        private String title;
        Context context;

        /**
         * Handles the role2 button. Role 2 is set before the preference write and the dismissal,
         * so a dismiss listener already sees the new role.
         */
        static class Role2ClickListener implements android.view.View.OnClickListener
        {

            @Override
            public void onClick(View v)
            {
            	App.getCurrentUser().setRole(2);
            	if(dialog.notShowAgainBox.isChecked()) {
            		// Only a checked box writes the flag, so an unchecked box leaves any value
            		// stored earlier unchanged.
            		new PrefsWrapper(builder.context).putBoolean("not_show_identity_dialog", true);
            	}
                dialog.dismiss();
            }

            Role2ClickListener( Builder builder,  HomeIdentityChooseDialog dialog)
            {
                this.builder = builder;
                this.dialog = dialog;
            }

            final Builder builder;
            private final HomeIdentityChooseDialog dialog;
        }

        /**
         * Same steps as Role2ClickListener, but sets role 1.
         */
        static class Role1ClickListener implements android.view.View.OnClickListener
        {

            @Override
            public void onClick(View v)
            {
            	App.getCurrentUser().setRole(1);
            	if(dialog.notShowAgainBox.isChecked()) {
            		new PrefsWrapper(builder.context).putBoolean("not_show_identity_dialog", true);
            	}
                dialog.dismiss();
            }

            Role1ClickListener( Builder builder,  HomeIdentityChooseDialog dialog)
            {
                this.builder = builder;
                this.dialog = dialog;
            }

            final Builder builder;
            private final HomeIdentityChooseDialog dialog;
        }
    }
}
