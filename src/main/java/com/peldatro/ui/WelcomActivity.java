/*
 * Splash screen that decides where a launch goes. It installs a launcher shortcut once, then
 * either opens the home screen, logs in with stored credentials, or asks the server about this
 * device's unique id to recover credentials. Two AsyncTask inner classes do the network work:
 * CheckImsiTask may pass credentials to startLogin, which runs LoginTask, and LoginTask saves the
 * returned user and opens the home screen. Failures go through openLoginScreen. The loginPending
 * and loading fields are shared by the tasks, the back button and the dialog's dismiss handling.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PublicApi;
import com.peldatro.model.User;
import com.peldatro.service.ShareCarService;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.PrefsWrapper;

import java.util.Map;

public class WelcomActivity extends BaseActivity {
	private ImageView splashImage;
	private AnimationDrawable splashAnimation;

	/**
	 * Read by openLoginScreen; when true, that method skips launching the login screen and only
	 * finishes.
	 */
	boolean loginPending = false;
	boolean dismissedByUser = false;
	/**
	 * Set true while LoginTask's request is running and cleared once its result is handled;
	 * onBackPressed uses it to refuse leaving during a login.
	 */
	boolean loading = false;

	/**
	 * Device id sent with both the id check and the login request.
	 */
	String imsi = null;
	boolean firstLogin = false;

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.splash);

		PrefsWrapper pw = new PrefsWrapper(this);

		// The preference flag means the shortcut broadcast is sent only on the first launch; later
		// launches skip this block.
		if (!pw.getBoolean("isInstallShorCut")) {
			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources()
					.getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Intent.ShortcutIconResource
					.fromContext(getApplicationContext(), R.drawable.icon));
			intent.putExtra("duplicate", false);

			// 获取快捷键的图标
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					WelcomActivity.this, R.drawable.icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

			// The shortcut's target relaunches this splash activity as a launcher entry, so
			// tapping it runs the same startup decisions.
			Intent setIntent = new Intent(Intent.ACTION_MAIN);
			setIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			setIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			setIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			setIntent.setClass(WelcomActivity.this, WelcomActivity.class);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, setIntent);

			WelcomActivity.this.sendBroadcast(intent);
			pw.putBoolean("isInstallShorCut", true);
		}

		pw.putBoolean("app_exit", false);
		App.appExiting = false;
		pw.close();

		imsi = CommonUtils.getDeviceUniqueId(this);

		splashImage = (ImageView) this.findViewById(R.id.loading_image);
		// The firewoks resource is a frame animation, which is why the drawable can be cast to
		// AnimationDrawable below.
		splashImage.setImageResource(R.anim.firewoks);
		splashAnimation = (AnimationDrawable) splashImage.getDrawable();

		String username = App.getCurrentUser().getUsername();
		String password = App.getCurrentUser().getPassword();
		// Both stored credentials must be non-null and non-empty to skip the device-id check; an
		// empty username or password falls through to CheckImsiTask.
		if (username != null && password != null && username.length() > 0
				&& password.length() > 0) {

			// If the background service is already running, the user is treated as logged in and
			// no login request is made.
			if (ShareCarService.isServiceRunning(this)) {
				Intent i = new Intent();
				i.setClass(this, HomeActivity.class);
				startActivity(i);
				finish();
			} else {
				startLogin(username, password);
			}

		} else {
			new CheckImsiTask().execute();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, whether focus is gained or lost, so the animation starts
		// once the window is showing.
		splashAnimation.start();
	}

	/**
	 * Asks the server whether this device id is known. A correct reply carries the username and
	 * password used for login; otherwise the user is sent to LoginActivity with the phone from the
	 * reply.
	 */
	class CheckImsiTask extends AsyncTask {
		ProgressDialogStyle progressDialog = new ProgressDialogStyle(
				WelcomActivity.this);

		boolean dismissedByUser = false;
		boolean loginStarted = false;

		protected Object doInBackground(Object... params) {
			PublicApi api = new PublicApi();
			RequestResult result = null;
			// With no device id, no request is made and null is returned, so onPostExecute takes
			// its failure branch.
			if (imsi != null) {
				RequestResult r = api.checkImsi(imsi);

				if (r.isCorrect()) {
					result = r;
				}

				// An incorrect reply opens LoginActivity with the server's phone as reg_phone and
				// closes the splash; null is then returned.
				if (result == null) {
					String phone = r.getString("phone");

					Intent intent = new Intent();
					intent.putExtra("reg_phone", phone);
					intent.setClass(WelcomActivity.this, LoginActivity.class);
					startActivity(intent);
					WelcomActivity.this.finish();
				}
			}

			return result;
		}

		protected void onPostExecute(Object res) {
			RequestResult result = (RequestResult) res;
			try {
				if (!(result == null || !result.isCorrect())) {

					String username = result.getString("username");
					String password = result.getString("password");

					// Set before the dialog is dismissed, so the dismiss listener does not treat
					// this as the user cancelling and open the login screen.
					loginStarted = true;
					progressDialog.dismiss();
					startLogin(username, password);
				} else
					loginPending = false;
			} catch (Exception e) {
				e.printStackTrace();
				loginPending = false;
				openLoginScreen();
			}

		}

		@Override
		protected void onPreExecute() {
			try {

				progressDialog = ProgressDialogStyle.show(WelcomActivity.this);
				progressDialog.setMessage("系统正在加载，请您耐心等候…");

				progressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								// Only a dismiss not caused by onPostExecute counts as the user
								// cancelling: the task is cancelled and the login screen opens.
								if (false == loginStarted) {
									cancel(true);
									dismissedByUser = true;
									openLoginScreen();
								}
							}
						});
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected void onProgressUpdate(Object... values) {
			// Expects the first progress value to be a String and shows it as the dialog message.
			progressDialog.setMessage((String) values[0]);
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Opens LoginActivity unless a login is pending, and finishes this splash in either case.
	 */
	public final void openLoginScreen() {
		if (!loginPending) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK closes the splash. With RESULT_OK, only a true "result"
		// extra starts a login with the returned username and password.
		if (resultCode == RESULT_OK) {
			boolean result = data.getBooleanExtra("result", false);

			if (result == true) {
				String username = data.getStringExtra("username");
				String password = data.getStringExtra("password");
				startLogin(username, password);
			}
		} else {
			finish();
		}

	}

	public void onBackPressed() {
		// While LoginTask is loading, back shows a wait toast instead of leaving.
		if (!loading)
			openLoginScreen();
		else
			Toast.makeText(this, "首次登录加载数据较多，请您耐心等候...",
					Toast.LENGTH_SHORT).show();
	}

	final void startLogin(String username, String password) {
		new LoginTask().execute(username, password);
	}

	/**
	 * Sends the username, password and device id to the login endpoint. On success it builds the
	 * current User from the reply's user map, saves it to preferences and opens HomeActivity.
	 */
	class LoginTask extends AsyncTask {

		boolean pending = false;

		protected Object doInBackground(Object... params) {
			String phone = (String) params[0];
			String password = (String) params[1];

			PublicApi api = new PublicApi();
			RequestResult r = api.loginImsi(phone, password, imsi);
			// Copies the submitted credentials into the result under the same keys CheckImsiTask
			// reads.
			r.put("password", password);
			r.put("username", phone);
			loading = true;
			return r;
		}

		protected void onPostExecute(Object res) {
			RequestResult result = (RequestResult) res;

			try {
				// A null result throws here and is caught below, which shows the network error
				// toast instead of opening the login screen.
				if (!result.isCorrect()) {
					loginPending = false;
					openLoginScreen();
				} else {

					Map info = (Map) result.getObj("user");
					// If any user field is missing, toString throws, so the user is neither set
					// nor saved, but the home screen still opens.
					try {
						User user = new User();
						user.setUsername(info.get("username").toString());
						user.setPassword(info.get("password").toString());
						user.setRole(Integer.parseInt(info.get("role")
								.toString()));
						user.setNickname(info.get("nickname").toString());
						user.setPhone(info.get("phone").toString());
						user.getCity().setCityCode(info.get("cityCode").toString());
						App.setCurrentUser(user);

						App.getCurrentUser().saveToPrefs(WelcomActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent i = new Intent();
					i.putExtra("first_login", firstLogin);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setClass(WelcomActivity.this, HomeActivity.class);
					startActivity(i);
					WelcomActivity.this.finish();
				}
			} catch (Exception e) {
				Toast.makeText(WelcomActivity.this, "网络异常", Toast.LENGTH_LONG)
						.show();
				loginPending = false;
			}
			// Cleared on every path, including the error toast, so back works again.
			loading = false;
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
