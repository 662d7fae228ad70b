/*
 * Binds each row map to a list item that shows the nickname with the applicant count, a payment
 * line with an optional remark, an avatar and a trimmed order time, and gives every row two
 * buttons. The accept button starts UpdateState at once with code 8. The reject button opens an
 * OrderUpdateDialog, and its confirm handler copies the entered reason into the adapter before
 * starting UpdateState with code 104. UpdateState sends the order id, the current username, the
 * code and the adapter's reason through UserLineApi.updOrder on a background thread. It then
 * toasts the server message and, on success, asks the fragment to reload.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.LineCarownerApplyFragMent;
import com.peldatro.ui.widgets.OrderUpdateDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineCarownerApplyAdapter extends BaseAdapter {

	private java.util.List list;
	private LayoutInflater inflater;
	Context context;
	LineCarownerApplyFragMent fragment;
	/**
	 * Null until a rejection is confirmed and never cleared, so any later UpdateState, including
	 * an accept, sends the last reason entered.
	 */
	String reason;
	private Map extras;

	public LineCarownerApplyAdapter(Context context, java.util.List list,Map extras) {
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.extras = extras;
	}

	/**
	 * Optional; while it is null, successful updates still toast but trigger no reload.
	 */
	public final void setFragment(LineCarownerApplyFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not identify an order across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lineapply, null);
		}
		// A recycled row keeps its ViewHolder as the view tag, so the findViewById lookups run
		// only once per inflated view.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder(this);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.txtVName);
			viewHolder.remarkView = (TextView) convertView.findViewById(R.id.txtVRmark);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.txtVTime);
			viewHolder.acceptButton = (Button) convertView.findViewById(R.id.btnAccept);
			viewHolder.rejectButton = (Button) convertView.findViewById(R.id.btnReject);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imgVAvatar);
			convertView.setTag(viewHolder);
		}
		Map map = (Map) list.get(position);
		
		// These keys are parsed from toString(), so a missing key throws NullPointerException and
		// non-numeric text throws NumberFormatException; only sex falls back to a default.
		int payForm = Integer.parseInt(map.get("payForm").toString());
		int applyNumber = Integer.parseInt(map.get("applyNumber").toString());
		
		int sex = 0;
		try {
			sex = Integer.parseInt(map.get("sex").toString());
		} catch(Exception ex) {
			// missing or malformed sex keeps the default 0
		}
		
		// For example, applyNumber 3 renders as the nickname, then " (3", the suffix character and
		// ")".
		viewHolder.nameView.setText(map.get("nickname").toString() + " (" + applyNumber + "\u4eba)");

		viewHolder.orderId = Integer.parseInt(map.get("orderId").toString());
		
		String payform = "";
		// Any payForm other than 1 or 2 leaves the payment text empty, so the remark line shows
		// only the remark part or nothing.
		if(payForm == 1) {
			payform = "\u78b3\u5361\u652f\u4ed8";
		} else if(payForm == 2) {
			payform = "\u73b0\u91d1\u652f\u4ed8";
		}
		
		
		// This cast, like the ones for orderTime, requires every row to be a HashMap, not just a
		// Map.
		if(((HashMap)list.get(position)).containsKey("remark"))
		{
			String remark = ((HashMap)list.get(position)).get("remark").toString();
			// A present but empty remark is shown the same way as a missing one.
			if(remark.length() > 0){
				viewHolder.remarkView.setText(payform + " (\u7559\u8a00:" + remark + ")");
			} else {
				viewHolder.remarkView.setText(payform);
			}
		}
		else
		{
			viewHolder.remarkView.setText(payform);
		}

		UserInfo.setUserHead((String)map.get("username"),viewHolder.avatar, sex, true);

		
		String orderTime = ((HashMap)list.get(position)).get("orderTime").toString();
		// Drops the last five characters, so a 19-character time shows its first 14. A value
		// shorter than five characters throws StringIndexOutOfBoundsException.
		viewHolder.timeView.setText(orderTime.substring(0, orderTime.length()-5));
		int orderId = viewHolder.orderId;
		// Listeners are rebuilt on every bind so that a recycled row acts on its current order id,
		// not the one it was first created for.
		viewHolder.acceptButton.setOnClickListener(new AcceptClickListener(this, orderId));
		
		viewHolder.rejectButton.setOnClickListener(new RejectClickListener(this, orderId));
		
		return convertView;
	}

	static class AcceptClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Array order is [orderId, code], which doInBackground reads as args[0] and args[1].
			new UpdateState(adapter).execute(new Integer[] { orderId, 8 });
		}

		private final int orderId;
		final LineCarownerApplyAdapter adapter;

		AcceptClickListener(LineCarownerApplyAdapter adapter, int orderId) {
			this.adapter = adapter;
			this.orderId = orderId;
		}
	}

	static class RejectClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			OrderUpdateDialog.Builder builder = new OrderUpdateDialog.Builder(adapter.context, OrderUpdateDialog.DEFAULT_STYLE);
			builder.setTitle("\u62d2\u7edd\u4e58\u5ba2\u7533\u8bf7")
			.setPositiveButton("\u786e\u8ba4", new RejectConfirmListener(this, orderId))
			.setNegativeButton("\u53d6\u6d88", new RejectCancelListener(this))
			.create().show();
		}

		private final int orderId;

		final LineCarownerApplyAdapter adapter;

		RejectClickListener(LineCarownerApplyAdapter adapter, int orderId) {
			this.adapter = adapter;
			this.orderId = orderId;
		}
	}

	static class RejectConfirmListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			OrderUpdateDialog dlg = (OrderUpdateDialog)dialog;
			// The reason must be stored before execute, because doInBackground reads it from the
			// adapter rather than from params.
			owner.adapter.reason = dlg.getReason();

			new UpdateState(owner.adapter).execute(new Integer[] { orderId, 104 });
			dialog.dismiss();
		}

		private final int orderId;
		final RejectClickListener owner;

		RejectConfirmListener(RejectClickListener owner, int orderId) {
			this.owner = owner;
			this.orderId = orderId;
		}
	}

	static class RejectCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		final RejectClickListener owner;

		RejectCancelListener(RejectClickListener owner) {
			this.owner = owner;
		}
	}

	/**
	 * The progress dialog is created in the constructor, which the listeners call on the UI
	 * thread, and it is dismissed in onPostExecute.
	 */
	static class UpdateState extends AsyncTask {
		ProgressDialogStyle progressDialog;

		final LineCarownerApplyAdapter adapter;

		UpdateState(LineCarownerApplyAdapter adapter) {
			this.adapter = adapter;
			progressDialog = ProgressDialogStyle.show(adapter.context);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because execute receives an Integer[] as its varargs array and passes
			// that same array through as params.
			Integer[] args = (Integer[]) params;
			UserLineApi userLineApi = new UserLineApi();
			RequestResult result = userLineApi.updOrder(args[0],
					App.getCurrentUser().getUsername(), args[1], adapter.reason);
			return result;
		}

		@Override
		protected void onPostExecute(Object obj) {
			RequestResult result = (RequestResult) obj;
			super.onPostExecute(result);
			if (result.isCorrect()) {
				if (adapter.fragment != null)
					adapter.fragment.loadApplyList();
				Toast.makeText(adapter.context, result.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(adapter.context, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed on both success and failure.
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogStyle.setMessage("\u6b63\u5728\u64cd\u4f5c...");
			progressDialog.show();
		}
	}

    /**
     * Cached as the row view's tag; orderId is overwritten on every bind.
     */
    static class ViewHolder {
        public int orderId;
        final LineCarownerApplyAdapter adapter;
        public TextView nameView;
        public TextView remarkView;
        public TextView timeView;
        public Button acceptButton;
        public Button rejectButton;
        public ImageView avatar;

        public ViewHolder(LineCarownerApplyAdapter adapter) {
            this.adapter = adapter;
            nameView = null;
            remarkView = null;
            timeView = null;
            acceptButton = null;
            rejectButton = null;
            avatar = null;
        }
    }
}
