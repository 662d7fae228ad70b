/*
 * Drives the account journeys end to end under Robolectric. Each test starts real activities,
 * clicks their views, and then checks the next started Intent, toasts, dialogs, the in-JVM
 * backend's store and App's current user. newUser registers over the API and saves the user to
 * prefs, so tests that need a phone as on its first start call forgetStoredUser or newDevice
 * first. Replies from background threads are awaited with waitFor or waitForToast, which run the
 * main looper until a condition holds. The helpers at the end build the device, the typed input,
 * stored messages and swipes that the tests share.
 */
package com.peldatro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatro.api.model.Notify;
import com.peldatro.hessian.PublicApi;
import com.peldatro.model.User;
import com.peldatro.model.UserMessage;
import com.peldatro.ui.FriendActivity;
import com.peldatro.ui.GroundActivity;
import com.peldatro.ui.HomeActivity;
import com.peldatro.ui.LineActivity;
import com.peldatro.ui.LoginActivity;
import com.peldatro.ui.MoreActivity;
import com.peldatro.ui.NavigationActivity;
import com.peldatro.ui.SignActivity;
import com.peldatro.ui.WelcomActivity;
import com.peldatro.utils.DBAdapter;
import com.peldatro.utils.LocalPrefs;
import com.peldatro.utils.PrefsWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, one-key and normal registration, first login, update check, Home, intro pages. */
public class AccountJobsTest extends AppTestBase {

	// --- J1 start

	@Test
	public void startWithStoredCredentialsOpensHome() {
		// newUser saved this user to prefs. Clearing only the in-memory user makes WelcomActivity
		// find the account on the phone, so the start must reach Home.
		User user = newUser("老张");
		App.setCurrentUser(null);
		Intent next = nextStarted(start(WelcomActivity.class));
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The default is true, so this passes only if the extra is present and false, not when it
		// is missing.
		assertFalse(next.getBooleanExtra("first_login", true));
		assertEquals(user.getNickname(), App.getCurrentUser().getNickname());
	}

	@Test
	public void startOnKnownDeviceLogsInWithItsAccount() {
		// The device is made before the account, so regUser inside newUser records this device's
		// id. forgetStoredUser then wipes prefs, which leaves the backend's device lookup as the
		// only way to find the account.
		newDevice();
		User user = newUser("老李");
		forgetStoredUser();
		Intent next = nextStarted(start(WelcomActivity.class));
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(user.getUsername(), App.getCurrentUser().getUsername());
		assertEquals(user.getPassword(), App.getCurrentUser().getPassword());
	}

	@Test
	public void startOnUnknownDeviceOpensLoginWithRegistrationNumber() {
		// A fresh device with no account: Welcome must send the user to Login with the backend's
		// registration number in reg_phone.
		newDevice();
		Intent next = nextStarted(start(WelcomActivity.class));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(backend.store.regPhone, next.getStringExtra("reg_phone"));
	}

	// --- J2 log in

	@Test
	public void loginOpensIntroThenHome() {
		User user = newUser("小王");
		forgetStoredUser();
		LoginActivity login = start(LoginActivity.class);
		// A login through the screen leads first to the intro, not straight to Home.
		Intent intro = logIn(login, user.getUsername(), user.getPassword());
		assertEquals(NavigationActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals(user.getUsername(), App.getCurrentUser().getUsername());
		// The intro is started with the very intent the login produced, so it sees the extras
		// login put on it.
		NavigationActivity navigation = start(NavigationActivity.class, intro);
		navigation.findViewById(R.id.button_enter).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted(navigation).getComponent().getClassName());
	}

	@Test
	public void loginWithEmptyPasswordAsksForBoth() {
		forgetStoredUser();
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.edit1)).setText("13900000000");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginWithWrongPasswordShowsServerMessage() {
		User user = newUser("小赵");
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.edit2)).setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		// The failed attempt must not overwrite the stored user's password.
		assertEquals(user.getPassword(), App.getCurrentUser().getPassword());
	}

	@Test
	public void switchingAccountClearsLocalData() {
		// Both accounts exist, and the second newUser leaves "first" logged in, so its message is
		// stored under the current user. Logging in as "other" then counts as a switch of account.
		User other = newUser("乙");
		User first = newUser("甲");
		receiveMessage(first.getUsername());
		assertEquals(1, storedMessages(first.getUsername()));
		LoginActivity login = start(LoginActivity.class);
		logIn(login, other.getUsername(), other.getPassword());
		assertEquals(0, storedMessages(first.getUsername()));
	}

	// --- J3 one-key SMS registration

	@Test
	public void oneKeyRegistrationSendsSmsAndLogsIn() {
		// newDevice makes Welcome route to Login with reg_phone, and smsService installs the stub
		// isms binder so SmsManager can send and the shadow records the message.
		String device = newDevice();
		smsService();
		Intent toLogin = nextStarted(start(WelcomActivity.class));
		LoginActivity login = start(LoginActivity.class, toLogin);
		login.findViewById(R.id.reg_btn).performClick();
		// Confirms the one-key dialog that the button opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// The SMS is sent off the main thread, so the test polls until the shadow has recorded it.
		waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null);
		assertEquals(backend.store.regPhone, sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		String phone = newPhone();
		// The backend receives the recorded text as if it came from a new phone: the parts are
		// joined back into one body. The waiting LoginActivity then has to carry on by itself to
		// the intro.
		backend.receiveSms(phone, String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
		Intent next = nextStarted(login);
		assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, App.getCurrentUser().getUsername());
		// The backend must now map this device's id to the phone that sent the SMS.
		assertEquals(phone, backend.store.devices.get(device));
	}

	// --- J4 register

	@Test
	public void registerWithCodeOpensHomeLoggedIn() {
		forgetStoredUser();
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.register_btn).performClick();
		SignActivity sign = start(SignActivity.class, nextStarted(login));
		String phone = newPhone();
		type(sign, R.id.registe_phone, phone);
		sign.findViewById(R.id.registe_btn_get_code).performClick();
		// The code is read from the store only after the success toast shows that the request has
		// been answered.
		waitForToast("获取验证码成功,请注意查收！");
		// The code is taken from the backend's store, as the user would read it from the SMS.
		type(sign, R.id.registe_code, backend.store.verifyCodes.get(phone));
		type(sign, R.id.registe_nickname, "新人");
		type(sign, R.id.registe_password, "secret1");
		sign.findViewById(R.id.registe_submit_btn).performClick();
		Intent home = nextStarted(sign);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Unlike a plain start, registration opens Home with first_login true, and the default
		// false makes the extra mandatory here.
		assertTrue(home.getBooleanExtra("first_login", false));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, App.getCurrentUser().getUsername());
		assertEquals("新人", App.getCurrentUser().getNickname());
		assertEquals("secret1", App.getCurrentUser().getPassword());
	}

	@Test
	public void registerChecksFieldsPhoneAndRepeatedCodeRequest() {
		// The checks come in this order: an empty form, then a five-digit phone on code request,
		// then a full form that still has the bad phone, then a repeated request for a valid
		// phone.
		SignActivity sign = start(SignActivity.class);
		sign.findViewById(R.id.registe_submit_btn).performClick();
		assertEquals("请输入完整注册信息", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.registe_phone, "12345");
		sign.findViewById(R.id.registe_btn_get_code).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.registe_code, "1234");
		type(sign, R.id.registe_nickname, "新人");
		type(sign, R.id.registe_password, "secret1");
		sign.findViewById(R.id.registe_submit_btn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		String phone = newPhone();
		type(sign, R.id.registe_phone, phone);
		sign.findViewById(R.id.registe_btn_get_code).performClick();
		// The first request for a valid phone is answered in the background; the code exists once
		// the store holds it.
		waitFor(() -> backend.store.verifyCodes.get(phone) != null);
		String code = backend.store.verifyCodes.get(phone);
		// A second request must be refused with a toast and must leave the issued code unchanged.
		// For example, a code stored as "4821" is still "4821" afterwards.
		sign.findViewById(R.id.registe_btn_get_code).performClick();
		assertEquals("请不用重复获取", ShadowToast.getTextOfLatestToast());
		assertEquals(code, backend.store.verifyCodes.get(phone));
	}

	@Test
	public void registerWithWrongCodeShowsServerMessage() {
		SignActivity sign = start(SignActivity.class);
		String phone = newPhone();
		type(sign, R.id.registe_phone, phone);
		sign.findViewById(R.id.registe_btn_get_code).performClick();
		waitFor(() -> backend.store.verifyCodes.get(phone) != null);
		String code = backend.store.verifyCodes.get(phone);
		// Always types a code that differs from the issued one: "1001" if the issued code is
		// "1000", otherwise "1000".
		type(sign, R.id.registe_code, code.equals("1000") ? "1001" : "1000");
		type(sign, R.id.registe_nickname, "新人");
		type(sign, R.id.registe_password, "secret1");
		sign.findViewById(R.id.registe_submit_btn).performClick();
		waitForToast("验证码错误");
		assertNull(shadowOf(sign).getNextStartedActivity());
		// A wrong code must create no account in the backend.
		assertFalse(backend.store.users.containsKey(phone));
	}

	// --- J5 first login

	@Test
	public void firstLoginChoosesRoleAndSavesProfile() {
		User user = newUser("新用户");
		// first_login true is set by hand, so Home opens the role dialog without going through
		// registration.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		intent.putExtra("first_login", true);
		HomeActivity home = start(HomeActivity.class, intent);
		Dialog roles = ShadowDialog.getLatestDialog();
		roles.findViewById(R.id.role2_button).performClick();
		// The profile dialog replaces the role dialog after the click, so the test waits until the
		// latest dialog is a different one.
		waitFor(() -> ShadowDialog.getLatestDialog() != roles);
		Dialog profile = ShadowDialog.getLatestDialog();
		type(profile, R.id.edit_nickname, "车主老周");
		type(profile, R.id.edit_psw, "newpass1");
		type(profile, R.id.edit_psw_again, "newpass1");
		profile.findViewById(R.id.positiveButton).performClick();
		waitForToast("资料修改成功");
		Map<String, Object> account = backend.store.users.get(user.getUsername());
		// The role is compared through toString and parseInt, so the assertion holds whether the
		// store keeps it as a number or as text.
		assertEquals(2, Integer.parseInt(account.get("role").toString()));
		assertEquals("车主老周", account.get("nickname"));
		assertEquals("newpass1", account.get("password"));
		assertEquals("车主老周", App.getCurrentUser().getNickname());
		// The next start logs in with what is stored on the phone.
		App.setCurrentUser(null);
		assertEquals(HomeActivity.class.getName(), nextStarted(start(WelcomActivity.class)).getComponent().getClassName());
		assertEquals(2, App.getCurrentUser().getRole());
		assertEquals("车主老周", App.getCurrentUser().getNickname());
	}

	@Test
	public void homeWithoutFirstLoginShowsNoDialog() {
		newUser("老用户");
		start(HomeActivity.class);
		// A condition that is true at once still makes waitFor idle the main looper once, so
		// posted work runs before the check that no dialog appeared.
		waitFor(() -> true);
		assertNull(ShadowDialog.getLatestDialog());
	}

	// --- J6 update check

	@Test
	public void optionalUpdateOpensTheApk() throws Throwable {
		newUser("升级");
		// withServerVersion puts the seeded version row back even if an assertion inside fails.
		withServerVersion(VERSION_16, () -> {
			HomeActivity home = start(HomeActivity.class);
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(texts(dialog.getWindow().getDecorView()).contains("有新版本，是否更新？"));
			// In this dialog the negative button is the one that starts the ACTION_VIEW for the
			// APK.
			dialog.findViewById(R.id.negativeButton).performClick();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// The APK address is LocalPrefs.scUrl followed by the last column of the row.
			assertEquals(LocalPrefs.scUrl + "sharecar-16.apk", view.getDataString());
		});
	}

	@Test
	public void forcedUpdateBlocksBackAndLeavesHome() throws Throwable {
		newUser("强制");
		// This row differs from VERSION_16 in name, code, notes, the fifth column and file; the
		// test expects this one to force the update.
		withServerVersion(new String[] { "version", "2.0", "20", "新协议", "20", "sharecar-20.apk" }, () -> {
			HomeActivity home = start(HomeActivity.class);
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(texts(dialog.getWindow().getDecorView()).contains("您当前版本较低"));
			// Back must neither dismiss the forced dialog nor stay silent: the dialog keeps
			// showing and a toast explains why.
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(dialog.isShowing());
			assertEquals("您当前版本较低，请更新到最新版本！", ShadowToast.getTextOfLatestToast());
			dialog.findViewById(R.id.positiveButton).performClick();
			// Confirming the forced update finishes Home.
			assertTrue(home.isFinishing());
		});
	}

	@Test
	public void homeSentToLoginShowsNoUpdateDialog() throws Throwable {
		// No user is logged in here, so Home finishes at once.
		withServerVersion(VERSION_16, () -> {
			// A one-element array lets the lambda hand out the thread it found.
			Thread[] check = new Thread[1];
			// While the store's monitor is held, the test finds the thread still inside
			// PublicApi.getVersion. After the block ends, it joins that thread.
			synchronized (backend.store) { // the version's reply comes after the home has finished
				assertTrue(start(HomeActivity.class).isFinishing());
				waitFor(() -> (check[0] = versionCheck()) != null);
			}
			// Waits at most 15 s for the version call to return; the single looper pass after it
			// delivers any reply to the finished Home.
			check[0].join(15000);
			waitFor(() -> true);
			assertNull(ShadowDialog.getLatestDialog());
		});
	}

	/** The thread of the home's version check, waiting for its reply. */
	private static Thread versionCheck() {
		// Scans every live thread's stack for a PublicApi.getVersion frame and returns the first
		// match, or null if none is there yet. With several matches, the map's order decides which
		// one is returned.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals(PublicApi.class.getName()) && frame.getMethodName().equals("getVersion")) {
					return thread.getKey();
				}
			}
		}
		return null;
	}

	// --- J7 Home

	@Test
	public void homeTabsSwitchAndBadgeShowsNewUnread() {
		User user = newUser("看消息");
		// The controller is kept so the activity can be paused and resumed later to refresh the
		// badge.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// tabs and screens are paired by index: tab i must show screens[i].
		int[] tabs = { R.id.line_tab, R.id.friend_tab, R.id.more_tab, R.id.ground_tab };
		Class<?>[] screens = { LineActivity.class, FriendActivity.class, MoreActivity.class, GroundActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), currentTab(home));
		}
		View badge = home.findViewById(R.id.badge_view);
		// With no unread message or notification, the badge is hidden.
		assertEquals(View.GONE, badge.getVisibility());

		receiveMessage(user.getUsername());
		// A read timeline in 2000 makes the notification saved next count as unread.
		new PrefsWrapper(home).putString("notify_read_timeline", "2000-01-01 00:00:00", false);
		DBAdapter db = new DBAdapter(home).open();
		Notify notify = new Notify();
		notify.setToUser(user.getUsername());
		notify.setType(Notify.TYPE_ORDER);
		notify.setTitle("订单");
		db.saveNotifications(new ArrayList<Notify>(Arrays.asList(notify)));
		db.close();
		// After the resume the test expects the badge to count 1 unread message plus 1 unread
		// notification, which makes "2".
		controller.pause().resume();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", ((TextView) home.findViewById(R.id.badge_text)).getText().toString());
	}

	// --- J11 intro pages

	@Test
	public void introPagesSwipeAndEnter() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class);
		// is_login true marks the intro as shown after a login, so Enter leads to Home.
		intent.putExtra("is_login", true);
		NavigationActivity navigation = start(NavigationActivity.class, intent);
		View pages = navigation.findViewById(R.id.main_activity_ml);
		android.view.ViewGroup dots = navigation.findViewById(R.id.viewLayout);
		// The dot of the current page is the disabled one, and page 0 starts current.
		assertFalse(dots.getChildAt(0).isEnabled());
		// Three swipes move through pages 1 to 3. After each swipe the new page's dot is disabled
		// and the previous one is enabled again, so four pages in all.
		for (int page = 1; page < 4; page++) {
			swipeLeft(pages);
			assertFalse(dots.getChildAt(page).isEnabled());
			assertTrue(dots.getChildAt(page - 1).isEnabled());
		}
		navigation.findViewById(R.id.button_enter).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted(navigation).getComponent().getClassName());
	}

	@Test
	public void introWithoutLoginHandsBackLogin() {
		// Without is_login, Enter does not start a screen: it finishes with RESULT_OK and hands
		// back a Login intent.
		NavigationActivity navigation = start(NavigationActivity.class);
		navigation.findViewById(R.id.button_enter).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(navigation).getResultCode());
		assertEquals(LoginActivity.class.getName(), shadowOf(navigation).getResultIntent().getComponent().getClassName());
	}

	// --- helpers

	/** A SIM no other test has used, so the device id is new to the backend; returns that id. */
	private static String newDevice() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimSerialNumber("8986" + newPhone() + "12345");
		return com.peldatro.utils.CommonUtils.getDeviceUniqueId(app);
	}

	/** The screen the shown tab hosts (Robolectric's TabHost keeps the tab's intent without starting it). */
	private static String currentTab(HomeActivity home) {
		return shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
	}

	/** No user stored on the phone, as on a first start. */
	private static void forgetStoredUser() {
		// Saving an empty User overwrites whatever account prefs held, and clearing App's user
		// stops a cached one from being used.
		new User().saveToPrefs(RuntimeEnvironment.getApplication());
		App.setCurrentUser(null);
	}

	private static Intent logIn(LoginActivity login, String username, String password) {
		type(login, R.id.edit1, username);
		type(login, R.id.edit2, password);
		login.findViewById(R.id.login_btn).performClick();
		// Waits up to 15 s for the screen the login starts, and fails the test if none is started.
		return nextStarted(login);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** A chat message to the user as the background sync stores it: unread. */
	private static void receiveMessage(String username) {
		HashMap<String, Object> msg = new HashMap<String, Object>();
		// The sender is always "friend" plus the receiver, which is the session that
		// storedMessages counts.
		msg.put("username", "friend" + username);
		msg.put("toUsername", username);
		msg.put("content", "明早一起走吗");
		msg.put("time", System.currentTimeMillis());
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertMessages(new ArrayList<Object>(Arrays.asList(msg)), false);
		db.close();
	}

	private static int storedMessages(String username) {
		// The session key is built from the same "friend" prefix that receiveMessage uses; the two
		// must change together.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		int n = db.getMessages(UserMessage.getSessionKey("friend" + username, username)).size();
		db.close();
		return n;
	}

	/** A quick finger stroke from right to left across the view. */
	private static void swipeLeft(View view) {
		// The stroke runs at half the view's height from x 400 to 120 in four moves of 70 px, one
		// every 10 ms, and is lifted at 50 ms: 280 px in 50 ms.
		long t = android.os.SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float[] xs = { 400, 330, 260, 190, 120 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
		for (int i = 1; i < xs.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
	}
}
