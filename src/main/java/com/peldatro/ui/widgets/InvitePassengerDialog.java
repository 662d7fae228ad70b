/*
 * Builds a dialog listing the current car owner's lines, which are loaded from the server on a
 * background thread after the dialog is created. Tapping a row makes it the only checked one and
 * copies it, with the passenger line id, into the static selectedInfo that callers read through
 * getSelectedInfo. Since the field is static and create() clears it, only the most recently
 * created dialog's pick can be read.
 */
package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.InvitePassengerAdapter;
import com.peldatro.utils.MyLog;

import com.peldatro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the current car owner's lines so that one can be picked to invite a passenger with.
 */
public class InvitePassengerDialog extends Dialog {

	/**
	 * The line picked in the last dialog plus "passLineId", or null while none is picked.
	 */
	static Map selectedInfo;

	public InvitePassengerDialog(Context context) {
		super(context, R.style.MsgDialog);
	}

	public static Map getSelectedInfo() {
		return selectedInfo;
	}

	public static class Builder {
		private Context context;
		private int passengerLineId;
		private String title;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context, int passengerLineId) {
			this.context = context;
			this.passengerLineId = passengerLineId;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public InvitePassengerDialog create() {
			// Cleared on every create, so a pick from an earlier dialog is never returned for this
			// one.
			selectedInfo = null;
			InvitePassengerDialog dialog = new InvitePassengerDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.invite_passenger_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			final ListView listView = (ListView) layout.findViewById(R.id.invite_passenger_listview);
			final List lines = new ArrayList();
			// The adapter holds this same list, which starts empty and is filled when the load
			// finishes.
			final InvitePassengerAdapter adapter = new InvitePassengerAdapter(context, lines, listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// one line at a time
					for (int i = 0; i < lines.size(); i++) {
						((HashMap) lines.get(i)).put("isCheck", i == position);
					}
					// The copy leaves the row's map untouched when "isCheck" is removed and
					// "passLineId" is added. After tapping row 1 of 3, the flags read false, true,
					// false.
					selectedInfo = new HashMap((HashMap) lines.get(position));
					selectedInfo.remove("isCheck");
					selectedInfo.put("passLineId", passengerLineId);
					adapter.notifyDataSetChanged();
				}
			});
			MsgDialog.bindButton(dialog, layout, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			MsgDialog.bindButton(dialog, layout, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);

			// Created on the thread that calls create(), which needs a Looper; the load result is
			// posted back to that thread to touch the list and adapter.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final RequestResult result = new UserLineApi().getMyCarLine(App.getCurrentUser().getUsername());
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Rows are appended only when the result is correct and holds
								// "myCarLine". Otherwise a toast shows the server message, or a
								// network error text when the result is null.
								if (result != null && result.isCorrect() && result.getObj("myCarLine") != null) {
									lines.addAll((List) result.getObj("myCarLine"));
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(context, result == null ? "网络异常" : result.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (Exception e) {
						// An exception from the call is only logged; the list stays empty and no
						// toast appears.
						MyLog.reportException(this, e);
					}
				}
			}).start();
			// Returned before the lines arrive; they fill in later.
			return dialog;
		}
	}
}
