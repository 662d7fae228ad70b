/*
 * Robolectric tests that drive the ground tab, line search, the publishing form, the map place
 * picker, both line detail screens, seat booking and invitations through their real screens. Each
 * test signs in users, creates lines with the same API calls the screens use, then starts an
 * activity, clicks its views and hands the intent it starts to the next screen. Results are read
 * from the screens after waiting on their views, and from the backend's store, where the newest
 * entry of a list is taken as the one just sent.
 */
package com.peldatro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.api.model.CarRating;
import com.peldatro.api.model.Contact;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.RatingApi;
import com.peldatro.hessian.ServerEnum;
import com.peldatro.hessian.UserApi;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.State;
import com.peldatro.model.User;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.CarownerDetailActivity;
import com.peldatro.ui.GetMapPointActivity;
import com.peldatro.ui.GroundActivity;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.ui.InviteShareCarActivity;
import com.peldatro.ui.LineMapActivity;
import com.peldatro.ui.NearPositionActivity;
import com.peldatro.ui.PassengerAddOrderActivity;
import com.peldatro.ui.PassengerDetailActivity;
import com.peldatro.ui.PublishSucceedActivity;
import com.peldatro.ui.SearchLineActivity;
import com.peldatro.utils.DBAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ground tab, search, publishing, picking places, line details, booking and invitations. */
public class GroundJobsTest extends AppTestBase {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own suffix and point;
	 * the suffix is zero-padded to six digits, e.g. 42 gives 000042.
	 */
	private final Random random = new Random();
	/** Words and places no other test uses. */
	private final String u = String.format("%06d", random.nextInt(1000000));
	/**
	 * Latitude falls between 22.00 and 41.99 and longitude between 100.00 and 119.99, in steps of
	 * 0.01; e.g. nextInt giving 1234 yields latitude 34.34. Lines start here and most end 0.1
	 * degrees north.
	 */
	private final double lat = 22 + random.nextInt(2000) / 100.0, lng = 100 + random.nextInt(2000) / 100.0;
	/** The place name the location client gives the device fix at 30.28, 120.16. */
	private static final String HERE = "北纬30.280000° 东经120.160000°";

	/**
	 * The owner's line and current place are created first; the passenger's own current place,
	 * 0.001 degrees away, is saved only with saveToLocal. Both the list row and the map marker
	 * must open the owner's detail with the line's id.
	 */
	@Test
	public void groundListsOtherRolesLinesAndNearbyUsers() {
		User owner = owner("车主甲");
		int line = carLine("东门" + u, lat, lng, "西站" + u, lat + 0.1, lng, 3, 3, "10");
		assertTrue(new UserLineApi().addUserPoi(owner.getUsername(), poi(lat, lng, UserPoi.TYPE_CURRENT)).isCorrect());
		newUser("乘客乙");
		poi(lat + 0.001, lng, UserPoi.TYPE_CURRENT).saveToLocal(RuntimeEnvironment.getApplication());
		GroundActivity ground = start(GroundActivity.class);
		ListView list = (ListView) ground.findViewById(R.id.ground_listview);
		// The list fills after a load, so position answers -1 until the row appears and is looked
		// up again after the wait.
		waitFor(() -> position(list, line) >= 0);
		int row = position(list, line);
		// performItemClick needs a row view, so one is built from the adapter with no convertView.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent detail = nextStarted(ground);
		assertEquals(CarownerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(line, detail.getIntExtra("id", 0));

		// Switches to the map; markers are child views of the MapView tagged with their
		// OverlayItem, which marker() matches by coordinates.
		ground.findViewById(R.id.ground_view_map).performClick();
		MapView map = (MapView) ground.findViewById(R.id.ground_mapview);
		// A one-element array lets the lambda keep the marker it found, since a lambda can only
		// capture effectively final locals.
		View[] marker = new View[1];
		waitFor(() -> (marker[0] = marker(map, lat, lng)) != null);
		marker[0].performClick();
		ListView lines = (ListView) map.findViewById(R.id.lines);
		// Only the one line starting at this point may be listed in the marker's popup.
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
		assertTrue(texts(map).contains("车主甲(车主)"));
		lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
		detail = nextStarted(ground);
		assertEquals(CarownerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(line, detail.getIntExtra("id", 0));
	}

	/**
	 * Both lines share the start words, but the typed end text is a substring of only the first
	 * line's end key, so only that line may be found when the search falls back to the words.
	 */
	@Test
	public void searchRunsOnTheWordsWhenGeocodingFindsNothing() {
		owner("车主");
		int line = carLine("科技园" + u, lat, lng, "火车南站" + u, lat + 0.1, lng, 3, 3, "10");
		int other = carLine("科技园" + u, lat, lng, "机场" + u, lat - 0.1, lng, 3, 3, "10");
		newUser("乘客");
		GroundActivity ground = start(GroundActivity.class);
		((EditText) ground.findViewById(R.id.ground_search_start_station)).setText("科技园" + u);
		((EditText) ground.findViewById(R.id.ground_search_end_station)).setText("南站" + u);
		ground.findViewById(R.id.ground_search_button).performClick();
		// The intent the ground screen started is passed to start so the search screen runs with
		// the extras it set.
		SearchLineActivity search = start(SearchLineActivity.class, nextStarted(ground));
		ListView list = (ListView) search.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(position(list, line) >= 0);
		assertEquals(-1, position(list, other));
	}

	/**
	 * Picking the third day, index 2, shows Wednesday and is sent as weekPeriod 4, that is 1 << 2;
	 * offline-only payment is sent as payForm 2.
	 */
	@Test
	public void publishAWeeklyPassengerLine() {
		User passenger = newUser("乘客");
		GroundPublisherActivity publisher = start(GroundPublisherActivity.class, publisherIntent("甲" + u, "乙" + u));
		publisher.findViewById(R.id.date_select).performClick();
		// The day chooser is a dialog whose content view holds the ListView as its first child.
		ListView days = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		days.performItemClick(null, 2, 2);
		assertEquals("周三", ((TextView) publisher.findViewById(R.id.date_select)).getText().toString());
		((CheckBox) publisher.findViewById(R.id.checkBoxOffline)).setChecked(true);
		((CheckBox) publisher.findViewById(R.id.checkBoxOnline)).setChecked(false);
		publisher.findViewById(R.id.release_request).performClick();
		Intent done = nextStarted(publisher);
		assertEquals(PublishSucceedActivity.class.getName(), done.getComponent().getClassName());
		// The newest passenger line in the store is the one just published; its id must equal the
		// lineId extra given to the success screen.
		Map<String, Object> sent = backend.store.passengerLines.get(backend.store.passengerLines.size() - 1);
		assertEquals(done.getStringExtra("lineId"), sent.get("id").toString());
		assertEquals(passenger.getUsername(), sent.get("username"));
		assertEquals(4, sent.get("weekPeriod"));
		assertEquals(2, sent.get("payForm"));
		assertEquals("甲" + u, sent.get("startKey"));
		// Seconds are appended to the chosen time, so only two-digit hours and minutes followed by
		// :00 are checked.
		assertTrue(sent.get("startTime").toString().matches("\\d\\d:\\d\\d:00"));
	}

	/**
	 * An empty form and then a date one day back must each be stopped by a toast, and no passenger
	 * line of this user may reach the store.
	 */
	@Test
	public void publishChecksFieldsAndPastDates() {
		User passenger = newUser("乘客");
		GroundPublisherActivity publisher = start(GroundPublisherActivity.class);
		publisher.findViewById(R.id.release_request).performClick();
		assertEquals("请您输入完整的信息", ShadowToast.getTextOfLatestToast());
		((EditText) publisher.findViewById(R.id.start_edit)).setText("甲" + u);
		((EditText) publisher.findViewById(R.id.end_edit)).setText("乙" + u);
		((RadioGroup) publisher.findViewById(R.id.radioGroup1)).check(R.id.accidentalTravel);
		// -1 days is yesterday, which the publisher must refuse as already past.
		pickDate(publisher, -1);
		publisher.findViewById(R.id.release_request).performClick();
		assertEquals("出发时间已过期", ShadowToast.getTextOfLatestToast());
		// Every stored line is scanned, since a refused publish leaves no id to look up.
		for (Map<String, Object> line : backend.store.passengerLines) {
			assertFalse(passenger.getUsername().equals(line.get("username")));
		}
	}

	/**
	 * Each locate button opens the map picker with an index naming its field; the end button sends
	 * 1, and the result must fill only the end field.
	 */
	@Test
	public void pickAPlaceOnTheMapIntoTheFieldItWasOpenedFor() {
		newUser("乘客");
		GroundPublisherActivity publisher = start(GroundPublisherActivity.class);
		publisher.findViewById(R.id.end_locate).performClick();
		Intent pick = nextStarted(publisher);
		assertEquals(1, pick.getIntExtra("index", -1));
		GetMapPointActivity picker = start(GetMapPointActivity.class, pick);
		((MapView) picker.findViewById(R.id.bmapView)).getController().animateTo(new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6)));
		TextView address = (TextView) picker.findViewById(R.id.addressText);
		// The wait ends once the address text holds the latitude printed with six decimals, e.g.
		// 34.34 as 34.340000.
		waitFor(() -> address.getText().toString().contains(String.format(java.util.Locale.US, "%.6f", lat)));
		picker.findViewById(R.id.confirmButton).performClick();
		assertEquals(1, shadowOf(picker).getResultCode());
		// The picker's result code 1 and intent are delivered to the publisher by hand, matched to
		// the intent it started.
		shadowOf(publisher).receiveResult(pick, 1, shadowOf(picker).getResultIntent());
		assertEquals(address.getText().toString(), ((EditText) publisher.findViewById(R.id.end_edit)).getText().toString());
		assertEquals("", ((EditText) publisher.findViewById(R.id.start_edit)).getText().toString());

		((EditText) publisher.findViewById(R.id.start_edit)).setText("甲" + u);
		// The published line carries the picked point as endLatitude, to within 1e-6 degrees.
		publisher.findViewById(R.id.release_request).performClick();
		nextStarted(publisher);
		Map<String, Object> sent = backend.store.passengerLines.get(backend.store.passengerLines.size() - 1);
		assertEquals(lat, (Double) sent.get("endLatitude"), 1e-6);
	}

	/**
	 * The home button moves the map to the home registered with the backend and keeps a local
	 * copy; the nearby list is built from places the test puts in the app cache, and the chosen
	 * one returns to the picker's caller with the index it was opened with.
	 */
	@Test
	public void pickANearbyPlaceOrTheSavedHome() {
		User user = newUser("乘客");
		assertTrue(new UserLineApi().addUserPoi(user.getUsername(), poi(lat, lng, UserPoi.TYPE_HOME)).isCorrect());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetMapPointActivity.class).putExtra("index", 0);
		GetMapPointActivity picker = start(GetMapPointActivity.class, intent);
		MapView map = (MapView) picker.findViewById(R.id.bmapView);
		picker.findViewById(R.id.home_button).performClick();
		// The centre is compared in truncated microdegrees, e.g. 34.34 gives 34340000.
		waitFor(() -> map.getMapCenter().getLatitudeE6() == (int) (lat * 1e6));
		assertNotNull(UserPoi.getPoiFromLocal(picker, UserPoi.TYPE_HOME));

		// The nearby button is pressed only after an address has been shown.
		waitFor(() -> ((TextView) picker.findViewById(R.id.addressText)).getText().length() > 0);
		picker.findViewById(R.id.positionButton).performClick();
		Intent nearby = nextStarted(picker);
		MKPoiInfo cafe = new MKPoiInfo();
		cafe.name = "咖啡馆" + u;
		cafe.address = "路口";
		cafe.pt = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
		List<MKPoiInfo> infos = new ArrayList<MKPoiInfo>();
		infos.add(cafe); // the places the map SDK finds near the point
		// Stored under the key infos before the nearby screen starts, so its list is built from
		// this one place.
		App.getCache().put("infos", infos);
		NearPositionActivity near = start(NearPositionActivity.class, nearby);
		ListView list = (ListView) near.findViewById(R.id.BMapListView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The nearby screen's result is handed to the picker, which must then finish with code 1,
		// index 0 and the place's name as the stop key.
		shadowOf(picker).receiveResult(nearby, 1, shadowOf(near).getResultIntent());
		assertEquals(1, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(0, result.getIntExtra("index", -1));
		assertEquals("咖啡馆" + u, ((LineStop) result.getParcelableExtra("stop")).getBdPOIKey());
	}

	/**
	 * A passenger line with all five low week bits (0b11111, that is 31) exists before the owner
	 * publishes a one-off line between the same words; the success screen must list it in row 0
	 * and the invite must reach the saved friend.
	 */
	@Test
	public void ownerPublishesSeesMatchesAndInvitesFriends() {
		User friend = newUser("好友");
		newUser("乘客");
		int wanted = passengerLine("甲" + u, "乙" + u, 0b11111);
		User owner = owner("车主");
		Contact contact = new Contact();
		contact.setUsername(owner.getUsername());
		contact.setFriend(friend.getUsername());
		contact.setNickname("好友");
		contact.setAddDate(new java.util.Date());
		List<Contact> contacts = new ArrayList<Contact>();
		contacts.add(contact); // the friend list the background sync keeps on the device
		// Opened and closed around the save, so the invite screen reads the friend list from the
		// database.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.saveContacts(contacts);
		db.close();

		GroundPublisherActivity publisher = start(GroundPublisherActivity.class, publisherIntent("甲" + u, "乙" + u));
		((RadioGroup) publisher.findViewById(R.id.radioGroup1)).check(R.id.accidentalTravel);
		// One day ahead; the shown date is kept to compare with the startDate sent.
		String date = pickDate(publisher, 1);
		((EditText) publisher.findViewById(R.id.cost_edit)).setText("12.5");
		publisher.findViewById(R.id.release_request).performClick();
		// A decimal cost such as 12.5 is refused with a toast before anything is sent.
		waitForToast("费用格式不正确");
		((EditText) publisher.findViewById(R.id.end_edit)).setText("乙" + u); // the form after a refused publish
		((EditText) publisher.findViewById(R.id.cost_edit)).setText("15");
		((CheckBox) publisher.findViewById(R.id.checkBoxOffline)).setChecked(false);
		((CheckBox) publisher.findViewById(R.id.checkBoxOnline)).setChecked(true);
		// A one-off trip is sent with weekPeriod 0 and the picked date; online-only payment is
		// payForm 1, and the cost text 15 arrives as the number 15.
		publisher.findViewById(R.id.release_request).performClick();
		Intent done = nextStarted(publisher);
		Map<String, Object> sent = backend.store.carLines.get(backend.store.carLines.size() - 1);
		assertEquals(done.getStringExtra("lineId"), sent.get("id").toString());
		assertEquals(0, sent.get("weekPeriod"));
		assertEquals(date, sent.get("startDate"));
		assertEquals(1, sent.get("payForm"));
		assertEquals(15, sent.get("cost"));

		PublishSucceedActivity succeed = start(PublishSucceedActivity.class, done);
		assertEquals(0, position((ListView) succeed.findViewById(R.id.listView), wanted));
		succeed.findViewById(R.id.invite_button).performClick();
		InviteShareCarActivity invite = start(InviteShareCarActivity.class, nextStarted(succeed));
		ListView friends = (ListView) invite.findViewById(R.id.listview);
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		invite.findViewById(R.id.invite_button).performClick();
		// The invite screen finishes after the send, and only then is the confirmation toast read.
		waitFor(invite::isFinishing);
		assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
		Notify n = lastNotify(friend);
		assertEquals(Notify.TYPE_INVITE, (int) n.getType());
		// The notification's JSON carries the new line's id as a bare number, e.g. "lineId":57.
		assertTrue(n.getJsonData().contains("\"lineId\":" + sent.get("id")));
	}

	/** A friend row reused for a friend whose profile the phone has not got shows no other friend's signature. */
	@Test
	public void inviteRowReusedForAFriendWithoutAProfileShowsNoOtherSignature() {
		User owner = owner("车主");
		List<Contact> contacts = new ArrayList<Contact>();
		for (String[] f : new String[][] { { "13000000011", "好友一" }, { "13000000012", "好友二" } }) {
			Contact contact = new Contact();
			contact.setUsername(owner.getUsername());
			contact.setFriend(f[0]);
			contact.setNickname(f[1]);
			contact.setAddDate(new java.util.Date());
			contacts.add(contact);
		}
		// Only the first friend gets a stored profile with a signature; the second has a contact
		// row and no profile.
		UserInfo known = new UserInfo();
		known.setUsername("13000000011");
		known.setNickname("好友一");
		known.setSign("天天上班");
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.saveContacts(contacts);
		db.saveUserInfo(known);
		db.close();
		ListView friends = (ListView) start(InviteShareCarActivity.class).findViewById(R.id.listview);
		// A fresh row for the first friend shows that friend's signature.
		View row = friends.getAdapter().getView(0, null, friends);
		assertEquals("天天上班", ((TextView) row.findViewById(R.id.sign)).getText().toString());
		// The same view is passed back as convertView for the second friend, so the adapter must
		// rebind the name and empty the sign text.
		friends.getAdapter().getView(1, row, friends);
		assertEquals("好友二", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.sign)).getText().toString());
	}

	/**
	 * With 3 seats, one finished order and one passed order, a third passenger's detail is
	 * expected to show 2 free seats, the fare for cost 20, the 4-star rating and the uploaded
	 * photo, and calling must log a call to the owner's phone.
	 */
	@Test
	public void ownersLineShowsFreeSeatsPhotosRatingAndCalls() throws Exception {
		User owner = owner("车主丙");
		int line = carLine("甲" + u, lat, lng, "乙" + u, lat + 0.1, lng, 3, 3, "20");
		// The uploaded photo is the blank 8 by 8 JPEG from jpeg().
		assertTrue(new UserApi().uploadPhoto(owner.getUsername(), jpeg(), 61).isCorrect());
		User rider = newUser("乘客一");
		int paid = book(line, 1);
		// Each state change is sent as the user it belongs to: the owner passes, the rider boards
		// and then finishes.
		as(owner);
		assertTrue(new UserLineApi().updOrder(paid, owner.getUsername(), State.C_PASS, "").isCorrect());
		as(rider);
		assertTrue(new UserLineApi().updOrder(paid, rider.getUsername(), State.P_ON_CAR, "").isCorrect());
		assertTrue(new UserLineApi().updOrder(paid, rider.getUsername(), State.P_FINISH, "").isCorrect());
		CarRating rating = new CarRating();
		rating.setCarowner(owner.getUsername());
		rating.setOrderId(paid);
		rating.setRate(4);
		// A 4-star rating on the finished order is what the rating bar must reach.
		assertTrue(new RatingApi().addCarRating(rating).isCorrect());
		newUser("乘客二");
		int riding = book(line, 1);
		as(owner);
		assertTrue(new UserLineApi().updOrder(riding, owner.getUsername(), State.C_PASS, "").isCorrect());

		newUser("乘客三");
		CarownerDetailActivity detail = start(CarownerDetailActivity.class, detailIntent(CarownerDetailActivity.class, line));
		TextView seats = (TextView) detail.findViewById(R.id.carline_vacant_seat);
		waitFor(() -> seats.getText().length() > 0);
		assertEquals("2人", seats.getText().toString());
		assertEquals("20碳卡（或 元）", ((TextView) detail.findViewById(R.id.fare_price)).getText().toString());
		RatingBar stars = (RatingBar) detail.findViewById(R.id.ratingBar);
		waitFor(() -> stars.getRating() == 4f);
		ImageView photo = (ImageView) detail.findViewById(R.id.car_photo1);
		waitFor(() -> photo.getDrawable() != null);

		// Calls are counted before the click, so the new entry is found at the old size whatever
		// the store already holds.
		int calls = backend.store.calls.size();
		detail.findViewById(R.id.btnCall).performClick();
		waitFor(() -> backend.store.calls.size() == calls + 1);
		assertEquals(owner.getPhone(), backend.store.calls.get(calls).get("to"));
	}

	/**
	 * Two free seats at 10 each: the count stays between 1 and 2, an out-of-range entry is pushed
	 * back with a toast, and the order sent is 2 seats, payForm 2 and cost 20.
	 */
	@Test
	public void bookSeatsWithinTheFreeSeats() {
		User owner = owner("车主");
		int line = carLine("甲" + u, lat, lng, "乙" + u, lat + 0.1, lng, 2, 2, "10");
		User passenger = newUser("乘客");
		CarownerDetailActivity detail = start(CarownerDetailActivity.class, detailIntent(CarownerDetailActivity.class, line));
		waitFor(() -> ((TextView) detail.findViewById(R.id.carline_vacant_seat)).getText().length() > 0);
		detail.findViewById(R.id.btn_book).performClick();
		PassengerAddOrderActivity book = start(PassengerAddOrderActivity.class, nextStarted(detail));
		EditText count = (EditText) book.findViewById(R.id.people_number);
		// Decreasing from the first value leaves 1, so the count does not go below 1.
		book.findViewById(R.id.decrease).performClick();
		assertEquals("1", count.getText().toString());
		book.findViewById(R.id.increase).performClick();
		// The second increase would make 3, above the 2 free seats, so a toast is shown and the
		// field stays 2.
		book.findViewById(R.id.increase).performClick();
		assertEquals("人数超限", ShadowToast.getTextOfLatestToast());
		assertEquals("2", count.getText().toString());
		// Typing 9 is checked as the text changes: the field returns to 2 and exactly one more
		// toast is shown.
		int toasts = ShadowToast.shownToastCount();
		count.setText("9");
		assertEquals("2", count.getText().toString());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// The total is seats times cost: 2 × 10 gives 20.
		assertEquals("20元", ((TextView) book.findViewById(R.id.total_price)).getText().toString());
		book.findViewById(R.id.submit_button).performClick();
		waitFor(book::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		Map<String, Object> order = backend.store.orders.get(backend.store.orders.size() - 1);
		assertEquals(passenger.getUsername(), order.get("passenger"));
		assertEquals(2, order.get("applyNumber"));
		assertEquals(2, order.get("payForm"));
		assertEquals(20, order.get("cost"));
		// A new order starts in P_APPLY, and the owner is sent an order notification.
		assertEquals(State.P_APPLY, order.get("state"));
		assertEquals(Notify.TYPE_ORDER, (int) lastNotify(owner).getType());
	}

	/**
	 * Two seats and one passed booking leave 1, which the booking intent also carries as
	 * vacantSeat.
	 */
	@Test
	public void bookingIsRefusedBeyondTheFreeSeats() {
		User owner = owner("车主");
		int line = carLine("甲" + u, lat, lng, "乙" + u, lat + 0.1, lng, 2, 3, "10");
		newUser("乘客一");
		int first = book(line, 1);
		as(owner);
		assertTrue(new UserLineApi().updOrder(first, owner.getUsername(), State.C_PASS, "").isCorrect());
		User late = newUser("乘客二");
		CarownerDetailActivity detail = start(CarownerDetailActivity.class, detailIntent(CarownerDetailActivity.class, line));
		TextView seats = (TextView) detail.findViewById(R.id.carline_vacant_seat);
		waitFor(() -> seats.getText().length() > 0);
		assertEquals("1人", seats.getText().toString());
		detail.findViewById(R.id.btn_book).performClick();
		Intent booking = nextStarted(detail);
		assertEquals(1, booking.getIntExtra("vacantSeat", 0));
		PassengerAddOrderActivity book = start(PassengerAddOrderActivity.class, booking);
		EditText count = (EditText) book.findViewById(R.id.people_number);
		// Emptying the count, choosing cash and then typing 0 must not submit: the form answers
		// with a toast asking for a count.
		count.setText("");
		((CompoundButton) book.findViewById(R.id.cash)).setChecked(true);
		count.setText("0");
		book.findViewById(R.id.submit_button).performClick();
		waitForToast("您还没有添加人数");

		newUser("乘客三"); // takes the last seat while the form is open
		int other = book(line, 1);
		as(owner);
		// With this third passenger passed no seat is left, although the open form was started
		// with vacantSeat 1; submitting 1 must still be refused and the form must stay open.
		assertTrue(new UserLineApi().updOrder(other, owner.getUsername(), State.C_PASS, "").isCorrect());
		// Back to the late passenger, so the submit is sent as them.
		as(late);
		count.setText("1");
		book.findViewById(R.id.submit_button).performClick();
		waitForToast("人数超限");
		assertFalse(book.isFinishing());
	}

	/**
	 * The route intent carries the end as microdegree ints, e.g. end latitude 34.44 as 34440000,
	 * with the end key; both ends get markers, and a passenger line sent with 0.0 coordinates
	 * cannot be mapped.
	 */
	@Test
	public void aLinesStartAndEndOnTheMap() {
		owner("车主");
		int line = carLine("甲" + u, lat, lng, "乙" + u, lat + 0.1, lng, 3, 3, "10");
		newUser("乘客");
		CarownerDetailActivity detail = start(CarownerDetailActivity.class, detailIntent(CarownerDetailActivity.class, line));
		waitFor(() -> ((TextView) detail.findViewById(R.id.carline_vacant_seat)).getText().length() > 0);
		detail.findViewById(R.id.btn_map).performClick();
		Intent route = nextStarted(detail);
		assertEquals((int) ((lat + 0.1) * 1e6), route.getIntExtra("endLatitude", 0));
		assertEquals("乙" + u, route.getStringExtra("endKey"));
		LineMapActivity map = start(LineMapActivity.class, route);
		MapView view = (MapView) map.findViewById(R.id.traffic_mapview);
		assertNotNull(marker(view, lat, lng));
		// Tapping the end marker shows its key followed by a suffix in the popup.
		marker(view, lat + 0.1, lng).performClick();
		assertTrue(texts(view).contains("乙" + u + "路"));

		newUser("乘客");
		// passengerLine sends 0.0 for every coordinate, which the passenger detail's map button
		// reports with a toast instead of opening a map.
		int unplaced = passengerLine("丙" + u, "丁" + u, 0b11111);
		owner("车主");
		PassengerDetailActivity psg = start(PassengerDetailActivity.class, detailIntent(PassengerDetailActivity.class, unplaced));
		psg.findViewById(R.id.bnt_map).performClick();
		waitForToast("位置信息不完整");
	}

	/**
	 * All five low week bits show as the Monday-to-Friday text with 08:00; 2 people, the empty
	 * cost shown as negotiable and payForm 2 shown as cash are checked on the screen, along with
	 * the invite button an owner sees.
	 */
	@Test
	public void aPassengersLine() {
		newUser("乘客丁");
		int line = passengerLine("甲" + u, "乙" + u, 0b11111);
		owner("车主");
		PassengerDetailActivity detail = start(PassengerDetailActivity.class, detailIntent(PassengerDetailActivity.class, line));
		// The passenger's nickname appears once the line has loaded, so the whole screen text is
		// read after that.
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("乘客丁"));
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("周一至周五 08:00"));
		assertTrue(shown, shown.contains("甲" + u));
		assertTrue(shown, shown.contains("2人"));
		assertTrue(shown, shown.contains("面议"));
		assertTrue(shown, shown.contains("现金支付"));
		assertTrue(shown, detail.findViewById(R.id.bnt_invite).isShown());
	}

	/**
	 * The invite dialog refuses to send with no line chosen; its list then holds the owner's one
	 * line, and choosing it sends an invite whose JSON names that line.
	 */
	@Test
	public void anOwnerInvitesAPassengerOntoOneOfTheOwnersLines() {
		User passenger = newUser("乘客");
		int wanted = passengerLine("甲" + u, "乙" + u, 0b11111);
		owner("车主");
		int line = carLine("甲" + u, lat, lng, "乙" + u, lat + 0.1, lng, 3, 3, "10");
		PassengerDetailActivity detail = start(PassengerDetailActivity.class, detailIntent(PassengerDetailActivity.class, wanted));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("乙" + u));
		detail.findViewById(R.id.bnt_invite).performClick();
		// The dialog is taken right after the click, while its list may still be loading.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("请选择线路", ShadowToast.getTextOfLatestToast());
		ListView lines = (ListView) dialog.findViewById(R.id.invite_passenger_listview);
		waitFor(() -> lines.getAdapter().getCount() == 1);
		lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
		dialog.findViewById(R.id.positiveButton).performClick();
		waitForToast("提交邀请成功");
		Notify n = lastNotify(passenger);
		assertEquals(Notify.TYPE_INVITE, (int) n.getType());
		assertTrue(n.getJsonData().contains("\"lineId\":" + line));
	}

	/**
	 * The current place is 0.01 north of the near line's start and the home 0.01 east of both
	 * ends; the far line starts 0.04 from the current place, and only the near one may be listed.
	 */
	@Test
	public void searchFromHereToHomeFindsLinesNearBothPlaces() {
		owner("车主");
		int near = carLine("东门" + u, lat, lng, "西站" + u, lat + 0.1, lng, 3, 3, "10");
		int far = carLine("东门" + u, lat + 0.05, lng, "西站" + u, lat + 0.1, lng, 3, 3, "10");
		newUser("乘客");
		poi(lat + 0.01, lng, UserPoi.TYPE_CURRENT).saveToLocal(RuntimeEnvironment.getApplication());
		poi(lat + 0.1, lng + 0.01, UserPoi.TYPE_HOME).saveToLocal(RuntimeEnvironment.getApplication());
		GroundActivity ground = start(GroundActivity.class);
		ground.findViewById(R.id.map_btn_home).performClick();
		SearchLineActivity search = start(SearchLineActivity.class, nextStarted(ground));
		// The header names the home search.
		assertEquals("“回家”搜索结果", ((TextView) search.findViewById(R.id.header_button)).getText().toString());
		ListView list = (ListView) search.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(position(list, near) >= 0);
		assertEquals(-1, position(list, far));
	}

	/**
	 * Publishing from the home search must fill the start with the place name of the device fix.
	 */
	@Test
	public void publishFromTheHomeSearchStartsAtTheCurrentPlace() {
		GroundActivity ground = groundWithHomeSaved();
		ground.findViewById(R.id.map_btn_home).performClick();
		SearchLineActivity search = start(SearchLineActivity.class, nextStarted(ground));
		search.findViewById(R.id.publish_button).performClick();
		Intent publish = nextStarted(search);
		assertEquals(GroundPublisherActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(HERE, publish.getStringExtra("startKey"));
	}

	/**
	 * The first choice of the new-line dialog opens the publisher with the start at the device
	 * fix; the sent line keeps that name and the coordinates 30.28, 120.16.
	 */
	@Test
	public void publishHomeFromTheCurrentPlace() {
		GroundActivity ground = groundWithHomeSaved();
		ground.findViewById(R.id.ground_new_line).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		GroundPublisherActivity publisher = start(GroundPublisherActivity.class, nextStarted(ground));
		assertEquals(HERE, ((TextView) publisher.findViewById(R.id.start_edit)).getText().toString());
		publisher.findViewById(R.id.release_request).performClick();
		assertEquals(PublishSucceedActivity.class.getName(), nextStarted(publisher).getComponent().getClassName());
		Map<String, Object> sent = backend.store.passengerLines.get(backend.store.passengerLines.size() - 1);
		assertEquals(HERE, sent.get("startKey"));
		assertEquals(30.28, (Double) sent.get("startLatitude"), 1e-9);
		assertEquals(120.16, (Double) sent.get("startLongitude"), 1e-9);
	}

	// ---- helpers



	/** The ground tab of a new passenger with a saved home, once the service has taken the device fix at HERE. */
	private GroundActivity groundWithHomeSaved() {
		// The home is saved only on the device, 0.1 north of lat; the fix is set before the
		// service runs until a place has been saved.
		newUser("乘客");
		poi(lat + 0.1, lng, UserPoi.TYPE_HOME).saveToLocal(RuntimeEnvironment.getApplication());
		locate(30.28, 120.16);
		runService(() -> savedPoi() != null);
		return start(GroundActivity.class);
	}

	/** A line map as GroundPublisherActivity sends it. */
	private HashMap<String, Object> lineMap(int seats, int payForm, String cost, int weekPeriod) {
		// Fields shared by car and passenger lines; cityCode and username come from the signed-in
		// user, so a user must be signed in first.
		HashMap<String, Object> line = new HashMap<String, Object>();
		line.put("cityCode", App.getCurrentUser().getCity().getCityCode());
		line.put("username", App.getCurrentUser().getUsername());
		line.put("lineName", "测试线路");
		line.put("weekPeriod", weekPeriod);
		line.put("startTime", "08:00");
		line.put("vacantSeat", seats);
		line.put("payForm", payForm);
		line.put("cost", cost);
		line.put("remark", "带行李");
		return line;
	}

	/** The current user's weekly car line between two places, as the owner's publisher sends it. */
	private int carLine(String start, double sLat, double sLng, String end, double eLat, double eLng, int seats,
			int payForm, String cost) {
		// Stops are added start first and end second, as listMap.
		HashMap<String, Object> line = lineMap(seats, payForm, cost, 0b11111);
		ArrayList<LineStop> stops = new ArrayList<LineStop>();
		stops.add(stop(start, sLat, sLng));
		stops.add(stop(end, eLat, eLng));
		line.put("listMap", stops);
		RequestResult r = new UserLineApi().addCarLine(line);
		// A refused line stops the test with the backend's message; otherwise the new id comes
		// back under lineId.
		assertTrue(r.getMsg(), r.isCorrect());
		return (Integer) r.getObj("lineId");
	}

	/** The current user's passenger line between two named places without coordinates (2 people, cash, negotiable). */
	private int passengerLine(String start, String end, int weekPeriod) {
		HashMap<String, Object> line = lineMap(2, 2, "", weekPeriod);
		line.put("startKey", start);
		// These 0.0 coordinates are what make aLinesStartAndEndOnTheMap get its
		// incomplete-position toast.
		line.put("startLatitude", 0.0);
		line.put("startLongitude", 0.0);
		line.put("endKey", end);
		line.put("endLatitude", 0.0);
		line.put("endLongitude", 0.0);
		RequestResult r = new UserLineApi().addPassengerLine(line);
		assertTrue(r.getMsg(), r.isCorrect());
		return (Integer) r.getObj("lineId");
	}


	/**
	 * The key and the address are the same fixed name; only the point and the type, home or
	 * current, vary.
	 */
	private static UserPoi poi(double lat, double lng, int type) {
		UserPoi poi = new UserPoi();
		poi.setBdPOIKey("住处");
		poi.setAddress("住处");
		poi.setBdLatitude(lat);
		poi.setBdLongitude(lng);
		poi.setType(type);
		return poi;
	}

	/** Books seats as the booking screen sends it. */
	private RequestResult order(int line, int count) {
		// A cash order for count seats from the current user; the result is returned unchecked, so
		// a caller can test a refusal.
		HashMap<String, Object> order = new HashMap<String, Object>();
		order.put("payForm", ServerEnum.PAY_FORM_CASH);
		order.put("count", count);
		order.put("remark", "");
		order.put("lineId", line);
		return new UserLineApi().addOrder(App.getCurrentUser().getUsername(), order);
	}


	/** The row of the list showing the line, or -1. */
	private static int position(ListView list, int id) {
		// No adapter yet means the list has not loaded, which counts as not found.
		if (list.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item must be a Map with an id key; equals compares it against the boxed int, so
			// the id must be held as an Integer to match.
			if (((Map) list.getAdapter().getItem(i)).get("id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** The map's marker at the point, or null. */
	private static View marker(MapView map, double lat, double lng) {
		// Markers are searched among the MapView's direct children by their OverlayItem tag; other
		// children are skipped.
		for (int i = 0; i < map.getChildCount(); i++) {
			Object tag = map.getChildAt(i).getTag();
			// Coordinates are compared as truncated microdegrees, e.g. 22.5 gives 22500000, so
			// callers pass the same doubles the marker was made from.
			if (tag instanceof OverlayItem && ((OverlayItem) tag).getPoint().getLatitudeE6() == (int) (lat * 1e6)
					&& ((OverlayItem) tag).getPoint().getLongitudeE6() == (int) (lng * 1e6)) {
				return map.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The publisher prefills its start and end fields from these extras.
	 */
	private static Intent publisherIntent(String startKey, String endKey) {
		return new Intent(RuntimeEnvironment.getApplication(), GroundPublisherActivity.class)
				.putExtra("startKey", startKey).putExtra("endKey", endKey);
	}

	/**
	 * Both detail screens read the line's id from the id extra.
	 */
	private static Intent detailIntent(Class<? extends Activity> type, int id) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id);
	}

	/** Picks the day so many days from today in the publisher's date dialog; answers the date as it shows it. */
	private static String pickDate(GroundPublisherActivity publisher, int days) {
		// Calendar.add rolls month and year over, e.g. adding 1 to a month's last day gives the
		// next month's first.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		publisher.findViewById(R.id.date_select).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Only the positive button applies the date; the looper is idled so the click's callback
		// updates the text before it is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Calendar months are zero-based, hence the +1; fields are not zero-padded, so the third
		// month's fifth day shows 3 and 5.
		String shown = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
		assertEquals(shown, ((TextView) publisher.findViewById(R.id.date_select)).getText().toString());
		return shown;
	}


	/**
	 * A blank 8 by 8 RGB image encoded as JPEG through ImageIO, so the upload gets real image
	 * bytes.
	 */
	private static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}
}
