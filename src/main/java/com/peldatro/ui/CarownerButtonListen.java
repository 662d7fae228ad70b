/*
 * Click handler for an order's action buttons whose behaviour depends on the order state it was
 * built with. States 106 and 113 open a dialog asking for a reason before submitting (owner
 * cancellation and refund refusal), 1001 opens a chat screen, and any other state is submitted
 * straight away with an empty reason. Submission runs UpdateState, which calls updOrder off the
 * main thread and, on success, lets CommonUtils update the two buttons for the new state.
 */
package com.peldatro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.OrderUpdateDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;

/**
 * 订单操作
 */
public class CarownerButtonListen implements View.OnClickListener {

	/**
	 * The buttons, context and order identity are kept so that UpdateState can send the change and
	 * redraw the buttons after the request.
	 */
	Button firstButton;
	Button secondButton;
	Context context;
	int state;
	int orderId;
	String orderNo;
	/**
	 * Reason entered in the dialog; it is only set for states 106 and 113.
	 */
	String reason;
	private String chatUser;

	public CarownerButtonListen(Button firstButton, Button secondButton,
			Context context, int state, int orderId, String orderNo) {
		super();
		this.state = state;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.context = context;
		this.orderId = orderId;
		this.orderNo = orderNo;
	}

	/**
	 * Optional chat partner; when it is unset, state 1001 opens the chat with orderNo as the
	 * username.
	 */
	public final void setChatUser(String u) {
		this.chatUser = u;
	}


	@Override
	public void onClick(View v) {
		if (state == 106) {
			OrderUpdateDialog.Builder builder = new OrderUpdateDialog.Builder(context, OrderUpdateDialog.TYPE_OWNER_CANCEL);
			builder.setTitle("车主取消").setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					reason = ((OrderUpdateDialog)dialog).getReason();
					CarownerButtonListen.UpdateState updateState = new CarownerButtonListen.UpdateState(CarownerButtonListen.this);
					updateState.execute(reason);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else if (state == 113) {
			OrderUpdateDialog.Builder builder = new OrderUpdateDialog.Builder(context, OrderUpdateDialog.TYPE_REFUSE_REFUND);
			builder.setTitle("车主拒绝退款").setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					reason = ((OrderUpdateDialog)dialog).getReason();
					CarownerButtonListen.UpdateState updateState = new CarownerButtonListen.UpdateState(CarownerButtonListen.this);
					updateState.execute(reason);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else if (state == 1001) {
			Intent intent = new Intent(context, FriendChatActivity.class);
			intent.putExtra("to_username", chatUser == null ? orderNo : chatUser);
			context.startActivity(intent);
		} else {
			new UpdateState(this).execute("");
		}
	}

	/**
	 * Posts the state change for the order; the dialog is created in the constructor, shown in
	 * onPreExecute and dismissed after the outcome is applied.
	 */
	static class UpdateState extends AsyncTask {
		final CarownerButtonListen owner;
		ProgressDialogStyle progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogStyle.setMessage("正在提交...");

			progressDialog.show();

		}

		public UpdateState(final CarownerButtonListen buttonListen) {
			this.owner = buttonListen;
			progressDialog = ProgressDialogStyle.show(buttonListen.context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			UserLineApi api = new UserLineApi();
			String reason = (String) params[0];
			RequestResult result = api.updOrder(owner.orderId,
					owner.orderNo, owner.state, reason);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult res = (RequestResult) result;
			super.onPostExecute(result);
			if (res.isCorrect()) {
				CommonUtils.updateOrderButtons(owner.firstButton,
						owner.secondButton, owner.state);
				// The whole detail screen is refreshed only when state 8 succeeds on an
				// OrderDetailActivity; otherwise only the two buttons change.
				if (owner.context instanceof OrderDetailActivity
						&& owner.state == 8) {
					((OrderDetailActivity) owner.context).refresh();
				}

			} else {
				Toast.makeText(owner.context, res.getMsg(), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

	}

}
