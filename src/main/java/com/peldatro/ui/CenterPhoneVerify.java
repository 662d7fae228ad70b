/*
 * Phone verification screen. Requesting a code checks the number's format, sends a request for an
 * SMS code, and starts a 120-second countdown that blocks further requests until it ends.
 * Submitting sends the phone and the code in a user update. On success the phone is stored on the
 * current user and saved to preferences, then the screen closes. Both network calls run in
 * AsyncTasks that show a progress dialog while they run.
 */
package com.peldatro.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PublicApi;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MyLog;

import java.util.HashMap;

/**
 * 手机认证：获取短信验证码后提交，服务端核对验证码并记下手机号
 */
public class CenterPhoneVerify extends BaseActivity {

	private ImageButton backButton;
	EditText phoneEdit;
	EditText codeEdit;
	Button getCodeButton;
	private Button submitButton;

	/**
	 * Set to false when a code is requested and back to true only when the countdown ends.
	 */
	boolean codeRequestable = true; // 验证码可请求性
	/**
	 * Seconds left before another code may be requested, reset to 120 after each countdown.
	 */
	int countdown = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_phone_verify_activity);

		backButton = (ImageButton) findViewById(R.id.common_header_btn_back);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		codeEdit = (EditText) findViewById(R.id.verify_code_edit);
		getCodeButton = (Button) findViewById(R.id.get_verify_code_button);
		submitButton = (Button) findViewById(R.id.verify_button);

		// The form starts with the phone already saved on the user, if any.
		if (App.getCurrentUser().getPhone() != null) {
			phoneEdit.setText(App.getCurrentUser().getPhone());
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString();
				// The repeat check runs before the format check, so a tap during the countdown
				// never reaches the network.
				if (!codeRequestable) {
					Toast.makeText(CenterPhoneVerify.this, "请不用重复获取", Toast.LENGTH_SHORT).show();
				} else if (!CommonUtils.isMobileNumber(phone)) {
					Toast.makeText(CenterPhoneVerify.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					// The flag is cleared and the countdown started right away, whatever the
					// request's later outcome.
					codeRequestable = false;
					new VerifyCodeTask().execute(phone);
					startCountdown();
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString();
				String code = codeEdit.getText().toString();
				// Submit does not depend on the countdown; it only checks the phone format and
				// that a code was typed.
				if (!CommonUtils.isMobileNumber(phone)) {
					Toast.makeText(CenterPhoneVerify.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				} else if (code.length() == 0) {
					Toast.makeText(CenterPhoneVerify.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					new SubmitTask().execute(phone, code);
				}
			}
		});
	}

	/**
	 * 倒计时结束前不能再次获取验证码
	 */
	final void startCountdown() {
		new Thread(new Runnable() {
			public void run() {
				// Each tick sleeps one second, then decrements and shows the new value: the first
				// tick shows "119秒", and the loop stops after 120 ticks, about two minutes.
				while (countdown != 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					countdown--;
					getCodeButton.post(new Runnable() {
						public void run() {
							getCodeButton.setText(countdown + "秒");
						}
					});
				}
				// The reset runs on the UI thread through the button, after the last tick has been
				// posted.
				getCodeButton.post(new Runnable() {
					public void run() {
						codeRequestable = true;
						countdown = 120;
						getCodeButton.setText("获取验证码");
					}
				});
			}
		}).start();
	}

	/**
	 * 获取验证码
	 */
	class VerifyCodeTask extends AsyncTask {
		ProgressDialogStyle progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(CenterPhoneVerify.this);
			progressDialog.setMessage("正在获取.");
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return new PublicApi().getVerifyCode((String) params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult) result;
			if (requestResult != null && !requestResult.isCorrect()) {
				Toast.makeText(CenterPhoneVerify.this, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CenterPhoneVerify.this, "获取验证码成功,请注意查收！", Toast.LENGTH_SHORT).show();
			}
			// The dialog is closed after the toast, whichever message was shown.
			progressDialog.dismiss();
		}
	}

	/**
	 * 提交手机号和验证码，成功后保存到当前用户
	 */
	class SubmitTask extends AsyncTask {
		ProgressDialogStyle progressDialog;
		String phone;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(CenterPhoneVerify.this);
			progressDialog.setMessage("正在提交...");
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The phone is kept on the task so onPostExecute stores exactly the number that was
			// submitted.
			phone = (String) params[0];
			HashMap<String, Object> userInfo = new HashMap<String, Object>();
			userInfo.put("username", App.getCurrentUser().getUsername());
			userInfo.put("phone", phone);
			// The server receives the typed code as "valiCode" together with the phone, and checks
			// the two against each other.
			userInfo.put("valiCode", params[1]);
			return new UserApi().updUser(App.getCurrentUser().getUsername(), userInfo);
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult) result;
			try {
				if (requestResult.isCorrect()) {
					// The local user changes only after the server accepts; the preferences copy
					// is then updated, so the phone survives a restart.
					App.getCurrentUser().setPhone(phone);
					App.getCurrentUser().saveToPrefs(CenterPhoneVerify.this);
					Toast.makeText(CenterPhoneVerify.this, "手机认证成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(CenterPhoneVerify.this, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// An exception here, such as a null result reaching isCorrect, shows the
				// network-error message instead.
				MyLog.reportException(this, e);
				Toast.makeText(CenterPhoneVerify.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// The dialog is closed on every path, including after an exception.
			progressDialog.dismiss();
		}
	}
}
