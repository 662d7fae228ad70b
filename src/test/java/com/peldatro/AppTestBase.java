package com.peldatro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PublicApi;
import com.peldatro.model.User;
import com.peldatro.utils.CommonUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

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

	/** The next activity the given one started, waiting for it. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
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
