/*
 * Shows a dialog where the user picks a date and a time. Each value is chosen in a platform picker
 * opened from its own button, and the buttons show the current choice. The constructor seeds year,
 * month, day, hour and minute from the device clock. showWithActions builds and shows the dialog,
 * and the picker callbacks write back into those fields. getDateTimeValues formats the fields into
 * strings that a positive listener can read from the dialog it is passed.
 */
package com.peldatro.ui.widgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peldatro.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a departure date and time for re-activating a one-off line. The values start at now.
 */
public class OperateDialog extends Dialog {

	/**
	 * month is zero-based, as in Calendar and DatePicker, and formatDate adds one when printing.
	 * dateButton and timeButton are set by showWithActions.
	 */
	int year, month, day, hour, minute;
	Button dateButton, timeButton;

	public OperateDialog(Context context) {
		super(context, R.style.MsgDialog);
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
	}

	public static void showWithActions(Context context, String title, String msg,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		final OperateDialog dialog = new OperateDialog(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.operat_dialog, null);
		((TextView) layout.findViewById(R.id.title)).setText(title);
		TextView msgView = (TextView) layout.findViewById(R.id.message);
		msgView.setText(msg);
		// A null or empty message hides the view, leaving only the title, the pickers and the
		// buttons.
		if (msg == null || msg.length() == 0) {
			msgView.setVisibility(View.GONE);
		}
		dialog.dateButton = (Button) layout.findViewById(R.id.operat_dialog_date_button);
		dialog.timeButton = (Button) layout.findViewById(R.id.operat_dialog_time_button);
		// Both buttons must be found before this call, because showValues writes into both.
		dialog.showValues();
		dialog.dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the fields' current values, so reopening it starts from the
				// last choice.
				new DatePickerDialog(dialog.getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						dialog.year = y;
						dialog.month = m;
						dialog.day = d;
						dialog.showValues();
					}
				}, dialog.year, dialog.month, dialog.day).show();
			}
		});
		dialog.timeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(dialog.getContext(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int h, int min) {
						dialog.hour = h;
						dialog.minute = min;
						dialog.showValues();
					}
				}, dialog.hour, dialog.minute, true).show();
			}
		});
		// The dialog is local to this method. A positive listener receives it as its
		// DialogInterface argument and can cast it to call getDateTimeValues.
		MsgDialog.bindButton(dialog, layout, R.id.positiveButton, "确定", positiveListener, DialogInterface.BUTTON_POSITIVE);
		MsgDialog.bindButton(dialog, layout, R.id.negativeButton, "取消", negativeListener, DialogInterface.BUTTON_NEGATIVE);
		dialog.setContentView(layout);
		dialog.show();
	}

	void showValues() {
		dateButton.setText(formatDate());
		timeButton.setText(formatTime());
	}

	// "y-M-d" without padding, as the publisher sends startDate
	String formatDate() {
		// The month gets one added and no part is padded, so month index 0 and day 7 print as 1
		// and 7, not 01 and 07.
		return year + "-" + (month + 1) + "-" + day;
	}

	// "HH:mm", as the publisher sends startTime
	String formatTime() {
		// Pads hour and minute to two digits: hour 9 and minute 5 give 09:05, while 14 and 30 give
		// 14:30.
		return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute);
	}

	/**
	 * The chosen date and time under the line keys startDate and startTime.
	 */
	public Map getDateTimeValues() {
		Map values = new HashMap();
		values.put("startDate", formatDate());
		values.put("startTime", formatTime());
		return values;
	}
}
