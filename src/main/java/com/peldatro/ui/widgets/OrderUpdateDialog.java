/*
 * Builds a dialog that asks for a reason. A shared frame layout with a title, a text field and two
 * buttons receives a radio group of preset reasons. Builder.create picks the radio group layout
 * from the type and binds the buttons through MsgDialog.bindButton. Focusing the text field checks
 * the custom choice. getReason returns either the checked preset's label or the typed text, so a
 * positive listener can read the reason from the dialog it is passed.
 */
package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldatro.R;

/**
 * Asks for the reason of an order change. The type picks the preset reasons shown; the last choice
 * takes a typed reason.
 */
public class OrderUpdateDialog extends Dialog {

	/** 车主拒绝乘客申请 */
	public static final int DEFAULT_STYLE = 0;
	/** 乘客取消 */
	public static final int TYPE_CANCEL = 1;
	/** 乘客申请退款 */
	public static final int TYPE_REFUND = 2;
	/** 车主取消 */
	public static final int TYPE_OWNER_CANCEL = 3;
	/** 车主拒绝退款 */
	public static final int TYPE_REFUSE_REFUND = 4;

	/**
	 * Both fields are set only by Builder.create, and getReason needs both, so build the dialog
	 * through Builder rather than the constructor alone.
	 */
	RadioGroup reasonGroup;
	EditText reasonEdit;

	public OrderUpdateDialog(Context context) {
		super(context, R.style.MsgDialog);
	}

	/**
	 * The checked preset's text, or else the typed reason.
	 */
	public String getReason() {
		// -1 means no button is checked. In that case, as with the custom choice, the typed text
		// is returned, which may be empty.
		int checkedId = reasonGroup.getCheckedRadioButtonId();
		if (checkedId != -1 && checkedId != R.id.rb_reason_custom) {
			// The reason is the radio button's on-screen label, so the text returned is whatever
			// the chosen layout shows.
			return ((RadioButton) reasonGroup.findViewById(checkedId)).getText().toString();
		}
		return reasonEdit.getText().toString();
	}

	public static class Builder {
		private Context context;
		private int type;
		private String title;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context, int type) {
			this.context = context;
			this.type = type;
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

		public OrderUpdateDialog create() {
			int reasonsLayout;
			// Any type not listed, including DEFAULT_STYLE and unknown values, falls through to
			// order_update_dialog_refuse_apply.
			switch (type) {
			case TYPE_CANCEL:
				reasonsLayout = R.layout.order_update_dialog_passenger_cancel;
				break;
			case TYPE_REFUND:
				reasonsLayout = R.layout.order_update_dialog_apply_refund;
				break;
			case TYPE_OWNER_CANCEL:
				reasonsLayout = R.layout.order_update_dialog_carowner_cancel;
				break;
			case TYPE_REFUSE_REFUND:
				reasonsLayout = R.layout.order_update_dialog_refuse_refund;
				break;
			default:
				reasonsLayout = R.layout.order_update_dialog_refuse_apply;
			}
			final OrderUpdateDialog dialog = new OrderUpdateDialog(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.order_update_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			ViewGroup holder = (ViewGroup) layout.findViewById(R.id.content);
			// Passing the holder as parent with attachToRoot false gives the group layout params
			// from the holder. addView then attaches it.
			dialog.reasonGroup = (RadioGroup) inflater.inflate(reasonsLayout, holder, false);
			holder.addView(dialog.reasonGroup);
			// The editable reason field is looked up in the whole inflated layout.
			dialog.reasonEdit = (EditText) layout.findViewById(R.id.message);
			// Typing a reason selects the custom choice.
			dialog.reasonEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The trigger is focus, not a text change, so tapping the field selects
						// the custom choice before anything is typed. Each reason layout is
						// expected to contain rb_reason_custom.
						dialog.reasonGroup.check(R.id.rb_reason_custom);
					}
				}
			});
			// A null text hides that button, and a null listener makes it only dismiss.
			MsgDialog.bindButton(dialog, layout, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			MsgDialog.bindButton(dialog, layout, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			// Returned unshown; the caller must call show().
			return dialog;
		}
	}
}
