/*
 * Drives the screens reached from the More tab through Robolectric and checks both what their
 * views show and what ends up in the backend object inherited from AppTestBase, in its store rows
 * and its uploaded files. Each test creates a user, starts one or more activities, then fires
 * clicks, dialog answers and activity results by hand before reading the views or the store. The
 * click helper idles the main looper after every tap so work the tap posted has run before the
 * next assertion. The picture helper replays both result round trips a pick needs, first from the
 * gallery or camera and then from the crop.
 */
package com.peldatro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.api.model.CarbonCardLog;
import com.peldatro.hessian.HessianUtils;
import com.peldatro.model.User;
import com.peldatro.model.UserInfo;
import com.peldatro.service.ShareCarService;
import com.peldatro.ui.BillDetail;
import com.peldatro.ui.CarPhotoActivity;
import com.peldatro.ui.CenterAccountManagerActivity;
import com.peldatro.ui.CenterCarVerify;
import com.peldatro.ui.CenterCarownerInfoActivity;
import com.peldatro.ui.CenterIdentityVerify;
import com.peldatro.ui.CenterPhoneVerify;
import com.peldatro.ui.CenterPswModify;
import com.peldatro.ui.CenterUserVerify;
import com.peldatro.ui.CityListActivity;
import com.peldatro.ui.DriverLicencePhotoActivity;
import com.peldatro.ui.GroundActivity;
import com.peldatro.ui.HomeActivity;
import com.peldatro.ui.MoreActivity;
import com.peldatro.ui.ProfileEditActivity;
import com.peldatro.ui.UserEditActivity;
import com.peldatro.ui.widgets.CreditBar;
import com.peldatro.utils.LocalPrefs;
import com.peldatro.utils.PrefsWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab: role, city, exit, profile, details, verification, car, password and bill. */
public class MoreJobsTest extends AppTestBase {

	/**
	 * Returns the map the backend store keeps under the user's username. Tests read server-side
	 * fields from it, such as role, cityCode, nickname, sign and phone, to prove a change reached
	 * the backend and not just the screen.
	 */
	private Map<String, Object> row(User user) {
		return backend.store.users.get(user.getUsername());
	}

	/**
	 * Idling the main looper after the click runs any messages or runnables the click posted, such
	 * as a dialog being shown or a text being updated. Without it, the assertion that follows
	 * would still see the state from before the click.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}


	/** Types into the latest text dialog and presses its OK button. */
	private static void editDialog(String value) {
		// Always takes the most recent dialog, so it must be called right after the click that
		// opened the dialog; an earlier dialog would be edited otherwise.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.text_edit_content)).setText(value);
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	/** Taps the image, picks the source in the popup menu, and lets the gallery or camera and the crop answer. */
	private static void pickPicture(Activity activity, int imageId, boolean camera, Intent cropAnswer) {
		// The tap on the image opens a popup menu. The menu's first row picks the gallery and its
		// second row picks the camera, and the action asserted below checks that the right source
		// was started.
		click(activity, imageId);
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.menu_items);
		int item = camera ? 1 : 0;
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult source = shadow.getNextStartedActivityForResult();
		assertEquals(camera ? "android.media.action.IMAGE_CAPTURE" : Intent.ACTION_GET_CONTENT, source.intent.getAction());
		// A camera answer carries no intent, while a gallery answer carries a content URI. Either
		// way the activity is expected to start the crop next, and that crop request is read
		// straight after.
		shadow.receiveResult(source.intent, Activity.RESULT_OK,
				camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Most callers pass an intent from cropped(), which carries a bitmap under "data". The
		// car-photo test instead passes an "output" file URI whose bytes it registered beforehand.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropAnswer);
	}

	/**
	 * Wraps a one-colour bitmap as a crop result. Each test uses a different colour for each pick,
	 * so the pictures it sends can be told apart.
	 */
	private static Intent cropped(int color) {
		return new Intent().putExtra("data", picture(color));
	}

	/**
	 * Builds a 160 by 160 ARGB_8888 bitmap and fills every pixel with the given colour.
	 */
	private static Bitmap picture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void roleSwitchTellsTheServerAndTheTabsFollow() {
		User user = newUser("角色");
		start(HomeActivity.class);
		assertEquals("顺路车辆", HomeActivity.groundTabButton.getText().toString());
		backend.store.carbonCards.put(user.getUsername(), 35.5);
		MoreActivity more = start(MoreActivity.class);
		assertEquals("当前为乘客", ((TextView) more.findViewById(R.id.text_role)).getText().toString());
		TextView balance = (TextView) more.findViewById(R.id.text_carbon_balance);
		waitFor(() -> "碳卡余额：35.5".equals(balance.getText().toString()));

		click(more, R.id.center_layout_role);
		// Choosing the second entry of the role dialog switches the user to car owner. The test
		// then expects role 2 in three places: the label, the server row and the user stored in
		// preferences.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("当前为车主", ((TextView) more.findViewById(R.id.text_role)).getText().toString());
		assertEquals("车主等级：", ((TextView) more.findViewById(R.id.level_label)).getText().toString());
		waitFor(() -> Integer.valueOf(2).equals(row(user).get("role")));
		assertEquals(2, User.fromPrefs(more).getRole());

		// Starting GroundActivity is what updates the shared tab label to the car-owner text.
		start(GroundActivity.class);
		assertEquals("顺路乘客", HomeActivity.groundTabButton.getText().toString());
	}

	@Test
	public void cityFromTheListAndFromTheCurrentPosition() {
		User user = newUser("城市");
		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.center_layout_city);
		// The same request intent is used for every result delivered below, so each result answers
		// the request that MoreActivity made.
		ShadowActivity.IntentForResult request = shadowOf(more).getNextStartedActivityForResult();
		CityListActivity list = Robolectric.buildActivity(CityListActivity.class, request.intent).setup().get();
		ListView cities = (ListView) list.findViewById(R.id.cityListView);
		assertEquals("当前位置", name(cities, 0));

		// Tapping a province swaps the list to that province's cities, and tapping a city then
		// finishes the list with result code 1.
		int guangdong = position(cities, "广东");
		cities.performItemClick(null, guangdong, guangdong);
		int shenzhen = position(cities, "深圳");
		cities.performItemClick(null, shenzhen, shenzhen);
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getResultCode());

		shadowOf(more).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("深圳", ((TextView) more.findViewById(R.id.center_city)).getText().toString());
		// Picking a city sets the groundCity refresh flag and marks the city as chosen by hand in
		// preferences.
		assertTrue(App.getRefreshTag().groundCity);
		waitFor(() -> "000602".equals(row(user).get("cityCode")));
		assertTrue(prefs().getBoolean("city_manual"));
		// the current position before any is saved: the city stays
		shadowOf(more).receiveResult(request.intent, 1, new Intent().putExtra("city_code", "-1"));
		assertEquals("深圳", ((TextView) more.findViewById(R.id.center_city)).getText().toString());

		// Once a located position has been saved, picking the first entry again returns "-1".
		// MoreActivity then shows the city for that position, clears city_manual and sends the
		// matching code to the server.
		locate(30.28, 120.16);
		runService(() -> savedPoi() != null);
		CityListActivity again = start(CityListActivity.class);
		((ListView) again.findViewById(R.id.cityListView)).performItemClick(null, 0, 0);
		assertEquals("-1", shadowOf(again).getResultIntent().getStringExtra("city_code"));
		shadowOf(more).receiveResult(request.intent, 1, shadowOf(again).getResultIntent());
		assertEquals("杭州", ((TextView) more.findViewById(R.id.center_city)).getText().toString());
		assertFalse(prefs().getBoolean("city_manual"));
		waitFor(() -> "000701".equals(row(user).get("cityCode")));
	}

	@Test
	public void cityListBackGoesUpOneLevelThenLeaves() {
		newUser("返回");
		CityListActivity list = start(CityListActivity.class);
		ListView cities = (ListView) list.findViewById(R.id.cityListView);
		int zhejiang = position(cities, "浙江");
		cities.performItemClick(null, zhejiang, zhejiang);
		assertEquals("杭州", name(cities, 0));
		click(list, R.id.btnNavBack);
		assertEquals("当前位置", name(cities, 0));
		assertFalse(list.isFinishing());
		click(list, R.id.btnNavBack);
		assertTrue(list.isFinishing());
	}

	/**
	 * Each adapter item is a Map, and its "name" entry holds the text shown for that row.
	 */
	private static String name(ListView list, int position) {
		return (String) ((Map) list.getAdapter().getItem(position)).get("name");
	}

	/**
	 * Scans the rows in order and returns the first exact match. A name that is not found throws
	 * an AssertionError carrying that name, so the failure shows which entry was expected.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(name(list, i))) {
				return i;
			}
		}
		// Reached only when no row matches.
		throw new AssertionError(name);
	}

	/**
	 * A new wrapper is made on each call, over the application context, so every call reads the
	 * preferences as they are at that moment.
	 */
	private static PrefsWrapper prefs() {
		return new PrefsWrapper(RuntimeEnvironment.getApplication());
	}

	@Test
	public void exitFinishesEveryScreenAndStopsTheService() {
		newUser("退出");
		// Home and account are built through controllers so they can be paused and resumed after
		// logout.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ActivityController<CenterAccountManagerActivity> account = Robolectric.buildActivity(CenterAccountManagerActivity.class).setup();
		MoreActivity more = start(MoreActivity.class);

		click(more, R.id.center_button_logout);
		// Confirms the logout dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(more.isFinishing());
		// The assertions expect these screens to finish only once they are resumed after the
		// logout, not at the moment of the confirm.
		account.pause().resume();
		assertTrue(account.get().isFinishing());
		home.pause().resume();
		assertTrue(home.get().isFinishing());
		// Destroying the home activity is what records the stop of ShareCarService, and the next
		// stopped-service intent names that class.
		home.pause().stop().destroy();
		Intent stopped = shadowOf(home.get()).getNextStoppedService();
		assertEquals(ShareCarService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void profileEditSetsHeadNicknameAndSign() {
		User user = newUser("旧名");
		ProfileEditActivity profile = start(ProfileEditActivity.class);
		TextView sign = (TextView) profile.findViewById(R.id.profile_edit_signtrue);
		// Edits are made only after this wait.
		waitFor(() -> sign.getText().length() > 0); // the user's info has loaded

		click(profile, R.id.profile_edit_nickname_layout);
		editDialog("新名字");
		waitForToast("成功"); // the nickname's own toast, before the sign's
		assertEquals("新名字", row(user).get("nickname"));
		assertEquals("新名字", App.getCurrentUser().getNickname());

		// Clears the recorded toasts so the next wait for "成功" can only be met by the toast from
		// the sign edit.
		ShadowToast.reset();
		click(profile, R.id.profile_edit_signtrue_layout);
		editDialog("天天拼车");
		waitForToast("成功");
		assertEquals("天天拼车", row(user).get("sign"));
		ProfileEditActivity again = start(ProfileEditActivity.class);
		assertEquals("天天拼车", ((TextView) again.findViewById(R.id.profile_edit_signtrue)).getText().toString());

		// The head picture comes from the gallery. The upload is expected as a PNG named after the
		// username, and it should set the centerHead refresh flag.
		pickPicture(profile, R.id.profile_edit_head_layout, false, cropped(Color.BLUE));
		waitFor(() -> App.getRefreshTag().centerHead);
		assertTrue(backend.files.containsKey("head/" + user.getUsername() + ".png"));
		assertNotNull(HessianUtils.getHttpBitmap(UserInfo.getHeadUrl(user.getUsername())));
	}

	@Test
	public void personalDetailsAreSavedAndShownAgain() {
		newUser("资料");
		UserEditActivity edit = start(UserEditActivity.class);
		// A new user's sex loads as "女", and that text is the signal that the stored details have
		// arrived.
		waitFor(() -> "女".equals(((TextView) edit.findViewById(R.id.gender)).getText().toString()));
		((EditText) edit.findViewById(R.id.real_name)).setText("张三");
		((EditText) edit.findViewById(R.id.id_number)).setText("110101199001011234");
		((EditText) edit.findViewById(R.id.profession)).setText("教师");
		click(edit, R.id.gender);
		// The first entry of the sex dialog is "男", which the reopened screen shows again below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(edit, R.id.info_secrecy_private);
		click(edit, R.id.user_edit_submit);
		waitForToast("资料修改成功");

		UserEditActivity again = start(UserEditActivity.class);
		waitFor(() -> "张三".equals(((EditText) again.findViewById(R.id.real_name)).getText().toString()));
		assertEquals("教师", ((EditText) again.findViewById(R.id.profession)).getText().toString());
		assertEquals("男", ((TextView) again.findViewById(R.id.gender)).getText().toString());
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.info_secrecy_private)).isChecked());
	}

	@Test
	public void savingAnotherDetailKeepsTheSex() {
		newUser("女士");
		UserEditActivity edit = start(UserEditActivity.class);
		waitFor(() -> "女".equals(((TextView) edit.findViewById(R.id.gender)).getText().toString()));
		((EditText) edit.findViewById(R.id.profession)).setText("医生");
		click(edit, R.id.user_edit_submit);
		waitForToast("资料修改成功");

		UserEditActivity again = start(UserEditActivity.class);
		waitFor(() -> "医生".equals(((EditText) again.findViewById(R.id.profession)).getText().toString()));
		assertEquals("女", ((TextView) again.findViewById(R.id.gender)).getText().toString());
	}

	@Test
	public void phoneVerifiedWithTheSmsCode() {
		User user = newUser("手机");
		CenterUserVerify verify;
		synchronized (backend.store) { // taps before the states have loaded do nothing
			verify = start(CenterUserVerify.class);
			click(verify, R.id.linearLayout7);
			click(verify, R.id.linearLayout8);
			// The null check has to stay inside the synchronized block, before the lock on the
			// store is released.
			assertNull(shadowOf(verify).getNextStartedActivity());
		}
		TextView phoneText = (TextView) verify.findViewById(R.id.phone_text);
		waitFor(() -> phoneText.getText().toString().startsWith("未认证"));
		click(verify, R.id.linearLayout7);
		Intent next = shadowOf(verify).getNextStartedActivity();
		assertEquals(CenterPhoneVerify.class.getName(), next.getComponent().getClassName());

		CenterPhoneVerify phone = Robolectric.buildActivity(CenterPhoneVerify.class, next).setup().get();
		String number = newPhone();
		((EditText) phone.findViewById(R.id.phone_edit)).setText(number);
		click(phone, R.id.get_verify_code_button);
		waitFor(() -> backend.store.verifyCodes.containsKey(number));
		((EditText) phone.findViewById(R.id.verify_code_edit)).setText("0");
		click(phone, R.id.verify_button);
		waitForToast("验证码错误");
		((EditText) phone.findViewById(R.id.verify_code_edit)).setText(backend.store.verifyCodes.get(number));
		click(phone, R.id.verify_button);
		waitForToast("手机认证成功");
		// A correct code finishes the screen and sets the phone both on the current user and in
		// the server row.
		assertTrue(phone.isFinishing());
		assertEquals(number, App.getCurrentUser().getPhone());
		assertEquals(number, row(user).get("phone"));

		CenterUserVerify back = start(CenterUserVerify.class);
		waitFor(() -> ("已认证: " + number).equals(((TextView) back.findViewById(R.id.phone_text)).getText().toString()));
	}

	@Test
	public void identityCardPhotosFromGalleryAndCameraGoToReview() {
		User user = newUser("身份");
		CenterIdentityVerify identity = start(CenterIdentityVerify.class);
		// Submitting before any picture has been chosen only shows a toast and uploads nothing.
		click(identity, R.id.me_idcard_info_submit_btn);
		assertEquals("请选择上传的照片", ShadowToast.getTextOfLatestToast());

		pickPicture(identity, R.id.me_upload_photo_front_view, false, cropped(Color.RED));
		// The back side goes through the camera path, so both branches of pickPicture are
		// exercised by this test.
		pickPicture(identity, R.id.me_upload_photo_back_view, true, cropped(Color.GREEN));
		click(identity, R.id.me_idcard_info_submit_btn);
		// Both sides are uploaded under the username with different suffixes, and the test waits
		// until both files are present.
		waitFor(() -> backend.files.containsKey("auth/" + user.getUsername() + "_10.jpg")
				&& backend.files.containsKey("auth/" + user.getUsername() + "_11.jpg"));

		CenterUserVerify verify = start(CenterUserVerify.class);
		waitFor(() -> "审核中".equals(((TextView) verify.findViewById(R.id.idCard_text)).getText().toString()));
		assertEquals("未认证", ((TextView) verify.findViewById(R.id.textView18)).getText().toString());
		// While the identity check is in review, tapping its row shows the "正在审核中" toast.
		click(verify, R.id.linearLayout8);
		assertEquals("正在审核中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plateAndLicencePhotos() {
		User user = newUser("驾照");
		CenterUserVerify verify = start(CenterUserVerify.class);
		waitFor(() -> "未认证".equals(((TextView) verify.findViewById(R.id.textView20)).getText().toString()));
		click(verify, R.id.linearLayout10);
		Intent next = shadowOf(verify).getNextStartedActivity();
		DriverLicencePhotoActivity licence = Robolectric.buildActivity(DriverLicencePhotoActivity.class, next).setup().get();
		pickPicture(licence, R.id.imgLicenceFront, false, cropped(Color.YELLOW));
		// With only the front chosen, the submit is refused with the same toast as the identity
		// screen.
		click(licence, R.id.btnSubmit);
		assertEquals("请选择上传的照片", ShadowToast.getTextOfLatestToast());
		pickPicture(licence, R.id.imgLicenceFront, false, cropped(Color.BLUE)); // in place of the first
		pickPicture(licence, R.id.imgLicenceBack, true, cropped(Color.CYAN));
		// This submit is not waited on here. Its file is checked below, together with the plate's
		// file.
		click(licence, R.id.btnSubmit);

		click(verify, R.id.linearLayout9);
		CenterCarVerify plate = Robolectric.buildActivity(CenterCarVerify.class, shadowOf(verify).getNextStartedActivity()).setup().get();
		pickPicture(plate, R.id.front_photo, false, cropped(Color.MAGENTA));
		pickPicture(plate, R.id.back_photo, false, cropped(Color.GRAY));
		click(plate, R.id.submit);
		// The licence and plate uploads each leave a file named after the username with their own
		// suffix. The reopened verify screen is then expected to show both checks as in review.
		waitFor(() -> backend.files.containsKey("auth/" + user.getUsername() + "_21.jpg")
				&& backend.files.containsKey("auth/" + user.getUsername() + "_31.jpg"));

		CenterUserVerify again = start(CenterUserVerify.class);
		waitFor(() -> "审核中".equals(((TextView) again.findViewById(R.id.textView20)).getText().toString()));
		assertEquals("审核中", ((TextView) again.findViewById(R.id.textView18)).getText().toString());
	}

	@Test
	public void carDetailsAndCarPhotos() throws Exception {
		User user = newUser("车主");
		CenterCarownerInfoActivity car = start(CenterCarownerInfoActivity.class);
		click(car, R.id.ll_carname);
		editDialog("大众朗逸");
		waitForToast("车辆信息已保存");
		click(car, R.id.ll_seat);
		editDialog("5");
		waitFor(() -> backend.store.carOwners.get(user.getUsername()).getSeat() == 5);
		click(car, R.id.ll_seat);
		// An empty seat count is refused with a toast.
		editDialog("");
		assertEquals("请输入正确的座位数", ShadowToast.getTextOfLatestToast());

		CenterCarownerInfoActivity again = start(CenterCarownerInfoActivity.class);
		waitFor(() -> "大众朗逸".equals(((TextView) again.findViewById(R.id.tv_carName)).getText().toString()));
		assertEquals("5", ((TextView) again.findViewById(R.id.tv_seat)).getText().toString());

		click(again, R.id.ll_photo);
		Intent next = shadowOf(again).getNextStartedActivity();
		CarPhotoActivity photos = Robolectric.buildActivity(CarPhotoActivity.class, next).setup().get();
		// A car with no photos yet gives the "您还没上传车照！" toast when the photo screen opens.
		waitForToast("您还没上传车照！");
		// The crop answer names an output file rather than carrying a bitmap. Registering JPEG
		// bytes for that URI gives the activity a real image to read from the content resolver.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture(Color.BLACK).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(photos.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/car.temp"),
				new ByteArrayInputStream(jpeg.toByteArray()));
		pickPicture(photos, R.id.photo1, false, new Intent().putExtra("output", "file:///sdcard/car.temp"));
		click(photos, R.id.btn_ok);
		// The upload is then checked twice: first as a stored file, and then as a bitmap fetched
		// from the scUrl address.
		waitFor(() -> backend.files.containsKey("car/" + user.getUsername() + "_61.jpg"));
		assertNotNull(HessianUtils.getHttpBitmap(LocalPrefs.scUrl + "/car/" + user.getUsername() + "_61.jpg"));
	}

	@Test
	public void passwordChangeChecksTheInputAndLogsInWithTheNewOne() {
		User user = newUser("密码");
		CenterPswModify modify = start(CenterPswModify.class);
		// Empty fields, mismatched fields and then matching fields are tried in turn, and each is
		// expected to give its own outcome.
		click(modify, R.id.button2);
		assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
		((EditText) modify.findViewById(R.id.editText1)).setText("newpass1");
		((EditText) modify.findViewById(R.id.editText2)).setText("newpass2");
		click(modify, R.id.button2);
		assertEquals("两次输入不匹配，请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) modify.findViewById(R.id.editText2)).setText("newpass1");
		click(modify, R.id.button2);
		waitFor(() -> "newpass1".equals(App.getCurrentUser().getPassword()));
		assertEquals("newpass1", User.fromPrefs(modify).getPassword());
		// Logging in with the new password proves that the server accepted the change.
		login(user.getUsername(), "newpass1");
	}

	@Test
	public void billListsCardMovementsOrSaysEmpty() {
		User user = newUser("账单");
		BillDetail empty = start(BillDetail.class);
		waitForToast("数据为空");
		// With no log entries, the screen shows "数据为空" and never sets an adapter on the list.
		assertEquals(null, ((ListView) empty.findViewById(R.id.lstPay)).getAdapter());

		backend.store.cardLogs.add(log(user, CarbonCardLog.ACTION_ORDER_PAY, -12.5));
		backend.store.cardLogs.add(log(user, CarbonCardLog.ACTION_ORDER_ADD, 20));
		BillDetail bill = start(BillDetail.class);
		ListView list = (ListView) bill.findViewById(R.id.lstPay);
		waitFor(() -> list.getAdapter() != null);
		// Position 0 holds the entry added second. Its positive amount shows as income, written
		// with one decimal place, such as 20.0.
		String newest = texts(list.getAdapter().getView(0, null, list));
		String oldest = texts(list.getAdapter().getView(1, null, list));
		assertTrue(newest, newest.contains("拼车收入") && newest.contains("收入") && newest.contains("20.0碳卡"));
		// The negative amount shows as spending, and the stored timestamp is shown cut to the
		// minute.
		assertTrue(oldest, oldest.contains("拼车消费") && oldest.contains("支出") && oldest.contains("2014-03-01 08:30"));
	}

	/**
	 * Every log built here has the same fixed timestamp, so the order of the rows comes from the
	 * order in which they were added.
	 */
	private static CarbonCardLog log(User user, int action, double card) {
		CarbonCardLog log = new CarbonCardLog();
		log.setUsername(user.getUsername());
		log.setAction(action);
		log.setCard(card);
		log.setDate("2014-03-01 08:30:00.0");
		return log;
	}

	@Test
	public void creditBarLightsASegmentPerThresholdInEachTier() {
		CreditBar bar = new CreditBar(RuntimeEnvironment.getApplication());
		assertEquals(0, lit(bar, 0));
		assertEquals(2, lit(bar, 11));
		assertEquals(5, lit(bar, 251));
		assertEquals(4, lit(bar, 3000));
		assertEquals(1, lit(bar, 10001));
	}

	/**
	 * Sets the credit first and then counts how many of the five segment views are VISIBLE. A
	 * segment that is invisible or gone counts as unlit.
	 */
	private static int lit(CreditBar bar, double credit) {
		bar.setCredit(credit);
		int n = 0;
		int[] ids = { R.id.credit_bar_segment1, R.id.credit_bar_segment2, R.id.credit_bar_segment3,
				R.id.credit_bar_segment4, R.id.credit_bar_segment5 };
		for (int id : ids) {
			n += bar.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}
}
