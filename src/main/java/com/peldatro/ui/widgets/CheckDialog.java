package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Dialog with seven check boxes whose checked states map to bits 0x1 to 0x40 of one int.
 */
public class CheckDialog extends Dialog {
	CheckBox checkBox1;
	CheckBox checkBox2;
	CheckBox checkBox3;
	CheckBox checkBox4;
	CheckBox checkBox5;
	CheckBox checkBox6;
	CheckBox checkBox7;
	
	public CheckDialog(Context context) {
		super(context, 2131230727);
	}
	
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int flags) {
        CheckDialog$Builder builder = new CheckDialog$Builder(context);
        builder.setPositiveButton("确定", positiveListener).setNegativeButton("取消", negativeListener).setTitle(title).setMessage(message);
        builder.setFlags(flags);
        builder.create().show();
    }

    public static void applyFlags(CheckDialog dialog, int flags){
    	// 0x1f holds only bits 0x1 to 0x10, so boxes 6 and 7 are left as they were.
    	if(flags == 0x1f) {
    		dialog.checkBox1.setChecked(true);
    		dialog.checkBox2.setChecked(true);
    		dialog.checkBox3.setChecked(true);
    		dialog.checkBox4.setChecked(true);
    		dialog.checkBox5.setChecked(true);
    	} else {
	    	// Boxes are only ever checked here, never unchecked; a clear bit leaves a box
	    	// unchanged.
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
    	// Example: boxes 1, 3 and 6 checked give 0x1|0x4|0x20 = 0x25 (37).
    	int flags = 0;
    	if(checkBox1.isChecked()) {
    		// Plain assignment is enough because flags is still 0 at this point.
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
}
