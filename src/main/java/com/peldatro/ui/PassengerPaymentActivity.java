/*
 * Confirms a passenger's payment for one order and records a rating of the car owner. onCreate
 * reads orderId, carowner and state from the intent and starts GetData, which loads the Order and
 * shows its cost in the prompt. The pay button does nothing until that order is set. It then
 * builds a CarRating from the rating bar and the comment and runs UpdateOrder. UpdateOrder updates
 * the order and, if that succeeds, submits the rating and closes the screen.
 */
package com.peldatro.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.CarRating;
import com.peldatro.api.model.Order;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.RatingApi;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;

public class PassengerPaymentActivity extends BaseActivity {
	ProgressDialog progressDialog = null;
	int orderId;
	String carOwner;
	int orderState;
	private Button payButton;
	private ImageButton backButton;
	Order order = null;
	private String currencyUnit = "元";
	TextView promptView;
	RatingBar ratingBar;
	EditText commentInput;
	/**
	 * These static buttons are not assigned anywhere in this class; UpdateOrder hands them to
	 * CommonUtils.updateCallButtons after a successful payment.
	 */
	public static Button primaryButton;
	public static Button secondaryButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_payment);
		orderId = getIntent().getExtras().getInt("orderId");
		carOwner = getIntent().getExtras().getString("carowner");
		// orderState is passed unchanged to updOrder when payment is confirmed.
		orderState = getIntent().getExtras().getInt("state");
		payButton = (Button) findViewById(R.id.bnt_go_pay);
		promptView = (TextView) findViewById(R.id.tv_pay_prompt);
		ratingBar = (RatingBar) findViewById(R.id.passenger_pay_rating);
		commentInput = (EditText) findViewById(R.id.pay_comment);
		backButton = (ImageButton) findViewById(R.id.bnt_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// order is set only when GetData succeeds; until then the pay button does nothing.
				if (order == null) {
					return;
				}
				CarRating carRating = new CarRating();
				carRating.setOrderId(orderId);
				// The line id comes from the loaded order, which is why the null check above must
				// pass first.
				carRating.setLineId(order.getLineId());
				carRating.setPassenger(App.getCurrentUser().getUsername());
				carRating.setCarowner(carOwner);
				carRating.setRate(ratingBar.getRating());
				carRating.setComment(commentInput.getText().toString());
				new UpdateOrder(PassengerPaymentActivity.this).execute(carRating);
			}
		});
		new GetData(this).execute();
	}

	class GetData extends AsyncTask {
		final PassengerPaymentActivity paymentActivity;
		ProgressDialogStyle progressDialog;

		GetData(PassengerPaymentActivity activity) {
			paymentActivity = activity;
			this.progressDialog = new ProgressDialogStyle(activity);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The order is fetched by orderId alone, without the current username.
			return new UserLineApi().getOrder(paymentActivity.orderId);
		}

		protected void onPostExecute(Object obj) {
			RequestResult result = (RequestResult) obj;
			// Any exception here, such as a null result or a null order, is reported as a network
			// error and still closes the dialog.
			try {
				if (result.isCorrect()) {
					order = (Order) result.getObj("order");
					// The prompt always uses the fixed unit, so for example a cost of 25 ends in
					// "25元".
					promptView.setText("亲，您确定要付款给车主吗？\r\n本次拼车共消费" + order.getCost() + currencyUnit);
				} else {
					Toast.makeText(paymentActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			} catch (Exception e) {
				progressDialog.dismiss();
				Toast.makeText(paymentActivity, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}

		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(paymentActivity);
			progressDialog.setMessage("正在获取数据...");
			progressDialog.show();
		}
	}

	class UpdateOrder extends AsyncTask {
		final PassengerPaymentActivity paymentActivity;
		ProgressDialogStyle progressDialog;
		UpdateOrder(PassengerPaymentActivity activity) {
			this.paymentActivity = activity;
			this.progressDialog = new ProgressDialogStyle(this.paymentActivity);
		}

		protected Object doInBackground(Object... params) {
			// The comment text is sent twice: once with the order update and once inside the
			// CarRating.
			CarRating carRating = (CarRating) params[0];
			RequestResult result = new UserLineApi().updOrder(orderId, App.getCurrentUser().getUsername(), orderState, commentInput
					.getText().toString());
			// The rating is submitted only after the order update succeeds; the rating call's own
			// result is ignored, and the task returns the update's result.
			if (result.isCorrect()) {
				new RatingApi().addCarRating(carRating);
			}
			return result;
		}

		protected void onPostExecute(Object obj) {
			RequestResult result = (RequestResult) obj;
			try {
				if (result.isCorrect()) {
					// After a successful update the call buttons are updated and the activity
					// finishes, and the server message is still shown as a toast.
					CommonUtils.updateCallButtons(primaryButton, secondaryButton, 20);
					finish();
				}
				Toast.makeText(paymentActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} catch (Exception e) {
				progressDialog.dismiss();
				Toast.makeText(paymentActivity, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}

		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(paymentActivity);
			progressDialog.setMessage("正在确认付款...");
			progressDialog.show();
		}
	}
}
