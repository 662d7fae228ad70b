/*
 * Shows a styled dialog with a title, up to two buttons and seven check boxes whose checked states
 * map to bits of an int. Builder collects texts, listeners and a flags value. create inflates the
 * layout, wires the buttons, binds the check boxes onto the dialog and pre-checks them from the
 * flags. After the user acts, getFlags reads the boxes back into the same bit layout, from 0x1 for
 * the first box to 0x40 for the seventh. showDialog chains these steps for callers.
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

import com.peldatro.R;

public class CheckDialog extends Dialog {
	CheckBox checkBox1;
	CheckBox checkBox2;
	CheckBox checkBox3;
	CheckBox checkBox4;
	CheckBox checkBox5;
	CheckBox checkBox6;
	CheckBox checkBox7;
	
	/**
	 * Uses the MsgDialog theme. The check box fields are bound only by Builder.create, so getFlags
	 * and applyFlags need a dialog made that way.
	 */
	public CheckDialog(Context context) {
		super(context, R.style.MsgDialog);
	}
	
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int flags) {
        Builder builder = new Builder(context);
        // Both button texts are non-null, so create keeps both buttons visible.
        builder.setPositiveButton("确定", positiveListener).setNegativeButton("取消", negativeListener).setTitle(title).setMessage(message);
        builder.setFlags(flags);
        builder.create().show();
    }

    /**
     * Only ever checks boxes, so a box whose bit is clear keeps whatever state the layout gave it.
     * It must run after create has bound the seven fields. For example, flags 0x5 checks boxes 1
     * and 3.
     */
    public static void applyFlags(CheckDialog dialog, int flags){
    	// 0x1f sets the five lowest bits, so this branch checks boxes 1 to 5, the same outcome the
    	// bitwise branch would give.
    	if(flags == 0x1f) {
    		dialog.checkBox1.setChecked(true);
    		dialog.checkBox2.setChecked(true);
    		dialog.checkBox3.setChecked(true);
    		dialog.checkBox4.setChecked(true);
    		dialog.checkBox5.setChecked(true);
    	} else {
	    	if((flags & 0x1) == 1) {
	    		dialog.checkBox1.setChecked(true);
	    	}
	    	if((flags & 0x2) == 2) {
	    		dialog.checkBox2.setChecked(true);
	    	}
	    	if((flags & 0x4) == 4) {
	    		dialog.checkBox3.setChecked(true);
	    	}
	    	if((flags & 0x8) == 8) {
	    		dialog.checkBox4.setChecked(true);
	    	}
	    	if((flags & 0x10) == 16) {
	    		dialog.checkBox5.setChecked(true);
	    	}
	    	if((flags & 0x20) == 32) {
	    		dialog.checkBox6.setChecked(true);
	    	}
	    	if((flags & 0x40) == 64) {
	    		dialog.checkBox7.setChecked(true);
	    	}
    	}
    }
    
    /**
     * 获取选定的选项标识
     */
    public final int getFlags(){
    	// The result stays zero when no box is checked. For example, boxes 2 and 4 checked give
    	// 0x2 | 0x8 = 0xA.
    	int flags = 0;
    	if(checkBox1.isChecked()) {
    		// Plain assignment equals OR-ing here because flags is still zero at this point.
    		flags = 0x1;
    	}
    	if(checkBox2.isChecked()) {
    		flags |= 0x2;
    	}
    	if(checkBox3.isChecked()) {
    		flags |= 0x4;
    	}
    	if(checkBox4.isChecked()) {
    		flags |= 0x8;
    	}
    	if(checkBox5.isChecked()) {
    		flags |= 0x10;
    	}
    	if(checkBox6.isChecked()) {
    		flags |= 0x20;
    	}
    	if(checkBox7.isChecked()) {
    		flags |= 0x40;
    	}
    	return flags;
    }

    /**
     * Holds the values that create applies. Every setter except setFlags and setMessage returns
     * the builder, so those calls can be chained.
     */
    public static class Builder
    {

        /**
         * Builds the dialog but does not show it, using the MsgDialog style from the CheckDialog
         * constructor. Each button appears only when its text was set.
         */
        public final CheckDialog create()
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CheckDialog dialog = new CheckDialog(context);
            View layout = inflater.inflate(R.layout.check_dialog, null);
            dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView)layout.findViewById(R.id.title)).setText(title);
            if(positiveText != null)
            {
                Button button = (Button)layout.findViewById(R.id.positiveButton);
                button.setText(positiveText);
                // The listener keeps the builder rather than the caller's listener, so it reads
                // positiveListener at click time.
                button.setOnClickListener(new  PositiveClickListener( this, dialog));
            } else
            {
                // A null button text removes the button from the layout.
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if(negativeText != null)
            {
                Button negativeButton = (Button)layout.findViewById(R.id.negativeButton);
                negativeButton.setText(negativeText);
                ((Button)layout.findViewById(R.id.negativeButton)).setOnClickListener(new  NegativeClickListener(this, dialog));
            } else
            {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // These lookups must come before applyFlags below, which dereferences these fields.
            dialog.checkBox1  = (CheckBox) layout.findViewById(R.id.check_type1);
            dialog.checkBox2  = (CheckBox) layout.findViewById(R.id.check_type2);
            dialog.checkBox3  = (CheckBox) layout.findViewById(R.id.check_type3);
            dialog.checkBox4  = (CheckBox) layout.findViewById(R.id.check_type4);
            dialog.checkBox5  = (CheckBox) layout.findViewById(R.id.check_type5);
            dialog.checkBox6  = (CheckBox) layout.findViewById(R.id.check_type6);
            dialog.checkBox7  = (CheckBox) layout.findViewById(R.id.check_type7);

            CheckDialog.applyFlags(dialog, flags);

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
         * create applies the bits set here to the boxes; see applyFlags for the mapping.
         */
        public final void setFlags(int flags) {
        	this.flags = flags;
        }

        public final void setMessage(String message)
        {
            this.message = message;
        }

        public final Builder setNegativeButton(String text, android.content.DialogInterface.OnClickListener listener)
        {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public final Builder setPositiveButton(String text, android.content.DialogInterface.OnClickListener listener)
        {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public final Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder(Context context)
        {
            this.context = context;
        }

        private Context context;
        private String negativeText;
        android.content.DialogInterface.OnClickListener negativeListener;
        private android.content.DialogInterface.OnDismissListener dismissListener;
        android.content.DialogInterface.OnClickListener positiveListener;
        private android.content.DialogInterface.OnKeyListener keyListener;
        private String positiveText;
        private String title;
        private int flags;
        private String message;



        /**
         * Forwards a positive-button click to the caller's listener, which then decides whether to
         * dismiss. With no listener, the click just dismisses the dialog.
         */
        static class PositiveClickListener implements android.view.View.OnClickListener
        {

            @Override
            public void onClick(View v)
            {
                if(builder.positiveListener != null) 
                {
                    builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else
                {
                    dialog.dismiss();
                }
            }

            /**
             * Takes the dialog so the caller's listener receives it as the DialogInterface.
             */
            PositiveClickListener( Builder builder,  CheckDialog dialog)
            {
                this.builder = builder;
                this.dialog = dialog;
            }

            final  Builder builder;
            private final  CheckDialog dialog;
        }

        /**
         * Mirrors PositiveClickListener for the negative button, passing BUTTON_NEGATIVE.
         */
        static class NegativeClickListener implements android.view.View.OnClickListener
        {

            @Override
            public void onClick(View v)
            {
                if(builder.negativeListener != null)
                    builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                else
                    dialog.dismiss();
            }

            NegativeClickListener( Builder builder,  CheckDialog dialog)
            {
                this.builder = builder;
                this.dialog = dialog;
            }

            final  Builder builder;
            private final  CheckDialog dialog;
        }
    }
}
