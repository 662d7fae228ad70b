/*
 * Drives the More tab's support screens as a user would, through clicks, typed text and map moves,
 * then checks both what the screens show and what the backend's store recorded. Store reads go
 * through invitesOf and rowsOf, which hold the store's lock, the same lock Backend.call holds
 * around each service method, so a list is not read while a server thread changes it. Screens are
 * chained by hand: the intent a click starts is read back and either checked for its target class
 * or used to start the next screen, and setAddress hands the picker's result back the same way.
 */
package com.peldatro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.api.model.SMSInvite;
import com.peldatro.api.model.UserPoi;
import com.peldatro.model.User;
import com.peldatro.ui.BusinessActivity;
import com.peldatro.ui.CenterAddressActivity;
import com.peldatro.ui.CenterContactStaff;
import com.peldatro.ui.CenterFAQActivity;
import com.peldatro.ui.CenterFeedBack;
import com.peldatro.ui.CenterHelpSupport;
import com.peldatro.ui.CenterProtocolActivity;
import com.peldatro.ui.GetMapPointActivity;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.ui.InviteContacter;
import com.peldatro.ui.MoreActivity;
import com.peldatro.ui.SetHomeAddressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite contacts, partner businesses, home and work addresses, help, crash upload. */
public class SupportJobsTest extends AppTestBase {

	/**
	 * Gathers the invites the given user sent, matched by username, into a new list that callers
	 * use after the lock is released.
	 */
	private List<SMSInvite> invitesOf(String username) {
		List<SMSInvite> list = new ArrayList<SMSInvite>();
		synchronized (backend.store) {
			for (SMSInvite invite : backend.store.smsInvites) {
				if (username.equals(invite.getUsername())) {
					list.add(invite);
				}
			}
		}
		return list;
	}

	/**
	 * Filters any store table of map rows to those whose value under key equals username; equals
	 * runs on username, so a row lacking the key or holding null there is skipped. Example:
	 * rowsOf(backend.store.calls, "from", phone) gives the calls placed from that phone.
	 */
	private List<HashMap<String, Object>> rowsOf(List<HashMap<String, Object>> rows, String key, String username) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		synchronized (backend.store) {
			for (HashMap<String, Object> row : rows) {
				if (username.equals(row.get(key))) {
					list.add(row);
				}
			}
		}
		return list;
	}

	/**
	 * Fails the test unless performClick reports that a click listener ran, so a view with no
	 * handler is caught here and not later through a missing screen or toast.
	 */
	private static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}


	@Test
	public void theMoreTabOpensTheSupportScreens() {
		newUser("更多");
		MoreActivity more = start(MoreActivity.class);
		// rows and screens are paired by index: the i-th row must start the i-th screen class.
		int[] rows = { R.id.center_layout_approve, R.id.center_layout_company, R.id.center_layout_address, R.id.center_layout_help };
		Class<?>[] screens = { InviteContacter.class, BusinessActivity.class, CenterAddressActivity.class, CenterHelpSupport.class };
		for (int i = 0; i < rows.length; i++) {
			click(more, rows[i]);
			assertEquals(screens[i].getName(), nextStarted(more).getComponent().getClassName());
		}
	}

	// J50
	@Test
	public void invitesAContactBySmsAndRecordsTheInvitation() {
		// The second number is written with dashes, so the test can check they are stripped before
		// sending.
		phoneBook("王明", "13800000001", "李红", "138-0000-0002");
		smsService();
		User user = newUser("邀请人");
		InviteContacter screen = start(InviteContacter.class);
		ListView list = (ListView) screen.findViewById(R.id.contacter_invite_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list).contains("王明"));

		// Selects the second row (position 1, id 2), the contact written 138-0000-0002; the SMS
		// and the stored invite must both show it as 13800000002.
		list.performItemClick(list.getChildAt(1), 1, 2);
		click(screen, R.id.invite_contacer_btn_invite);
		waitForToast("已发送1条邀请短信");

		// The invite goes out as a multipart SMS, so its text is rebuilt by joining the parts
		// before searching it.
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("13800000002", sms.getDestinationAddress());
		assertTrue(String.join("", sms.getParts()).contains("邀请你一起来拼车"));
		List<SMSInvite> invites = invitesOf(user.getUsername());
		assertEquals(1, invites.size());
		assertEquals("13800000002", invites.get(0).getInvitePhone());
		assertEquals(SMSInvite.TYPE_CONTACT, invites.get(0).getType());
	}

	@Test
	public void inviteNeedsAChoiceAndSelectAllTakesEveryNumber() {
		phoneBook("王明", "13800000001", "李红", "138-0000-0002");
		smsService();
		User user = newUser("全选");
		InviteContacter screen = start(InviteContacter.class);
		// With nothing selected the invite button only asks, in a toast, for a contact to be
		// chosen.
		click(screen, R.id.invite_contacer_btn_invite);
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

		// Select-all takes both numbers, so the sent-count toast and the stored invites both reach
		// 2.
		screen.findViewById(R.id.invite_contacer_select_all_cb).performClick();
		click(screen, R.id.invite_contacer_btn_invite);
		waitForToast("已发送2条邀请短信");
		assertEquals(2, invitesOf(user.getUsername()).size());
	}

	// J51
	@Test
	public void partnerBusinessesOnTheListAndMapAndACallIsRecorded() {
		User user = newUser("洗车");
		// A point with two partner shops in its area; the test waits for the service to save a POI
		// before opening the list.
		locate(39.915, 116.404);
		runService(() -> savedPoi() != null);
		BusinessActivity screen = start(BusinessActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The adapter is filled only after a backend reply, so counting any earlier would fail.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// the two shops inside the area, nearest first
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list).startsWith("顺达洗车行\n地址: 东城区东单北大街12号\n电话: 01065120001\n服务: 洗车、打蜡\n安泰汽车美容"));

		// btn_action1 switches to the map; each shop marker is a child of the MapView tagged with
		// its OverlayItem, which tells markers apart from the map's other children.
		click(screen, R.id.btn_action1);
		MapView map = (MapView) screen.findViewById(R.id.business_mapview);
		assertEquals(View.VISIBLE, map.getVisibility());
		List<View> markers = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof OverlayItem) {
				markers.add(map.getChildAt(i));
			}
		}
		assertEquals(2, markers.size());
		// The second marker is the second shop, whose popup shows its name and hides
		// bussiness_news.
		markers.get(1).performClick();
		TextView name = (TextView) map.findViewById(R.id.bussiness_name);
		assertEquals("安泰汽车美容", name.getText().toString());
		assertEquals(View.GONE, map.findViewById(R.id.bussiness_news).getVisibility());

		((View) name.getParent().getParent()).performClick();
		// Clicking the popup, the name's grandparent, only opens the dialer with the shop's
		// number; the click is also recorded for the user, with that number as toUser.
		Intent dial = nextStarted(screen);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01065120002", dial.getDataString());
		// The record arrives through a later backend call, hence the wait before reading it.
		waitFor(() -> rowsOf(backend.store.clickRecords, "user", user.getUsername()).size() == 1);
		HashMap<String, Object> record = rowsOf(backend.store.clickRecords, "user", user.getUsername()).get(0);
		assertEquals("01065120002", record.get("toUser"));
		assertEquals(2, record.get("type"));
	}

	@Test
	public void withNoShopNearbyEveryBusinessIsListed() {
		newUser("远方");
		// A point far from every shop: the list then holds all four businesses instead of coming
		// up empty.
		locate(23.13, 113.26);
		runService(() -> savedPoi() != null);
		BusinessActivity screen = start(BusinessActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(4, list.getAdapter().getCount());
	}

	/** Sets the home (1) or work (2) address as a user does: the map picker moved to the point, then a name. */
	private static void setAddress(int type, double lat, double lng, String name) {
		// The address screen learns which address it edits from the "type" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetHomeAddressActivity.class).putExtra("type", type);
		SetHomeAddressActivity screen = start(SetHomeAddressActivity.class, intent);
		click(screen, R.id.btn_location);
		Intent toPicker = nextStarted(screen);
		// Started from the very intent the address screen sent, so its result can be returned for
		// that request.
		GetMapPointActivity picker = start(GetMapPointActivity.class, toPicker);
		((MapView) picker.findViewById(R.id.bmapView)).getController().animateTo(new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6)));
		// The map was moved in microdegrees, so 39.95 becomes latitude 39950000; the address text
		// is awaited until it shows the latitude with six decimals, "39.950000", with Locale.US
		// keeping the dot whatever the default locale.
		TextView address = (TextView) picker.findViewById(R.id.addressText);
		waitFor(() -> address.getText().toString().contains(String.format(Locale.US, "%.6f", lat)));
		click(picker, R.id.confirmButton);
		// The picker and the address screen are separate test activities, so the picker's result
		// code and intent are delivered by hand, as onActivityResult would receive them.
		shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		((EditText) screen.findViewById(R.id.set_home_address_edit)).setText(name);
		click(screen, R.id.set_home_address_sure);
		// The screen finishes only once the save is done, so the toast is checked after the wait.
		waitFor(screen::isFinishing);
		assertEquals("地址已保存", ShadowToast.getTextOfLatestToast());
	}

	// J52
	@Test
	public void homeAndWorkAddressesAreSetChangedAndUsed() {
		User user = newUser("通勤");
		locate(39.915, 116.404);
		runService(() -> savedPoi() != null);
		CenterAddressActivity addresses = start(CenterAddressActivity.class);
		assertEquals("未设置", ((TextView) addresses.findViewById(R.id.center_address_home_text)).getText().toString());
		click(addresses, R.id.center_address_company);
		// The work row opens the address editor with type TYPE_COMP.
		assertEquals(UserPoi.TYPE_COMP, nextStarted(addresses).getIntExtra("type", 0));

		// Home is set twice: the third call must replace the first, both on screen and in the
		// store row keyed by username, "/" and type.
		setAddress(UserPoi.TYPE_HOME, 39.95, 116.35, "我家");
		setAddress(UserPoi.TYPE_COMP, 39.90, 116.45, "公司");
		setAddress(UserPoi.TYPE_HOME, 39.98, 116.30, "新家");
		addresses = start(CenterAddressActivity.class);
		assertEquals("新家", ((TextView) addresses.findViewById(R.id.center_address_home_text)).getText().toString());
		assertEquals("公司", ((TextView) addresses.findViewById(R.id.center_address_company_text)).getText().toString());
		synchronized (backend.store) {
			UserPoi home = backend.store.pois.get(user.getUsername() + "/" + UserPoi.TYPE_HOME);
			// getBdPOIKey holds the name typed in setAddress.
			assertEquals("新家", home.getBdPOIKey());
			assertEquals(39.98, home.getBdLatitude(), 1e-6);
		}

		// the map picker's home button goes there
		GetMapPointActivity picker = start(GetMapPointActivity.class);
		click(picker, R.id.home_button);
		// 39980000 is 39.98 in microdegrees, the latest home address.
		assertEquals(39980000, ((MapView) picker.findViewById(R.id.bmapView)).getMapCenter().getLatitudeE6());

		// publishing "to work" starts here and ends at work
		Intent toWork = new Intent(RuntimeEnvironment.getApplication(), GroundPublisherActivity.class).putExtra("publish_type", 2);
		// The publisher fills its end field from the saved work address.
		GroundPublisherActivity publisher = start(GroundPublisherActivity.class, toWork);
		assertEquals("公司", ((TextView) publisher.findViewById(R.id.end_edit)).getText().toString());
		click(publisher, R.id.release_request);
		waitFor(() -> publisher.isFinishing());
		synchronized (backend.store) {
			// The newest line is the last one appended; its end comes from the work address
			// (39.90) and its start longitude from locate (116.404).
			HashMap<String, Object> line = backend.store.passengerLines.get(backend.store.passengerLines.size() - 1);
			assertEquals(user.getUsername(), line.get("username"));
			assertEquals("公司", line.get("endKey"));
			assertEquals(39.90, ((Number) line.get("endLatitude")).doubleValue(), 1e-6);
			assertEquals(116.404, ((Number) line.get("startLongitude")).doubleValue(), 1e-6);
		}
	}

	@Test
	public void anAddressKeptOnlyOnTheServerIsFetchedAndKept() {
		User user = newUser("换机");
		UserPoi work = new UserPoi();
		work.setType(UserPoi.TYPE_COMP);
		work.setBdPOIKey("园区");
		work.setBdLatitude(39.99);
		work.setBdLongitude(116.31);
		// Saved on the server only, with nothing kept on the device.
		work.saveToServer();
		CenterAddressActivity addresses = start(CenterAddressActivity.class);
		TextView text = (TextView) addresses.findViewById(R.id.center_address_company_text);
		waitFor(() -> "园区".equals(text.getText().toString()));
		// After the fetch the address can also be read from local storage, so it was kept on the
		// device.
		assertEquals(39.99, UserPoi.getPoiFromLocal(addresses, UserPoi.TYPE_COMP).getBdLatitude(), 1e-6);
		// Only the work address was on the server, so home stays unset.
		assertEquals("未设置", ((TextView) addresses.findViewById(R.id.center_address_home_text)).getText().toString());
	}

	// J53
	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		User user = newUser("反馈");
		CenterHelpSupport help = start(CenterHelpSupport.class);
		click(help, R.id.me_feedback);
		assertEquals(CenterFeedBack.class.getName(), nextStarted(help).getComponent().getClassName());

		CenterFeedBack screen = start(CenterFeedBack.class);
		// An empty submit is refused with a toast before anything is sent.
		click(screen, R.id.me_opinion_submit);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		EditText input = (EditText) screen.findViewById(R.id.me_opinion_input);
		input.setText("希望增加夜间线路");
		click(screen, R.id.me_opinion_submit);
		waitForToast("提交成功，感谢您的支持");
		// A successful submit clears the input; the stored row also carries the device model from
		// Build.MODEL.
		assertEquals("", input.getText().toString());
		List<HashMap<String, Object>> sent = rowsOf(backend.store.feedbacks, "username", user.getUsername());
		assertEquals(1, sent.size());
		assertEquals("希望增加夜间线路", sent.get(0).get("content"));
		assertEquals(android.os.Build.MODEL, sent.get(0).get("phoneModel"));
	}

	@Test
	public void helpOpensTheFaqAndProtocolPages() {
		newUser("帮助");
		CenterHelpSupport help = start(CenterHelpSupport.class);
		click(help, R.id.me_faq);
		assertEquals(CenterFAQActivity.class.getName(), nextStarted(help).getComponent().getClassName());
		click(help, R.id.me_protocol);
		assertEquals(CenterProtocolActivity.class.getName(), nextStarted(help).getComponent().getClassName());
		click(help, R.id.me_contact);
		assertEquals(CenterContactStaff.class.getName(), nextStarted(help).getComponent().getClassName());

		// Each page must show one known line of its text, not just its layout.
		assertTrue(texts(start(CenterFAQActivity.class).getWindow().getDecorView()).contains("如何发布线路？"));
		assertTrue(texts(start(CenterProtocolActivity.class).getWindow().getDecorView()).contains("用户应提供真实的个人信息"));
	}

	@Test
	public void manualUpdateCheckSaysTheVersionIsCurrent() throws Throwable {
		newUser("更新");
		// a later release than the manifest's, and the server has the same
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.peldatro").versionCode = 16;
		// With the installed version equal to the server's, the manual check must say the version
		// is current instead of offering an update.
		withServerVersion(VERSION_16, () -> {
			CenterHelpSupport help = start(CenterHelpSupport.class);
			click(help, R.id.me_check_update);
			// The wait needs a showing dialog that has a message view, not just any latest dialog.
			waitFor(() -> {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.message) != null;
			});
			TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
			assertTrue(message.getText().toString().startsWith("目前使用的版本是最新版本"));
		});
	}

	@Test
	public void contactStaffCallsAndCopiesTheQqNumber() {
		User user = newUser("客服");
		CenterContactStaff screen = start(CenterContactStaff.class);
		click(screen, R.id.ll_call);
		// The call asks for confirmation first; its positive button places the call, shown by a
		// progress dialog, and one call row from the user's phone must follow.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.findViewById(R.id.positiveButton).performClick());
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// No toast at all means the call raised no error message.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, rowsOf(backend.store.calls, "from", user.getPhone()).size());

		click(screen, R.id.ll_qq);
		// Tapping ll_qq copies the number shown in tv_qq to the clipboard.
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(((TextView) screen.findViewById(R.id.tv_qq)).getText().toString(),
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("客服QQ已经复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	// J55
	@Test
	public void aCrashIsWrittenToTheCrashLogAndReported() throws Exception {
		User user = newUser("崩溃");
		// The app must have set CrashHandler as the default uncaught-exception handler, so a crash
		// on any thread reaches it.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance());
		// The log is written to external storage, which must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// saveCrashLog returns the name of the file it wrote, and the log holds the whole chain,
		// cause included.
		String name = CrashHandler.getInstance().saveCrashLog(new IllegalStateException("boom", new ArithmeticException("cause")));
		assertNotNull(name);
		File log = new File(Environment.getExternalStorageDirectory(), "ShareCar/crash/" + name);
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("java.lang.IllegalStateException: boom"));
		assertTrue(text.contains("java.lang.ArithmeticException: cause"));
		synchronized (backend.store) {
			String report = null;
			// Keeps the last report of this user that starts with the username, "crash" and the
			// next field, tab-separated; reports of other users are skipped.
			for (String r : backend.store.clientErrors) {
				report = r.startsWith(user.getUsername() + "\tcrash\t688\t") ? r : report;
			}
			assertTrue(report.contains("java.lang.IllegalStateException: boom"));
		}
	}
}
