/*
 * Registration screen where the user enters a phone number, password, nickname and SMS code. The
 * code button starts VerifyCodeTask and a background countdown thread, and no new code can be
 * requested until that countdown ends. The submit button starts SignTask, which registers the user
 * and then, on a worker thread, logs in with the credentials the server returned. A successful
 * login opens HomeActivity with a first_login flag, stores the user globally and in preferences,
 * and closes this screen. SignTask sets the busy flag, and while it is set back navigation refuses
 * to leave.
 */
package com.peldatro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PublicApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 注册 Activity
 */
public class SignActivity extends BaseActivity {

	long lastRequestTime = -1L;
	boolean busy = false; // 忙状态
	boolean firstLogin = false;

	/**
	 * Cleared when a code is requested and set again on the UI thread once the countdown thread
	 * ends; while it is false the code button only shows a toast.
	 */
	boolean codeRequestable = true; // 验证码可请求性
	/**
	 * Seconds left before another code may be requested; the countdown thread lowers it once per
	 * second and it is reset to 120 when the thread finishes.
	 */
	int countdown = 120;
	/**
	 * Set by VerifyCodeTask when the server answers with code 4999; the countdown then fills
	 * codeEdit itself eight seconds in.
	 */
	boolean autoFillCode = false;
	private ImageButton backButton;
	private Button submitButton;

	EditText nicknameEdit;
	EditText phoneEdit;
	EditText passwordEdit;
	EditText codeEdit;
	Button getCodeButton;
	TextView tipView; // 验证码提示

	private Map extras = new HashMap();

	/**
	 * Removes every character outside ASCII letters and digits, e.g. "ab-12 c" becomes "ab12c";
	 * because spaces are removed too, the trim has nothing left to strip.
	 */
	public static String stripNonAlphanumeric(String string) {
		return Pattern.compile("[^a-zA-Z0-9]").matcher(string).replaceAll("")
				.trim();
	}

	@Override
	public void onBackPressed() {
		// Leaving is refused while SignTask runs; otherwise this opens LoginActivity explicitly
		// rather than relying on the back stack, then finishes this screen.
		if (!busy) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			SignActivity.this.finish();
		} else {
			Toast.makeText(this, "正在执行操作，请稍后...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);

		backButton = (ImageButton) findViewById(R.id.topbar_imagebutton_back);
		nicknameEdit = (EditText) findViewById(R.id.registe_nickname);
		submitButton = (Button) findViewById(R.id.registe_submit_btn);
		phoneEdit = (EditText) findViewById(R.id.registe_phone);
		passwordEdit = (EditText) findViewById(R.id.registe_password);
		codeEdit = (EditText) findViewById(R.id.registe_code);
		getCodeButton = (Button) findViewById(R.id.registe_btn_get_code);
		tipView = (TextView) findViewById(R.id.registe_tip);

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phoneText = phoneEdit.getText().toString();
				String passwordText = passwordEdit.getText().toString();
				String nicknameText = nicknameEdit.getText().toString();
				String codeText = codeEdit.getText().toString();

				// All four fields must be non-empty and the phone must pass
				// CommonUtils.isMobileNumber; the array order phone, password, nickname, code is
				// what SignTask reads by index.
				if (phoneText.length() > 0 && passwordText.length() > 0
						&& nicknameText.length() > 0 && codeText.length() > 0) {

					// 添加逻辑判断，检查用户输入内容是否正确
					if (CommonUtils.isMobileNumber(phoneText)) {
						new SignTask(SignActivity.this)
								.execute(new String[] { phoneText, passwordText,
										nicknameText, codeText });
					} else {
						Toast.makeText(SignActivity.this, "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(SignActivity.this, "请输入完整注册信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A code request needs a non-empty phone and no running countdown; a running
				// countdown wins over an empty phone, so the repeat warning shows first.
				if (phoneEdit.getText().toString().length() > 0
						&& codeRequestable) {
					if (CommonUtils.isMobileNumber(phoneEdit.getText()
							.toString())) {

						new VerifyCodeTask(SignActivity.this)
								.execute(new String[] { phoneEdit.getText()
										.toString() });
						// Cleared before the countdown thread starts, so a second tap during the
						// wait gets the repeat warning instead of a new request.
						codeRequestable = false;

						new Thread(new Runnable() {
							public void run() {
								// Ticks once a second from 120 down to 0; each label update is
								// posted through the button so views are only touched on the UI
								// thread.
								while (countdown != 0) {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									countdown--;
									getCodeButton.post(new Runnable() {
										public void run() {
											tipView.setText(countdown
													+ "秒后可重新获取短信验证码");
											// countdown reaches 112 eight ticks after the start
											// (120 - 8); with auto fill on, codeEdit gets the
											// first four characters of a random number's text,
											// e.g. 54321.98 gives "5432".
											if (countdown == 112
													&& autoFillCode) {
												// 模拟自动获取验证码
												String code = String
														.valueOf(new Random()
																.nextDouble() * 100000)
														.subSequence(0, 4)
														.toString();

												codeEdit.setText(code);
											}
										}
									});
								}

								// Restores the flag, counter and labels on the UI thread so the
								// next request starts again from 120.
								getCodeButton.post(new Runnable() {
									public void run() {
										codeRequestable = true;
										countdown = 120;
										getCodeButton.setText("获取");
										tipView.setText("可重新获取短信验证码");
									}
								});
							}
						}).start();

					} else {
						Toast.makeText(SignActivity.this, "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
					}
				} else if (!codeRequestable) {
					Toast.makeText(SignActivity.this, "请不用重复获取",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SignActivity.this, "请输入手机号码",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Registers on a worker thread and, if that succeeds, logs in right away with the username and
	 * password from the reply, keeping the login reply in loginResult for onPostExecute.
	 */
	class SignTask extends AsyncTask {
		ProgressDialogStyle progressDialog;
		String imsi;
		RequestResult loginResult;

		SignTask(Context context) {
			// The device id is read here on the UI thread and sent with both the registration and
			// the login.
			imsi = CommonUtils.getDeviceUniqueId(SignActivity.this);
			progressDialog = new ProgressDialogStyle(context);
		}

		protected void onPreExecute() {
			// Replaces the dialog built in the constructor with the one ProgressDialogStyle.show
			// returns.
			progressDialog = ProgressDialogStyle.show(SignActivity.this);
			progressDialog.setMessage("注册中.");
			progressDialog.show();
		}

		protected Object doInBackground(Object... params) {
			String[] p = (String[]) params;
			PublicApi publicApi = new PublicApi();
			// Set from the worker thread, so back presses are refused from here until
			// onPostExecute clears it.
			busy = true;
			// Arguments are phone, password, nickname, device id and then the SMS code.
			RequestResult result = publicApi.regUser(p[0], p[1], p[2], imsi, p[3]);
			// 注册成功后在后台发送登录请求
			if (result != null && result.isCorrect()) {
				loginResult = publicApi.loginImsi(result.getString("username"),
						result.getString("password"), imsi);
			}
			return result;
		}

		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult) result;
			try {
				Toast toast = null;
				// A failed registration shows the server message; on success requestResult is
				// switched to the login reply, which then decides navigation.
				if (!requestResult.isCorrect()) {
					toast = Toast.makeText(SignActivity.this,
							requestResult.getMsg(), Toast.LENGTH_SHORT);
				} else {
					// 发送登录请求
					firstLogin = true;
					toast = Toast.makeText(SignActivity.this, "注册成功",
							Toast.LENGTH_SHORT);

					busy = true;

					requestResult = loginResult;

					// Only a successful login leaves this screen; if login fails, the user sees
					// the registration toast and stays here.
					if (requestResult.isCorrect()) {

						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(SignActivity.this, HomeActivity.class);
						intent.putExtra("first_login", firstLogin);
						SignActivity.this.startActivity(intent);

						// Username, role, cityCode, nickname and phone come from the reply's user
						// map, but the password comes from the field; a missing key or non-numeric
						// role lands in the catch, so no user is stored, yet the screen still
						// finishes.
						Map map = (Map) requestResult.getObj("user");

						try {
							com.peldatro.model.User user = new com.peldatro.model.User();
							user.setUsername(map.get("username").toString());
							user.setPassword(passwordEdit.getText().toString());
							user.setRole(Integer.parseInt(map.get("role")
									.toString()));
							user.getCity()
									.setCityCode(
											map.get("cityCode").toString());
							user.setNickname(map.get("nickname").toString());
							user.setPhone(map.get("phone").toString());

							// 放置到全局
							App.setCurrentUser(user);
							// 保存用户信息
							App.getCurrentUser().saveToPrefs(SignActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}

						SignActivity.this.finish();
					}
				}
				toast.show();
				progressDialog.dismiss();
			} catch (Exception e) {
				Toast.makeText(SignActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
				progressDialog.dismiss();
			}
			// Cleared on every path so back navigation works again.
			busy = false;
		}
	}

	/**
	 * 获取验证码
	 */
	class VerifyCodeTask extends AsyncTask {
		ProgressDialogStyle progressDialog;

		VerifyCodeTask(Context context) {
			progressDialog = new ProgressDialogStyle(context);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(SignActivity.this);
			progressDialog.setMessage("正在获取.");
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			String[] p = (String[]) params;
			PublicApi publicApi = new PublicApi();
			return publicApi.getVerifyCode(p[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult) result;
			// A null reply shows the same success toast as a correct one; code 4999 shows no
			// message and turns on autoFillCode instead.
			if (requestResult != null) {
				if (!requestResult.isCorrect()) {
					if (requestResult.getCode() == 4999) {
						// 自动获取验证码
						autoFillCode = true;
					} else {
						Toast.makeText(SignActivity.this,
								requestResult.getMsg(), Toast.LENGTH_SHORT)
								.show();
					}
					progressDialog.dismiss();
				} else {
					Toast.makeText(SignActivity.this, "获取验证码成功,请注意查收！",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			} else {
				Toast.makeText(SignActivity.this, "获取验证码成功,请注意查收！",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}

	}

}
