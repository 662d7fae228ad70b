/*
 * Robolectric tests that drive the friend, chat, assistant, people-finding and profile screens and
 * the background service of the app against the test backend. Server data is first set up through
 * the API classes, with helpers such as carLine and bookAndAccept. The tests then open screens,
 * wait for their polling to fill the lists, and check rows, started intents, toasts, the
 * clipboard, SMS, notifications and the local database. Every read or write of backend.store holds
 * the store's lock. Each screen opened here is recorded and destroyed after its test, and the
 * static ShareCarService.homeOpen flag is reset before and after every test.
 */
package com.peldatro;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.api.model.Contact;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.NearUser;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.MessageApi;
import com.peldatro.hessian.ServerEnum;
import com.peldatro.hessian.UserApi;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.State;
import com.peldatro.model.User;
import com.peldatro.model.UserInfo;
import com.peldatro.model.UserMessage;
import com.peldatro.service.ShareCarService;
import com.peldatro.ui.CarownerDetailActivity;
import com.peldatro.ui.FriendActivity;
import com.peldatro.ui.FriendChatActivity;
import com.peldatro.ui.FriendMsgFragMent;
import com.peldatro.ui.NotifyAssistActivity;
import com.peldatro.ui.OrderDetailActivity;
import com.peldatro.ui.UserInfoActivity;
import com.peldatro.ui.UserLineActivity;
import com.peldatro.ui.UserListActivity;
import com.peldatro.ui.adapter.UserLineListAdapter;
import com.peldatro.utils.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat sessions, chat, calls, the assistant, friends, finding people, profiles, the background service. */
public class FriendJobsTest extends AppTestBase {
	/**
	 * Every controller that open() builds is kept here so closeScreens can end it; JUnit makes a
	 * new test instance for each test, so the list starts empty each time.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void appNotOpen() {
		// The flag is static, so without this reset a value set by one test would carry into the
		// next; serviceStaysQuietWhileTheAppIsOpen sets it to true.
		ShareCarService.homeOpen = false;
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened) {
			// Runs the lifecycle in its normal order for every recorded screen, including one a
			// test already paused and resumed again, so no screen keeps polling into the next
			// test.
			c.pause().stop().destroy();
		}
		// Reset again after the test so a true value never outlives the test that set it.
		ShareCarService.homeOpen = false;
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens a screen that is destroyed after the test, which ends its polling. */
	private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views exist and its loading has begun when this returns.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c;
	}

	/**
	 * The extra is always passed as a String through toString, so an int id arrives as text; with
	 * a non-null extra the value must be non-null, and a null extra opens the screen with a bare
	 * intent.
	 */
	private <T extends Activity> T open(Class<T> type, String extra, Object value) {
		Intent intent = new Intent(app(), type);
		if (extra != null) {
			intent.putExtra(extra, value.toString());
		}
		return open(type, intent).get();
	}

	private static void click(View view) {
		// performClick returns true only when the view has a click listener, so a wrong id or an
		// unwired button fails here rather than silently doing nothing.
		assertTrue(view.performClick());
	}


	/** Presses the positive button of the dialog on top. */
	private static void confirm() {
		// The button is looked up inside the most recently shown dialog, so this must follow the
		// click that opened that dialog.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
	}

	private static int count(ListView list) {
		// Gives -1 when the list has no adapter yet, so a test can tell an unloaded list from an
		// empty one; the friends list below asserts 0, which needs an adapter with no rows.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The row of the list whose texts hold the text. */
	private static View row(ListView list, String text) {
		// Only the rows currently laid out as children are searched, not every item of the
		// adapter, so the wanted row must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The failure message carries the texts of the whole list, to show what was there instead.
		throw new AssertionError("no row with " + text + " in " + texts(list));
	}

	/** What the calls of the server record for the phone. */
	private List<HashMap<String, Object>> callsFrom(String phone) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// The lock keeps the calls list from changing while it is walked.
		synchronized (backend.store) {
			for (HashMap<String, Object> c : backend.store.calls) {
				// The phone is compared first, so entries with no "from" value are skipped rather
				// than causing an error.
				if (phone.equals(c.get("from"))) {
					list.add(c);
				}
			}
		}
		return list;
	}

	/** The owner's weekly car line from 国贸 to 中关村, published as the publish screen sends it; its id. */
	private static int carLine() {
		ArrayList<LineStop> stops = new ArrayList<LineStop>();
		// Each stop is a name, a latitude and a longitude, cast back in that order below; the
		// first stop is the start and the last is the end, as the assistant text "国贸--中关村" later
		// shows.
		for (Object[] s : new Object[][] { { "国贸", 39.908, 116.46 }, { "中关村", 39.98, 116.31 } }) {
			LineStop stop = new LineStop();
			stop.setBdPOIKey((String) s[0]);
			stop.setBdLatitude((Double) s[1]);
			stop.setBdLongitude((Double) s[2]);
			stops.add(stop);
		}
		HashMap<String, Object> line = new HashMap<String, Object>();
		line.put("listMap", stops);
		line.put("startTime", "08:00");
		line.put("weekPeriod", 31);
		line.put("vacantSeat", 3);
		line.put("payForm", ServerEnum.PAY_FORM_ALL);
		line.put("cost", "10");
		line.put("cityCode", "");
		RequestResult r = new UserLineApi().addCarLine(line);
		// On failure the server's message becomes the assertion message.
		assertTrue(r.getMsg(), r.isCorrect());
		// The new line's id comes back in the result object under "lineId" as an Integer.
		return (Integer) r.getObj("lineId");
	}

	/** The passenger books the owner's line and the owner accepts: each gets an order notification; the order id. */
	private int bookAndAccept(User owner, User passenger, int line) {
		// The booking is made as the passenger, whose username the order records.
		as(passenger);
		HashMap<String, Object> order = new HashMap<String, Object>();
		order.put("lineId", line);
		order.put("count", 1);
		order.put("payForm", ServerEnum.PAY_FORM_CASH);
		order.put("remark", "");
		assertTrue(new UserLineApi().addOrder(passenger.getUsername(), order).isCorrect());
		// Stays -1 if no order matches; with several orders by the passenger, the loop keeps the
		// last one in the store.
		int id = -1;
		synchronized (backend.store) {
			for (HashMap<String, Object> o : backend.store.orders) {
				if (passenger.getUsername().equals(o.get("passenger"))) {
					id = (Integer) o.get("orderId");
				}
			}
		}
		// The acceptance is made as the owner, moving the order to State.C_PASS.
		as(owner);
		assertTrue(new UserLineApi().updOrder(id, owner.getUsername(), State.C_PASS, "").isCorrect());
		return id;
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, so UI updates queued by clicks, resumes or
		// finished loads are applied before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt fails the test rather than being swallowed.
			throw new AssertionError(e);
		}
	}

	private static DBAdapter db() {
		// Each call opens a new adapter, and callers close it, in a finally block inside the
		// polling lambdas, so no connection stays open between checks.
		return new DBAdapter(app()).open();
	}

	private static List<Notification> alerts() {
		// The shadow lists every notification posted so far, which the service tests use to see
		// whether an alert was raised.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The friend screen turned to the page of the tab. */
	private FriendActivity friendTab(int tab) {
		FriendActivity screen = open(FriendActivity.class, null, null);
		// The tab button switches the friend screen's page; idle lets that switch take effect
		// before the caller looks for views on the page.
		click(screen.findViewById(tab));
		idle();
		return screen;
	}

	// J33
	@Test
	public void sessionsListHasTheAssistantOnTopAndSearchesMessagesLocally() {
		User a = newUser("阿甲");
		User b = newUser("阿乙");
		as(a);
		assertTrue(new MessageApi().send(a.getUsername(), b.getUsername(), "明天一起走吗").isCorrect());
		as(b);
		FriendActivity screen = open(FriendActivity.class, null, null);
		ListView list = (ListView) screen.findViewById(R.id.friendMsgList);
		// Two rows are expected: the assistant entry and the single session with 阿甲.
		waitFor(() -> count(list) == 2 && texts(list).contains("阿甲"));
		assertTrue(texts(list.getChildAt(0)).startsWith("畅行小秘书"));
		assertTrue(texts(list.getChildAt(1)).contains("明天一起走吗"));

		EditText search = (EditText) screen.findViewById(R.id.friendMsgSearchInput);
		search.setText("无此内容");
		// The count changes right after setText with no waiting, so the search filters the loaded
		// sessions in place without a server round trip.
		assertEquals(0, count(list));
		search.setText("一起");
		assertEquals(1, count(list));
		// the full list again, with the assistant on top
		search.setText("");
		// Clearing the text restores both rows, with the assistant again on top.
		assertEquals(2, count(list));
		idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Row 0 of the full list opens the assistant screen, not a chat.
		assertEquals(NotifyAssistActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// A session row opens the chat with the partner's username as "session_key".
		assertEquals(a.getUsername(), nextStarted(screen).getStringExtra("session_key"));

		// a found message is row 0 and opens its chat
		search.setText("一起");
		idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// In search results the assistant row is absent, so the found message sits at position 0
		// and must map to its own session.
		assertEquals(a.getUsername(), nextStarted(screen).getStringExtra("session_key"));
		// and again, back from that chat with the results still shown
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A second click on the same result must still open the same session.
		assertEquals(a.getUsername(), nextStarted(screen).getStringExtra("session_key"));
	}

	@Test
	public void unreadCountsFollowNewMessagesAndOpeningTheChat() {
		User a = newUser("阿甲");
		User b = newUser("阿乙");
		as(a);
		new MessageApi().send(a.getUsername(), b.getUsername(), "第一条");
		as(b);
		ActivityController<FriendActivity> first = open(FriendActivity.class, new Intent(app(), FriendActivity.class));
		ListView list = (ListView) first.get().findViewById(R.id.friendMsgList);
		// Two rows: the assistant and the one session with 阿甲.
		waitFor(() -> count(list) == 2);
		// the first load is history: read
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.unread_container).getVisibility());

		as(a);
		new MessageApi().send(a.getUsername(), b.getUsername(), "第二条");
		new MessageApi().send(a.getUsername(), b.getUsername(), "第三条");
		as(b);
		// The first screen is only paused and stopped, so it can be brought back later with
		// restart and resume.
		first.pause().stop();
		FriendActivity again = open(FriendActivity.class, null, null);
		ListView list2 = (ListView) again.findViewById(R.id.friendMsgList);
		waitFor(() -> texts(list2).contains("第三条"));
		assertEquals(2, count(list2));
		// The two messages sent after the first load are counted as unread, giving "2".
		assertEquals("2", ((TextView) list2.getChildAt(1).findViewById(R.id.unread)).getText().toString());

		open(FriendChatActivity.class, "session_key", a.getUsername());
		// Opening the chat marks the sessions list as needing a reload.
		assertTrue(FriendMsgFragMent.needRefresh);
		// Bringing the first screen back reloads it because of that flag: it then shows the latest
		// message, hides the unread badge and clears the flag.
		first.restart().resume();
		idle();
		assertTrue(texts(list).contains("第三条"));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.unread_container).getVisibility());
		assertFalse(FriendMsgFragMent.needRefresh);
	}

	/** A session row reused before its partner's name comes back keeps the name of the session it shows now. */
	@Test
	public void sessionRowReusedBeforeANameComesBackKeepsItsOwnName() {
		User a = newUser("阿甲");
		User b = newUser("阿乙");
		UserInfo known = new UserInfo();
		// This user's profile is saved locally below, so its name is known without asking the
		// server.
		known.setUsername("13000000003");
		known.setNickname("阿丙");
		List<HashMap<String, Object>> msgs = new ArrayList<HashMap<String, Object>>();
		for (String from : new String[] { known.getUsername(), a.getUsername() }) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("username", from);
			m.put("toUsername", b.getUsername());
			m.put("content", "你好");
			// Adding msgs.size() gives each message a distinct time: 阿丙's message gets now+0 and
			// 阿甲's now+1, so 阿甲's session is the newer one.
			m.put("time", System.currentTimeMillis() + msgs.size());
			msgs.add(m);
		}
		DBAdapter db = db();
		db.insertMessages(msgs, true);
		db.saveUserInfo(known);
		db.close();
		ListView list;
		// the server holds back the name of 阿甲 while the row waits for it and is reused for the session of 阿丙
		synchronized (backend.store) {
			list = (ListView) open(FriendActivity.class, null, null).findViewById(R.id.friendMsgList);
			// Three rows come from the local database alone: the assistant and the two sessions.
			waitFor(() -> list.getChildCount() == 3);
			// Asks the adapter for position 2, the older session of 阿丙, passing the view of row 1,
			// the row still waiting for 阿甲's name.
			list.getAdapter().getView(2, list.getChildAt(1), list);
		}
		// Once the lock is released, the name for row 1 arrives and is stored on its item.
		waitFor(() -> ((UserMessage) list.getAdapter().getItem(1)).getUserInfo() != null);
		idle();
		// The late answer for 阿甲 must not overwrite the reused view, which now shows 阿丙.
		assertEquals("阿丙", ((TextView) list.getChildAt(1).findViewById(R.id.friend_nick_name)).getText().toString());
	}

	// J34
	@Test
	public void chatReceivesByPollingSendsAndCopiesAMessage() {
		User a = newUser("阿甲");
		User b = newUser("阿乙");
		as(a);
		new MessageApi().send(a.getUsername(), b.getUsername(), "在吗");
		as(b);
		FriendChatActivity chat = open(FriendChatActivity.class, "to_username", a.getUsername());
		ListView list = (ListView) chat.findViewById(R.id.chatview);
		// The chat starts empty; the message only appears once polling brings it in.
		assertEquals(0, count(list));
		waitFor(() -> texts(list).contains("在吗"));
		assertEquals("阿甲", ((TextView) chat.findViewById(R.id.msgnameID)).getText().toString());

		((EditText) chat.findViewById(R.id.chattext)).setText("在的");
		click(chat.findViewById(R.id.sendBtn));
		// "正在发送..." marks a message still on its way, so the wait ends only when the send has
		// finished.
		waitFor(() -> texts(list).contains("在的") && !texts(list).contains("正在发送..."));
		synchronized (backend.store) {
			// The newest stored message must be the one just sent, from b to 阿甲.
			HashMap<String, Object> last = backend.store.messages.get(backend.store.messages.size() - 1);
			assertEquals(b.getUsername(), last.get("username"));
			assertEquals(a.getUsername(), last.get("toUsername"));
			assertEquals("在的", last.get("content"));
		}

		// Clicking a message's content copies its text to the clipboard and shows a toast.
		click(row(list, "在吗").findViewById(R.id.content));
		assertEquals("在吗", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("信息内容已复制", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPeerWithoutTheAppIsOfferedTheSystemSms() {
		newUser("阿乙");
		smsService();
		String peer = newPhone();
		// an account the SMS registration made, never logged in to the app
		backend.receiveSms(peer, "device-" + peer);
		FriendChatActivity chat = open(FriendChatActivity.class, "to_username", peer);
		// The wait ends once the peer's profile has been stored locally by the chat screen.
		waitFor(() -> {
			DBAdapter db = db();
			try {
				return db.getUserInfo(peer) != null;
			} finally {
				db.close();
			}
		});
		// the profile reaches the screen right after it is stored
		sleep(300);
		((EditText) chat.findViewById(R.id.chattext)).setText("明早七点见");
		click(chat.findViewById(R.id.sendBtn));
		// For this peer, sending opens a dialog, and its positive button hands the text to the
		// system SMS.
		confirm();
		assertEquals(peer, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// The parts of the multipart SMS are joined back together; the text starts with the typed
		// message followed by "。" and then further text.
		assertTrue(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts())
				.startsWith("明早七点见。"));
		ListView list = (ListView) chat.findViewById(R.id.chatview);
		// The message also appears in the chat once its sending marker is gone.
		waitFor(() -> texts(list).contains("明早七点见") && !texts(list).contains("正在发送..."));
	}

	// J35
	@Test
	public void chatCallsBothPhonesThroughTheServer() {
		User a = newUser("阿甲");
		User b = newUser("阿乙");
		FriendChatActivity chat = open(FriendChatActivity.class, "to_username", a.getUsername());
		click(chat.findViewById(R.id.shareimage));
		// The call is recorded on the server as coming from b's phone, and the progress dialog
		// must close once it is placed.
		waitFor(() -> callsFrom(b.getPhone()).size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		// The call goes to 阿甲's phone.
		assertEquals(a.getPhone(), callsFrom(b.getPhone()).get(0).get("to"));
	}

	@Test
	public void aChatWithAnUnknownUserFailsToSendAndToCall() {
		newUser("阿乙");
		// No user with this number exists on the server.
		FriendChatActivity chat = open(FriendChatActivity.class, "to_username", "13000000000");
		((EditText) chat.findViewById(R.id.chattext)).setText("你好");
		click(chat.findViewById(R.id.sendBtn));
		ListView list = (ListView) chat.findViewById(R.id.chatview);
		// The message stays in the chat marked as failed.
		waitFor(() -> texts(list).contains("发送失败"));

		click(chat.findViewById(R.id.shareimage));
		// Calling an unknown user ends in a toast, not a recorded call.
		waitForToast("呼叫失败");
	}

	// J36
	@Test
	public void assistantListsNotificationsOpensThemAndCallsCustomerService() {
		User a = newUser("车主甲");
		User b = newUser("阿乙");
		as(a);
		int line = carLine();
		HashMap<String, Object> invite = new HashMap<String, Object>();
		invite.put("id", line);
		invite.put("passenger", b.getUsername());
		// The owner invites the passenger to the line, which creates the first notification.
		assertTrue(new UserLineApi().invitePassenger(a.getUsername(), invite).isCorrect());
		// Accepting the order creates the second notification.
		int order = bookAndAccept(a, b, line);
		as(b);
		// the background service brings the notifications into the local database
		runService(() -> {
			DBAdapter db = db();
			try {
				// The service must have stored both notifications, the invitation and the accepted
				// order.
				return db.getAllNotifies().size() == 2;
			} finally {
				db.close();
			}
		});

		NotifyAssistActivity screen = open(NotifyAssistActivity.class, null, null);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		assertEquals(2, count(list));
		// The invitation text is built from the owner's nickname and the line's first and last
		// stop names, joined by "--".
		assertTrue(texts(list).contains("车主甲邀请您搭乘线路国贸--中关村"));

		click(row(list, "邀请您").findViewById(R.id.assist_document));
		Intent next = nextStarted(screen);
		assertEquals(CarownerDetailActivity.class.getName(), next.getComponent().getClassName());
		// The invitation opens the line details, which receive the line as JSON in "json_data".
		assertTrue(next.getStringExtra("json_data").contains("\"lineId\":" + line));
		View orderRow = row(list, "您的申请已通过");
		click(orderRow.findViewById(R.id.assist_document));
		next = nextStarted(screen);
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// The accepted-order notification opens the order details with the order as JSON.
		assertTrue(next.getStringExtra("json_data").contains("\"orderId\":" + order));
		// as a car owner neither opens
		App.getCurrentUser().setRole(User.ROLE_CAROWER);
		click(orderRow.findViewById(R.id.assist_document));
		// The toast tells a car owner to switch to the passenger role first.
		assertEquals("该订单需要以乘客身份进行操作，请切换为乘客身份再到“行程管理”中进行处理。", ShadowToast.getTextOfLatestToast());
		// The role is switched back so the rest of the test runs as a passenger.
		App.getCurrentUser().setRole(User.ROLE_PASSENGER);

		click(screen.findViewById(R.id.contact_assist));
		// The customer-service call asks for confirmation first.
		confirm();
		waitFor(() -> callsFrom(b.getPhone()).size() == 1);
		// The server records this call as one to customer service.
		assertEquals(Boolean.TRUE, callsFrom(b.getPhone()).get(0).get("staff"));
	}

	// J37
	@Test
	public void friendsListFollowsAddingAndRemovingAFriend() {
		User a = newUser("阿甲");
		User b = newUser("阿乙");
		ActivityController<FriendActivity> friends = open(FriendActivity.class, new Intent(app(), FriendActivity.class));
		click(friends.get().findViewById(R.id.second_tab_btn));
		ListView list = (ListView) friends.get().findViewById(R.id.friend_contacter_listview);
		// 0, not -1: the tab has an adapter but no friends yet.
		assertEquals(0, count(list));

		UserInfoActivity profile = open(UserInfoActivity.class, "username", a.getUsername());
		TextView button = (TextView) profile.findViewById(R.id.btnAddFriend);
		// The button only appears after the profile has loaded.
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		assertEquals("添加好友", button.getText().toString());
		HashMap<String, Object> row;
		synchronized (backend.store) { // the add fails: the user is gone for a moment
			row = backend.store.users.remove(a.getUsername());
		}
		click(button);
		waitForToast("用户不存在");
		synchronized (backend.store) {
			// The same row object is put back, so the user is restored unchanged.
			backend.store.users.put(a.getUsername(), row);
		}
		click(button);
		waitForToast("添加好友成功");
		assertEquals("删除好友", button.getText().toString());
		// Pausing and resuming the screen makes it reload the friends list; idle applies the
		// result.
		friends.pause().resume();
		idle();
		assertEquals(1, count(list));
		assertTrue(texts(list).contains("阿甲"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A friend row opens that friend's profile.
		assertEquals(a.getUsername(), nextStarted(friends.get()).getStringExtra("username"));

		click(button);
		waitForToast("删除好友成功");
		assertEquals("添加好友", button.getText().toString());
		friends.pause().resume();
		idle();
		assertEquals(0, count(list));
		synchronized (backend.store) {
			for (Contact c : backend.store.contacts) {
				// After the removal, no contact on the server belongs to b.
				assertFalse(b.getUsername().equals(c.getUsername()));
			}
		}
	}

	// J38
	@Test
	public void findsPeopleByNicknameAndOpensAProfile() {
		// Part of a fresh phone number is added to the nickname, so the search below can expect a
		// single match.
		String nickname = "寻人" + newPhone().substring(7);
		User a = newUser(nickname);
		newUser("阿乙");
		FriendActivity screen = friendTab(R.id.third_tab_btn);
		click(screen.findViewById(R.id.friendDiscoverSearch));
		// Searching with an empty input only shows a prompt.
		assertEquals("请输入查找用户", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.friendDiscoverSearchInput)).setText(nickname);
		click(screen.findViewById(R.id.friendDiscoverSearch));
		assertEquals(UserListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		// The results screen reads the results the search left in the cache, so it shows them
		// without searching again.
		UserListActivity users = open(UserListActivity.class, null, null);
		ListView list = (ListView) users.findViewById(R.id.listview);
		assertEquals(1, count(list));
		assertTrue(texts(list).contains(nickname));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(a.getUsername(), nextStarted(users).getStringExtra("username"));
	}

	@Test
	public void findsPeopleByPhoneNumber() {
		User a = newUser("电话甲");
		newUser("阿乙");
		FriendActivity screen = friendTab(R.id.third_tab_btn);
		((EditText) screen.findViewById(R.id.friendDiscoverSearchInput)).setText(a.getPhone());
		click(screen.findViewById(R.id.friendDiscoverSearch));
		assertEquals(UserListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		// The search leaves its results in the app cache under "friend_search_users".
		List found = (List) App.getCache().get("friend_search_users");
		assertEquals(1, found.size());
		assertEquals(a.getUsername(), ((NearUser) found.get(0)).getUsername());
	}

	@Test
	public void findsPeopleNearThePositionTheServiceSaved() {
		User a = newUser("附近甲");
		User b = newUser("阿乙");
		as(a);
		UserPoi there = new UserPoi();
		there.setType(UserPoi.TYPE_CURRENT);
		there.setBdLatitude(22.541);
		there.setBdLongitude(114.061);
		there.saveToServer();
		as(b);
		FriendActivity screen = friendTab(R.id.third_tab_btn);
		click(screen.findViewById(R.id.friendDiscoreNearByLayout));
		// With no position known yet, the nearby search fails with a toast.
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

		locate(22.54, 114.06);
		// The service saves the device position, which the nearby search then uses.
		runService(() -> savedPoi() != null);
		click(screen.findViewById(R.id.friendDiscoreNearByLayout));
		assertEquals(UserListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		List found = (List) App.getCache().get("friend_search_users");
		List<String> names = new ArrayList<String>();
		for (Object u : found) {
			names.add(((NearUser) u).getUsername());
		}
		assertTrue(names.contains(a.getUsername()));
		// The searching user is not listed among the people near them.
		assertFalse(names.contains(b.getUsername()));
	}

	@Test
	public void findsPastRidePartnersOnly() {
		User a = newUser("车主甲");
		User b = newUser("阿乙");
		FriendActivity screen = friendTab(R.id.third_tab_btn);
		click(screen.findViewById(R.id.friendDiscoreOneCarFriendLayout));
		// With no orders at all, the search finds no partners.
		waitForToast("您还没有拼过车");

		as(a);
		int order = bookAndAccept(a, b, carLine());
		as(b);
		// booked and accepted is not yet a ride together
		click(screen.findViewById(R.id.friendDiscoreOneCarFriendLayout));
		// The second toast is the same text, counted so the wait ends only when the new search has
		// answered.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("您还没有拼过车", ShadowToast.getTextOfLatestToast());

		// Once the passenger marks the order as on board, the owner counts as a ride partner.
		assertTrue(new UserLineApi().updOrder(order, b.getUsername(), State.P_ON_CAR, "").isCorrect());
		click(screen.findViewById(R.id.friendDiscoreOneCarFriendLayout));
		assertEquals(UserListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		List found = (List) App.getCache().get("friend_search_users");
		assertEquals(1, found.size());
		assertEquals(a.getUsername(), ((NearUser) found.get(0)).getUsername());
	}

	@Test
	public void findsPhoneContactsOnTheAppWhoAreNotFriendsYet() {
		User a = newUser("阿甲");
		User b = newUser("阿乙");
		// The number is stored with a country code, a space and a dash, so the match must ignore
		// that formatting; the second contact's number belongs to no app user.
		phoneBook("阿甲", "+86 " + a.getPhone().substring(0, 3) + "-" + a.getPhone().substring(3), "客服", "10086");
		FriendActivity screen = friendTab(R.id.third_tab_btn);
		click(screen.findViewById(R.id.friendDiscoreContactsLayout));
		assertEquals(UserListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		List found = (List) App.getCache().get("friend_search_users");
		// Only 阿甲 is found, because the other contact is not on the app.
		assertEquals(1, found.size());
		assertEquals(a.getUsername(), ((NearUser) found.get(0)).getUsername());

		Contact c = new Contact();
		c.setUsername(b.getUsername());
		c.setFriend(a.getUsername());
		// After 阿甲 becomes a friend, the same search finds nobody new.
		assertTrue(new MessageApi().addContact(c).isCorrect());
		click(screen.findViewById(R.id.friendDiscoreContactsLayout));
		waitForToast("没有发现新的拼友，您可以邀请朋友使用畅行拼车哦");
	}

	// J39
	@Test
	public void profileShowsTheUserOpensChatAndTheLinesOfTheirRole() {
		User a = newUser("车主甲");
		HashMap<String, Object> role = new HashMap<String, Object>();
		role.put("role", User.ROLE_CAROWER);
		role.put("username", a.getUsername());
		// 阿甲's role is set to car owner, which the profile's lines button passes on below.
		new UserApi().updUser(a.getUsername(), role);
		int line = carLine();
		newUser("阿乙");

		UserInfoActivity profile = open(UserInfoActivity.class, "username", a.getUsername());
		waitFor(() -> profile.findViewById(R.id.btnChat).getVisibility() == View.VISIBLE
				&& texts(profile.getWindow().getDecorView()).contains("昵称：车主甲"));
		click(profile.findViewById(R.id.btnChat));
		Intent chat = nextStarted(profile);
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(a.getUsername(), chat.getStringExtra("to_username"));

		click(profile.findViewById(R.id.btnLine));
		Intent lines = nextStarted(profile);
		// The lines screen is opened for the user's role, here car owner.
		assertEquals(User.ROLE_CAROWER, lines.getIntExtra("role", 0));
		// The intent the profile started is opened as it is, so the screen gets the role and user
		// from it.
		UserLineActivity screen = open(UserLineActivity.class, lines).get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> count(list) == 1);
		assertTrue(texts(list).contains("国贸"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = nextStarted(screen);
		assertEquals(CarownerDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A line row opens the line details with the line's id.
		assertEquals(line, detail.getIntExtra("id", 0));
	}

	/** A line row reused for a line with stops on the way shows them; a line needs no owner's name to be shown. */
	@Test
	public void lineRowReusedForALineWithStopsShowsThem() {
		newUser("阿乙");
		List<HashMap<String, Object>> lines = new ArrayList<HashMap<String, Object>>();
		for (String pass : new String[] { null, "团结湖、三元桥" }) {
			HashMap<String, Object> line = new HashMap<String, Object>();
			// The lines get the ids 1 and 2; the first has no stops on the way and the second has
			// two.
			line.put("id", lines.size() + 1);
			line.put("weekPeriod", 31);
			line.put("startTime", "08:00:00");
			line.put("startKey", "国贸");
			line.put("endKey", "中关村");
			line.put("passKey", pass);
			lines.add(line);
		}
		UserLineListAdapter adapter = new UserLineListAdapter(app(), lines);
		// The row made for position 0, with no stops on the way, is passed back in as the view to
		// reuse for position 1.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.passline_layout).getVisibility());
		// The reused row shows the second line's stops, not what was left there by the first.
		assertEquals("团结湖、三元桥", ((TextView) row.findViewById(R.id.passline_position)).getText().toString());
	}

	@Test
	public void profileOfAnUnknownUserSaysSoAndOffersNothing() {
		newUser("阿乙");
		UserInfoActivity profile = open(UserInfoActivity.class, "username", "13000000001");
		// The profile screen reports that the user does not exist.
		waitForToast("用户不存在");
		// Neither the add-friend button nor the chat button is offered.
		assertEquals(View.GONE, profile.findViewById(R.id.btnAddFriend).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.btnChat).getVisibility());
	}

	// J54
	@Test
	public void serviceSyncsMessagesNotificationsFriendsAndPositionThenAlerts() {
		User a = newUser("车主甲");
		User b = newUser("阿乙");
		as(a);
		new MessageApi().send(a.getUsername(), b.getUsername(), "早上好");
		HashMap<String, Object> invite = new HashMap<String, Object>();
		invite.put("id", carLine());
		invite.put("passenger", b.getUsername());
		new UserLineApi().invitePassenger(a.getUsername(), invite);
		as(b);
		// a friend added on another phone
		Contact c = new Contact();
		c.setUsername(b.getUsername());
		c.setFriend(a.getUsername());
		new MessageApi().addContact(c);
		// Sets the position that the service should upload for b.
		locate(39.915, 116.404);

		// The position under b's username and "/0" appears on the server only after the other
		// steps of the round, so the wait covers the whole sync.
		runService(() -> {
			synchronized (backend.store) {
				return backend.store.pois.containsKey(b.getUsername() + "/0");
			}
		});
		DBAdapter db = db();
		assertEquals("早上好", db.getRecentSessions().get(0).getContent());
		// Messages from the first sync count as read.
		assertEquals(0, db.getUnreadTotal());
		assertEquals(Notify.TYPE_INVITE, ((Notify) db.getAllNotifies().get(0)).getType().intValue());
		assertEquals(a.getUsername(), ((Contact) db.getAllContacts().get(0)).getFriend());
		db.close();
		UserPoi poi = new UserPoi();
		// The position is also kept locally, as JSON.
		poi.fromJson(savedPoi());
		assertEquals(39.915, poi.getBdLatitude(), 1e-9);
		synchronized (backend.store) {
			assertEquals(116.404, backend.store.pois.get(b.getUsername() + "/0").getBdLongitude(), 1e-9);
		}
		// the first round is history: no alert
		assertTrue(alerts().isEmpty());

		as(a);
		new MessageApi().send(a.getUsername(), b.getUsername(), "到了吗");
		as(b);
		// The message sent after the first round is new, so the next round raises an alert.
		runService(() -> !alerts().isEmpty());
		// The alert text carries the number of new messages, here 1.
		assertEquals("您有1条新消息", alerts().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		db = db();
		// The new message is also counted as unread in the local database.
		assertEquals(1, db.getUnreadTotal());
		db.close();
	}

	@Test
	public void serviceStaysQuietWhileTheAppIsOpen() {
		User a = newUser("车主甲");
		User b = newUser("阿乙");
		as(a);
		new MessageApi().send(a.getUsername(), b.getUsername(), "早上好");
		as(b);
		runService(() -> {
			DBAdapter db = db();
			try {
				// The first round has stored the message once the last message time is set.
				return db.getLastMessageTime() > 0;
			} finally {
				db.close();
			}
		});
		as(a);
		new MessageApi().send(a.getUsername(), b.getUsername(), "到了吗");
		as(b);
		// Marks the app as open, which should keep the service from raising alerts.
		ShareCarService.homeOpen = true;
		locate(39.915, 116.404);
		// the position is the round's last step before the alert
		runService(() -> {
			synchronized (backend.store) {
				return backend.store.pois.containsKey(b.getUsername() + "/0");
			}
		});
		// Gives a late alert time to show up before asserting that none came.
		sleep(300);
		assertTrue(alerts().isEmpty());
		DBAdapter db = db();
		// The message is still stored as unread even though no alert was raised.
		assertEquals(1, db.getUnreadTotal());
		db.close();
	}
}
