/*
 * Checks the rules under the screens without a backend or activity: RequestResult's enciphered
 * values, the user saved to and restored from prefs, city code lookups both ways, and DBAdapter's
 * messages, contacts and notifications. Tests that read App's current user first clear or set it,
 * since getCurrentUser rebuilds the user from prefs when none is held.
 */
package com.peldatro;

import android.content.Context;

import com.peldatro.api.model.Contact;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.RequestResult;
import com.peldatro.model.User;
import com.peldatro.model.UserLocation;
import com.peldatro.utils.DBAdapter;
import com.peldatro.utils.LocalPrefs;
import com.peldatro.utils.PrefsWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: result fields, the saved user, city lookups and the local database. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/**
	 * The default RequestResult enciphers on put, so the raw map differs and getString deciphers.
	 * RequestResult(false) stores the value as it is, and a missing key reads as null.
	 */
	@Test
	public void requestResultEnciphersOnlyWhenEncoding() {
		RequestResult encoded = new RequestResult();
		encoded.put("name", "张三");
		assertNotEquals("张三", encoded.getMap().get("name"));
		assertEquals("张三", encoded.getString("name"));

		RequestResult plain = new RequestResult(false);
		plain.put("name", "张三");
		assertEquals("张三", plain.getMap().get("name"));
		assertEquals("张三", plain.getString("name"));
		assertEquals(null, plain.getString("missing"));
	}

	@Test
	public void putAllKeepsValuesAsTheGettersReadThem() {
		RequestResult sent = new RequestResult();
		sent.put("name", "李四");
		HashMap map = new HashMap();
		// The name is copied in its enciphered form from another result's map. putAll must keep it
		// as stored so that getString deciphers it once; the Date is expected to be dropped.
		map.put("name", sent.getMap().get("name"));
		map.put("seats", 3);
		map.put("cost", 1.5f);
		map.put("skipped", new Date());

		RequestResult r = new RequestResult();
		r.putAll(map);
		assertEquals("李四", r.getString("name"));
		assertEquals(Integer.valueOf(3), r.getInt("seats"));
		assertEquals(1.5f, r.getFloat("cost"), 0f);
		assertFalse(r.containsKey("skipped"));
	}

	@Test
	public void currentUserComesBackFromEncipheredPrefs() {
		// Clearing App's user makes getCurrentUser below rebuild it from prefs alone.
		App.setCurrentUser(null);
		User user = new User();
		user.setUsername("13900001111");
		user.setPassword("secret");
		user.setNickname("王五");
		user.setRole(User.ROLE_CAROWER);
		user.getCity().setCityCode("000601");
		assertTrue(user.saveToPrefs(RuntimeEnvironment.getApplication()));
		// The raw prefs file must not contain the username in plain text.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("peldatro_prefs", Context.MODE_PRIVATE)
				.getAll().toString().contains("13900001111"));

		User restored = App.getCurrentUser();
		assertEquals("13900001111", restored.getUsername());
		assertEquals("secret", restored.getPassword());
		assertEquals("王五", restored.getNickname());
		assertEquals(User.ROLE_CAROWER, restored.getRole());
		assertEquals("000601", restored.getCity().getCityCode());
		// Only the city code was saved, so the name is looked up from it.
		assertEquals("广州", restored.getCity().getCityName());
	}

	@Test
	public void emptyPrefsGiveAPassengerInTheDefaultCity() {
		App.setCurrentUser(null);
		// With the f5g5s3f preference removed, the user must come back with an empty username, as
		// a passenger, with the default province code.
		new PrefsWrapper(RuntimeEnvironment.getApplication()).removePreference("f5g5s3f");
		User user = App.getCurrentUser();
		assertEquals("", user.getUsername());
		assertEquals(User.ROLE_PASSENGER, user.getRole());
		assertEquals(LocalPrefs.defaultProvinceCode, user.getCity().getCityCode());
	}

	@Test
	public void cityLookupsGoBothWaysThroughServerDB() {
		UserLocation location = new UserLocation();
		location.setCityCode("000602");
		assertEquals("340", location.getBdCityCode());
		assertEquals("深圳", location.getCityName());

		location.setBdCityCode("179");
		assertEquals("000701", location.getCityCode());

		// A Baidu code that has no match falls back to the default province code.
		location.setBdCityCode("999999");
		assertEquals(LocalPrefs.defaultProvinceCode, location.getCityCode());
	}

	@Test
	public void messagesCountUnreadPerSessionAndSearch() {
		User me = new User();
		me.setUsername("me");
		// The messages below are sent to "me", so the current user must be "me" for them to count
		// as received.
		App.setCurrentUser(me);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// The fourth message repeats the second one exactly, and the counts of 3 in total and 2
		// for amy show the repeat is not stored twice.
		List msgs = new ArrayList(Arrays.asList(message("amy", "me", "几点出发", 1L), message("amy", "me", "到了", 2L),
				message("bob", "me", "你好", 3L), message("amy", "me", "到了", 2L)));
		db.insertMessages(msgs, false);
		assertEquals(3, db.getUnreadTotal());
		assertEquals(2, db.countUnread("amy"));

		db.markSessionRead("amy");
		// After amy's session is read, only bob's message is left unread.
		assertEquals(1, db.getUnreadTotal());
		assertEquals(0, db.countUnread("amy"));
		assertEquals(1, db.searchMessages("出发").size());

		db.clearAll();
		assertEquals(0, db.getUnreadTotal());
		// An empty search on a cleared database finds nothing.
		assertTrue(db.searchMessages("").isEmpty());
		db.close();
	}

	@Test
	public void contactsAndNotificationsAreKeptAndCleared() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		Contact c = new Contact();
		c.setUsername("me");
		c.setFriend("amy");
		c.setNickname("艾米");
		c.setAddDate(new Date(5000));
		db.saveContacts(new ArrayList(Arrays.asList(c)));
		assertEquals(1, db.getAllContacts().size());
		assertEquals(1, db.searchContacts("艾").size());
		// The latest add date comes back in milliseconds: Date(5000) gives 5000.
		assertEquals(5000, db.getLastContactAddDate());

		// The read timeline is set in 2000, so a notification that begins in 2014 counts as
		// unread.
		new PrefsWrapper(RuntimeEnvironment.getApplication()).putString("notify_read_timeline", "2000-01-01 00:00:00", false);
		Notify n = new Notify();
		n.setId(7);
		n.setType(Notify.TYPE_ORDER);
		n.setTitle("订单");
		n.setBeginDate("2014-03-01 08:30:00");
		db.saveNotifications(new ArrayList(Arrays.asList(n)));
		assertEquals(1, db.getUnreadNotifyCount());
		assertEquals("订单", db.getLatestNotify().getTitle());

		db.clearAll();
		assertTrue(db.getAllContacts().isEmpty());
		assertEquals(0, db.getUnreadNotifyCount());
		db.close();
	}

	/**
	 * Builds a message in the map shape that insertMessages reads: sender, receiver, content and a
	 * time in milliseconds.
	 */
	private static HashMap message(String from, String to, String content, long time) {
		HashMap m = new HashMap();
		m.put("username", from);
		m.put("toUsername", to);
		m.put("content", content);
		m.put("time", time);
		return m;
	}
}
