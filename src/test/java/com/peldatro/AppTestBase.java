package com.peldatro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import backend.Backend;
import backend.Store;

import com.android.internal.telephony.ISms;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PublicApi;
import com.peldatro.hessian.UserApi;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.State;
import com.peldatro.model.User;
import com.peldatro.service.ShareCarService;
import com.peldatro.ui.OrderDetailActivity;
import com.peldatro.ui.PassengerPaymentActivity;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.PrefsWrapper;

import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared ground of the tests: the backend in this JVM, accounts made through the app's own API, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static final AtomicInteger phones = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		App.setCurrentUser(null);
		App.getCache().clear();
	}

	/** A phone number no other test has used. */
	protected static String newPhone() {
		return String.format("139%08d", phones.incrementAndGet() % 100000000);
	}

	/** Registers an account through the app's PublicApi (the code read from the backend, as from the SMS) and logs it in as the app does. */
	protected User newUser(String nickname) {
		String phone = newPhone();
		PublicApi api = new PublicApi();
		assertTrue(api.getVerifyCode(phone).isCorrect());
		String code = backend.store.verifyCodes.get(phone);
		assertTrue(api.regUser(phone, "pw" + phone, nickname, CommonUtils.getDeviceUniqueId(RuntimeEnvironment.getApplication()), code).isCorrect());
		return login(phone, "pw" + phone);
	}

	/** Logs in through PublicApi.loginImsi and keeps the user as LoginActivity does. */
	protected User login(String username, String password) {
		RequestResult r = new PublicApi().loginImsi(username, password, CommonUtils.getDeviceUniqueId(RuntimeEnvironment.getApplication()));
		assertTrue(r.getMsg(), r.isCorrect());
		Map info = (Map) r.getObj("user");
		User user = new User();
		user.setUsername(username);
		user.setPassword(password);
		user.setRole(Integer.parseInt(info.get("role").toString()));
		user.setNickname(info.get("nickname").toString());
		user.setPhone(info.get("phone").toString());
		user.getCity().setCityCode(info.get("cityCode").toString());
		App.setCurrentUser(user);
		user.saveToPrefs(RuntimeEnvironment.getApplication());
		return user;
	}

	/** Logs in again as the user (API calls only: the phone's local data stays). */
	protected User as(User user) {
		return login(user.getUsername(), user.getPassword());
	}

	/** A new account switched to the car owner's role, as the More tab does, and logged in again. */
	protected User owner(String nickname) {
		User user = newUser(nickname);
		HashMap<String, Object> role = new HashMap<String, Object>();
		role.put("role", User.ROLE_CAROWER);
		role.put("username", user.getUsername());
		assertTrue(new UserApi().updUser(user.getUsername(), role).isCorrect());
		return as(user);
	}

	protected static LineStop stop(String key, double lat, double lng) {
		LineStop stop = new LineStop();
		stop.setBdPOIKey(key);
		stop.setAddress(key);
		stop.setBdLatitude(lat);
		stop.setBdLongitude(lng);
		return stop;
	}

	/** Books seats on the line as the current user, paid in cash; the order's id. */
	protected int book(int lineId, int count) {
		return book(lineId, count, 2);
	}

	/** Books seats on the line as the current user, as the booking screen sends it (payForm 1 card, 2 cash); the order's id. */
	protected int book(int lineId, int count, int payForm) {
		HashMap<String, Object> order = new HashMap<String, Object>();
		order.put("payForm", payForm);
		order.put("count", count);
		order.put("remark", "");
		order.put("lineId", lineId);
		RequestResult r = new UserLineApi().addOrder(App.getCurrentUser().getUsername(), order);
		assertTrue(r.getMsg(), r.isCorrect());
		synchronized (backend.store) {
			return (Integer) backend.store.orders.get(backend.store.orders.size() - 1).get("orderId");
		}
	}

	/** Moves the order to the state as the current user. */
	protected void move(int orderId, int state) {
		RequestResult r = new UserLineApi().updOrder(orderId, App.getCurrentUser().getUsername(), state, "");
		assertTrue(r.getMsg(), r.isCorrect());
	}

	/** The owner accepts the order and the rider boards; then the rider's order detail opens its payment screen. */
	protected PassengerPaymentActivity boardAndOpenPayment(User owner, User rider, int orderId, int lineId) {
		as(owner);
		move(orderId, State.C_PASS);
		as(rider);
		move(orderId, State.P_ON_CAR);
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailActivity.class).putExtra("order_id", orderId).putExtra("line_id", lineId));
		waitFor(() -> ((TextView) detail.findViewById(R.id.periodView)).getText().length() > 0);
		Button pay = (Button) detail.findViewById(R.id.primaryBtn);
		assertEquals("确认付款", pay.getText().toString());
		pay.performClick();
		Intent intent = nextStarted(detail);
		assertEquals(owner.getUsername(), intent.getStringExtra("carowner"));
		return start(PassengerPaymentActivity.class, intent);
	}

	protected int state(int orderId) {
		synchronized (backend.store) {
			return Integer.parseInt(Store.find(backend.store.orders, "orderId", orderId).get("state").toString());
		}
	}

	protected Map<?, ?> lastLog(int orderId) {
		List<?> log = (List<?>) new UserLineApi().getOrderLog(orderId).getObj("orderLog");
		return (Map<?, ?>) log.get(log.size() - 1);
	}

	protected Notify lastNotify(User user) {
		synchronized (backend.store) {
			Notify last = null;
			for (Notify n : backend.store.notifies) {
				last = user.getUsername().equals(n.getToUser()) ? n : last;
			}
			assertNotNull(last);
			return last;
		}
	}

	/** Picks the date (month from 0) and time in the OperateDialog on screen and confirms it. */
	protected static void pickDateTime(int year, int month, int day, int hour, int minute) {
		Dialog operate = ShadowDialog.getLatestDialog();
		operate.findViewById(R.id.operat_dialog_date_button).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		operate.findViewById(R.id.operat_dialog_time_button).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.onClick(time, DialogInterface.BUTTON_POSITIVE);
		operate.findViewById(R.id.positiveButton).performClick();
	}

	protected static String shown(Button button) {
		return button.getVisibility() == View.VISIBLE ? button.getText().toString() : null;
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper while background work goes on, until the condition holds (15 s at most). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** A release after the manifest's, as a row of seed.tsv. */
	protected static final String[] VERSION_16 = { "version", "1.6", "16", "修复问题", "0", "sharecar-16.apk" };

	/** Runs the steps while the server offers the version in the row (as seed.tsv writes it), then puts the seeded one back. */
	protected void withServerVersion(String[] row, ThrowingRunnable steps) throws Throwable {
		List<String[]> versions = backend.store.seed.get("version");
		String[] seeded = versions.get(0);
		versions.set(0, row);
		try {
			steps.run();
		} finally {
			versions.set(0, seeded);
		}
	}

	/** Waits until the latest toast has the text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The device's last known fix, which the background service reads. */
	protected static void locate(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Starts the background service (it syncs at once), waits for the condition, and stops it. */
	protected static void runService(Callable<Boolean> done) {
		ServiceController<ShareCarService> service = Robolectric.buildService(ShareCarService.class).create().startCommand(0, 1);
		try {
			waitFor(done);
		} finally {
			service.destroy();
		}
	}

	protected static String savedPoi() {
		PrefsWrapper pw = new PrefsWrapper(RuntimeEnvironment.getApplication());
		String s = pw.getString("poi_0", false);
		pw.close();
		return s;
	}

	/** The next activity the given one started, waiting for it. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The phone's address book, holding these people (name, number, name, number ...), each with a small photo. */
	protected static void phoneBook(String... people) {
		PhoneBook.people = people;
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	public static class PhoneBook extends ContentProvider {
		static String[] people = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().endsWith("/photo")) {
				MatrixCursor photo = new MatrixCursor(new String[] { "data15" });
				photo.addRow(new Object[] { Base64.getDecoder().decode(
						"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==") });
				return photo;
			}
			List<String> all = Arrays.asList("_id", "contact_id", "display_name", "data1", "data2");
			String[] columns = projection != null ? projection : all.toArray(new String[0]);
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 0; i < people.length; i += 2) {
				Object[] person = { i + 1, i + 11, people[i], people[i + 1], 2 };
				Object[] row = new Object[columns.length];
				for (int k = 0; k < columns.length; k++) {
					row[k] = all.contains(columns[k]) ? person[all.indexOf(columns[k])] : null;
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's SMS service, which Robolectric lacks; with it SmsManager sends and ShadowSmsManager records. */
	protected static void smsService() {
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class[] { ISms.class }, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
						: m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null));
	}

	/** All visible texts under the view, one a line. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
