/*
 * Drives the passenger's side of the line screens under Robolectric. Each test builds lines and
 * orders through UserLineApi and moves orders with move() as the side that owns each step. It then
 * opens LineActivity, a payment screen or an adapter, clicks row and dialog buttons, and checks
 * both the screen and the backend store. Orders run from request to the owner's pass to boarding,
 * and then to payment, a refund request or a cancel. The last tests call UserLineApi and RatingApi
 * directly to pin the state rules, the rating and rebooking checks and who may change a passenger
 * line.
 */
package com.peldatro;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldatro.api.model.CarRating;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.RatingApi;
import com.peldatro.hessian.ServerEnum;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.State;
import com.peldatro.model.User;
import com.peldatro.ui.DrivingMapManagerActivity;
import com.peldatro.ui.FriendChatActivity;
import com.peldatro.ui.LineActivity;
import com.peldatro.ui.OrderDetailActivity;
import com.peldatro.ui.PassengerPaymentActivity;
import com.peldatro.ui.SearchLineActivity;
import com.peldatro.ui.adapter.LinePassengerApplyAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The passenger's line tab on lines and orders made through the app's own API, and the order rules. */
public class PassengerLineJobsTest extends AppTestBase {
	/**
	 * Shared client for the direct calls; the tests set the acting user with newUser() or as()
	 * before each one.
	 */
	private final UserLineApi api = new UserLineApi();

	@Test
	public void currentTripsBoardCancelChatAndMap() {
		// Two weekly lines by one owner, each with an accepted order of 小李's; one gets boarded and
		// the other cancelled.
		User owner = newUser("王师傅");
		int lineA = carLine(owner, 31), lineB = carLine(owner, 31);
		User me = newUser("小李");
		int a = book(lineA, 1), b = book(lineB, 1);
		as(owner);
		move(a, State.C_PASS);
		move(b, State.C_PASS);
		as(me);
		LineActivity activity = start(LineActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.line_passenger_apply_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Rows are looked up by order id, not by position, because the list changes as trips leave
		// it.
		View row = row(list, a);
		assertTrue(texts(row).contains("车主：王师傅"));
		assertTrue(texts(row).contains("您的申请已通过，上车后请进行确认"));
		Button board = (Button) row.findViewById(R.id.btn_agree);
		assertEquals("确认上车", board.getText().toString());
		board.performClick();
		// The row is looked up again in the condition, since a row built before the click keeps
		// its old text.
		waitFor(() -> state(a) == State.P_ON_CAR && texts(row(list, a)).contains("您已上车，等待车主确认到达目的地"));

		Button cancel = (Button) row(list, b).findViewById(R.id.btn_reject);
		assertEquals("取消拼车", cancel.getText().toString());
		// Cancelling asks for a reason; rb_reason_2 is stored as 已找到其他出行方式. The cancelled trip
		// leaves the list and the owner is notified.
		cancel.performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		((RadioGroup) reason.findViewById(R.id.rg_passenger_cancel)).check(R.id.rb_reason_2);
		reason.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> state(b) == State.P_CANCEL && list.getAdapter().getCount() == 1);
		assertEquals("已找到其他出行方式", lastLog(b).get("remark"));
		assertTrue(lastNotify(owner).getContent().contains("乘客已取消拼车申请"));

		row = row(list, a);
		// Chat goes to the driver's username, and the map opens on the order's own line.
		row.findViewById(R.id.btn_chat).performClick();
		Intent chat = nextStarted(activity);
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(owner.getUsername(), chat.getStringExtra("to_username"));
		row.findViewById(R.id.btn_map).performClick();
		Intent map = nextStarted(activity);
		assertEquals(DrivingMapManagerActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(lineA, map.getIntExtra("line_id", -1));
	}

	@Test
	public void payFromTheOrderDetailAndRateTheDriver() {
		User owner = newUser("陈师傅");
		int line = carLine(owner, 31);
		User me = newUser("小周");
		int order = book(line, 1);
		PassengerPaymentActivity payment = boardAndOpenPayment(owner, me, order, line);
		TextView prompt = (TextView) payment.findViewById(R.id.tv_pay_prompt);
		// The prompt fills only after the screen loads the order, so the test waits for it before
		// rating.
		waitFor(() -> prompt.getText().toString().contains("本次拼车共消费"));
		((RatingBar) payment.findViewById(R.id.passenger_pay_rating)).setRating(4);
		((EditText) payment.findViewById(R.id.pay_comment)).setText("准时，车很干净");
		// Paying with a 4-star rating and a comment closes the screen and sets P_FINISH. It also
		// logs the comment and stores a CarRating naming owner, passenger, line and rate.
		payment.findViewById(R.id.bnt_go_pay).performClick();
		waitFor(() -> payment.isFinishing());
		assertEquals(State.P_FINISH, state(order));
		assertEquals("准时，车很干净", lastLog(order).get("remark"));
		CarRating rating = rating(order);
		assertEquals(owner.getUsername(), rating.getCarowner());
		assertEquals(me.getUsername(), rating.getPassenger());
		assertEquals(line, (int) rating.getLineId());
		assertEquals(4f, rating.getRate(), 0.01);
		assertTrue(lastNotify(owner).getContent().contains("乘客已确认付款"));
	}

	@Test
	public void askForARefundWithAReason() {
		User owner = newUser("刘师傅");
		int line = carLine(owner, 31);
		User me = newUser("小吴");
		int order = book(line, 1);
		as(owner);
		move(order, State.C_PASS);
		as(me);
		move(order, State.P_ON_CAR);
		LineActivity activity = start(LineActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.line_passenger_apply_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		Button refund = (Button) row(list, order).findViewById(R.id.btn_reject);
		assertEquals("申请退款", refund.getText().toString());
		// On a boarded order the reject button reads 申请退款. With the custom reason chosen, the
		// typed text becomes the log remark.
		refund.performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		((RadioGroup) reason.findViewById(R.id.rg_apply_refund)).check(R.id.rb_reason_custom);
		((EditText) reason.findViewById(R.id.message)).setText("车主没有来");
		reason.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> state(order) == State.P_NOT_ARRIVE && texts(row(list, order)).contains("您申请拒绝付款，等待车主确认"));
		assertEquals("车主没有来", lastLog(order).get("remark"));
		// While the refund waits on the driver the pay button stays hidden.
		assertEquals(View.GONE, row(list, order).findViewById(R.id.btn_agree).getVisibility());
		Notify notify = lastNotify(owner);
		assertEquals("乘客申请拒绝付款", notify.getContent());
		assertTrue(notify.getJsonData().contains("\"role\":2"));
	}

	@Test
	public void historyAndRebookAPaidTrip() {
		// A trip that was passed, boarded and paid appears in the history list.
		User owner = newUser("赵师傅");
		int line = carLine(owner, 31);
		User me = newUser("小钱");
		int order = book(line, 1);
		as(owner);
		move(order, State.C_PASS);
		as(me);
		move(order, State.P_ON_CAR);
		move(order, State.P_FINISH);
		LineActivity activity = start(LineActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.recordListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("您已确认付款，拼车成功"));
		assertTrue(texts(row).contains("消费：15元"));
		// The operation time must be yyyy-MM-dd HH:mm followed by a line end; (?s) lets .* run
		// across the line breaks in the joined text.
		assertTrue(texts(row).matches("(?s).*操作时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}\n.*"));
		list.performItemClick(row, 0, 0);
		Intent detail = nextStarted(activity);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order, detail.getIntExtra("order_id", -1));

		Button again = (Button) row.findViewById(R.id.action_button);
		assertEquals("再次预约", again.getText().toString());
		// Rebooking adds a new P_APPLY order on the same line. It appears at position 0 with the
		// waiting text, ahead of the paid trip.
		again.performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		Map<String, Object> booked = lastOrder(me);
		assertEquals(line, Integer.parseInt(booked.get("lineId").toString()));
		assertEquals(State.P_APPLY, Integer.parseInt(booked.get("state").toString()));
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("预约已提交，等待车主确认"));
	}

	/** A history row that showed a trip on an expired line offers rebooking again when it is reused for a trip on an open line. */
	@Test
	public void historyRowReusedForAnOpenLineOffersRebooking() {
		User owner = newUser("钱师傅");
		// One weekly and one one-off line, both paid. lineMap gives the one-off line no start date
		// here, and its trip is the first row, showing 线路过期.
		int open = carLine(owner, 31), expired = carLine(owner, 0);
		User me = newUser("小孙");
		int a = book(open, 1), b = book(expired, 1);
		as(owner);
		move(a, State.C_PASS);
		move(b, State.C_PASS);
		as(me);
		for (int order : new int[] { a, b }) {
			move(order, State.P_ON_CAR);
			move(order, State.P_FINISH);
		}
		LineActivity activity = start(LineActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.recordListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("线路过期", shown((Button) row.findViewById(R.id.action_button)));
		// Passing row as convertView makes the adapter rebind the view that showed 线路过期 to the
		// open line's trip. The button must come back as 再次预约 and be enabled again.
		Button again = (Button) list.getAdapter().getView(1, row, list).findViewById(R.id.action_button);
		assertEquals("再次预约", shown(again));
		assertTrue(again.isEnabled());
	}

	@Test
	public void myLinesCloseActivateFindMatchesAndDelete() {
		User owner = newUser("孙师傅");
		int carLine = carLine(owner, 31);
		User me = newUser("小孙");
		// A one-off passenger line; lineMap leaves the start date for the caller to add.
		HashMap<String, Object> psg = lineMap(me, 0);
		psg.put("startDate", "2030-6-1");
		psg.put("startKey", "软件园");
		psg.put("startLatitude", 24.491);
		psg.put("startLongitude", 118.181);
		psg.put("endKey", "火车站");
		psg.put("endLatitude", 24.471);
		psg.put("endLongitude", 118.111);
		psg.put("vacantSeat", 1);
		assertTrue(api.addPassengerLine(psg).isCorrect());
		LineActivity activity = start(LineActivity.class);
		activity.findViewById(R.id.third_tab_btn).performClick();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		Button toggle = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.toggle_button);
		assertEquals("关闭", toggle.getText().toString());
		// Closing asks for confirmation and sets the stored state to 1.
		toggle.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> "激活".equals(((Button) list.getAdapter().getView(0, null, list).findViewById(R.id.toggle_button))
				.getText().toString()));
		Map<String, Object> mine = myLine(me);
		assertEquals(1, mine.get("lineState"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.toggle_button).performClick();
		// The month counts from 0, so 4 is May. The line is stored with 2031-5-20 and start time
		// 07:45:00 and is open again with state 0.
		pickDateTime(2031, 4, 20, 7, 45);
		waitFor(() -> Integer.valueOf(0).equals(myLine(me).get("lineState")));
		assertEquals("2031-5-20", myLine(me).get("startDate"));
		assertEquals("07:45:00", myLine(me).get("startTime"));
		waitFor(() -> texts(list.getAdapter().getView(0, null, list)).contains("2031-5-20  07:45"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.search_button).performClick();
		Intent search = nextStarted(activity);
		assertEquals(SearchLineActivity.class.getName(), search.getComponent().getClassName());
		// The search leaves its matches in the app cache under searchListMap. The loop finds where
		// the car line sits so that its row can be checked; at stays -1 if it is absent.
		List<?> matches = (List<?>) App.getCache().get("searchListMap");
		int at = -1;
		for (int i = 0; i < matches.size(); i++) {
			at = carLine == (Integer) ((Map<?, ?>) matches.get(i)).get("id") ? i : at;
		}
		SearchLineActivity results = start(SearchLineActivity.class, search);
		ListView found = (ListView) results.findViewById(R.id.listView);
		assertEquals(matches.size(), found.getAdapter().getCount());
		assertTrue(texts(found.getAdapter().getView(at, null, found)).contains("孙师傅"));

		// the long press is taken, so the row's click does not follow it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
		// Confirming the delete removes the passenger line from the store, so myLine finds
		// nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertNull(myLine(me));
	}

	/** The buttons a current trip shows for each order state, and so what the passenger may do next. */
	@Test
	public void currentTripButtonsFollowTheOrderState() {
		newUser("小郑");
		// State codes given as strings, with the expected agree and reject texts; null means no
		// visible text. 400, like 4, keeps only the cancel button.
		String[][] expected = { { "4", null, "取消拼车" }, { "8", "确认上车", "取消拼车" }, { "16", "确认付款", "申请退款" },
				{ "18", "确认付款", "申请退款" }, { "20", null, null }, { "108", null, null }, { "110", null, null },
				{ "400", null, "取消拼车" } };
		// Rows are built by hand, so the adapter is tested without the server; each state code
		// also serves as the order id.
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String[] e : expected) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("state", e[0]);
			row.put("orderId", e[0]);
			row.put("lineId", 1);
			row.put("username", "13900000000");
			row.put("nickname", "车主");
			row.put("weekPeriod", 31);
			row.put("startKey", "甲");
			row.put("endKey", "乙");
			row.put("startTime", "08:00:00");
			rows.add(row);
		}
		LinePassengerApplyAdapter adapter = new LinePassengerApplyAdapter(RuntimeEnvironment.getApplication(), rows);
		for (int i = 0; i < expected.length; i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(expected[i][0], expected[i][1], shown((Button) row.findViewById(R.id.btn_agree)));
			assertEquals(expected[i][0], expected[i][2], shown((Button) row.findViewById(R.id.btn_reject)));
		}
	}

	/** Each side moves an order only from the states its buttons are offered in; every move is logged. */
	@Test
	public void ordersMoveOnlyAsTheStateRulesAllow() {
		User owner = newUser("周师傅");
		int line = carLine(owner, 31);
		User me = newUser("小冯");
		int order = book(line, 1);
		// Before the owner passes the order, the passenger can neither board it nor pass it
		// himself.
		assertFalse(api.updOrder(order, me.getUsername(), State.P_ON_CAR, "").isCorrect());
		assertFalse(api.updOrder(order, me.getUsername(), State.C_PASS, "").isCorrect());
		User stranger = newUser("路人");
		// newUser makes the stranger current, so the cancel and the log request both come from
		// someone outside the order and fail.
		assertFalse(api.updOrder(order, stranger.getUsername(), State.P_CANCEL, "").isCorrect());
		assertFalse(api.getOrderLog(order).isCorrect());
		as(owner);
		// The owner cannot use the passenger's cancel, and passing the order a second time fails.
		assertFalse(api.updOrder(order, owner.getUsername(), State.P_CANCEL, "").isCorrect());
		move(order, State.C_PASS);
		assertFalse(api.updOrder(order, owner.getUsername(), State.C_PASS, "").isCorrect());
		as(me);
		// Paying before boarding, cancelling after boarding and paying after a refund request all
		// fail.
		assertFalse(api.updOrder(order, me.getUsername(), State.P_FINISH, "").isCorrect());
		move(order, State.P_ON_CAR);
		assertFalse(api.updOrder(order, me.getUsername(), State.P_CANCEL, "").isCorrect());
		move(order, State.P_NOT_ARRIVE);
		assertFalse(api.updOrder(order, me.getUsername(), State.P_FINISH, "").isCorrect());
		as(owner);
		move(order, State.C_DISAGREE);
		// Once the owner has refused the refund, agreeing to it is no longer allowed.
		assertFalse(api.updOrder(order, owner.getUsername(), State.C_REFUND, "").isCorrect());
		List<?> log = (List<?>) api.getOrderLog(order).getObj("orderLog");
		// Five log entries: the booking plus the four moves that succeeded (C_PASS, P_ON_CAR,
		// P_NOT_ARRIVE, C_DISAGREE). Failed calls add none.
		assertEquals(5, log.size());
		assertEquals(me.getUsername(), ((Map<?, ?>) log.get(0)).get("passenger"));
		assertEquals(State.C_DISAGREE, state(order));
		as(me);
		// The disputed order appears once in the passenger's getOrderkeep list.
		assertEquals(1, ((List<?>) api.getOrderkeep(me.getUsername()).getObj("list")).size());
	}

	/** A rating needs the caller's own paid order and its driver, once; re-booking needs a paid order on an open line. */
	@Test
	public void ratingAndRebookingChecks() {
		User owner = newUser("吴师傅");
		int line = carLine(owner, 31);
		User me = newUser("小王");
		int order = book(line, 1);
		// Before payment neither a rating nor a rebooking is accepted.
		assertFalse(rate(order, owner.getUsername()).isCorrect());
		assertFalse(api.addOrderAgain(me.getUsername(), order).isCorrect());
		as(owner);
		move(order, State.C_PASS);
		as(me);
		move(order, State.P_ON_CAR);
		move(order, State.P_FINISH);
		// A rating that names someone other than the order's driver fails. Naming the right driver
		// succeeds once, and a second rating of the same order fails.
		assertFalse(rate(order, "王师傅").isCorrect());
		assertTrue(rate(order, owner.getUsername()).isCorrect());
		assertFalse(rate(order, owner.getUsername()).isCorrect());
		synchronized (backend.store) {
			// Closing the line straight in the store (state 1) makes rebooking fail even though
			// the order is paid. findFirst().get() throws if no line has this id, and equals
			// matches only if the stored id is an Integer.
			backend.store.carLines.stream().filter(l -> l.get("id").equals(line)).findFirst().get().put("lineState", 1);
		}
		assertFalse(api.addOrderAgain(me.getUsername(), order).isCorrect());
	}

	/** Only the owner of a passenger line may change it, and a one-off line opens again only for a time to come. */
	@Test
	public void passengerLineChangesNeedItsOwnerAndATimeToCome() {
		User me = newUser("小冯");
		HashMap<String, Object> psg = lineMap(me, 0);
		psg.put("startDate", "2030-6-1");
		psg.put("startKey", "甲");
		psg.put("endKey", "乙");
		psg.put("vacantSeat", 1);
		assertTrue(api.addPassengerLine(psg).isCorrect());
		int id = Integer.parseInt(myLine(me).get("id").toString());
		User stranger = newUser("路人");
		// A stranger can neither delete (4) nor close (1) the line.
		assertFalse(api.updatePassengerline(stranger.getUsername(), id, 4, null).isCorrect());
		assertFalse(api.updatePassengerline(stranger.getUsername(), id, 1, null).isCorrect());
		as(me);
		assertTrue(api.updatePassengerline(me.getUsername(), id, 1, null).isCorrect());
		// Reopening with a 2020 date fails with 出发时间已过期 and changes neither the state nor the
		// start date.
		HashMap<String, Object> past = new HashMap<String, Object>();
		past.put("startDate", "2020-1-1");
		past.put("startTime", "08:00");
		RequestResult r = api.updatePassengerline(me.getUsername(), id, 0, past);
		assertFalse(r.isCorrect());
		assertEquals("出发时间已过期", r.getMsg());
		assertEquals(1, myLine(me).get("lineState"));
		assertEquals("2030-6-1", myLine(me).get("startDate"));
	}

	// ---- helpers




	private static HashMap<String, Object> lineMap(User user, int weekPeriod) {
		// Fields shared by car and passenger lines. No start date is put even for weekPeriod 0, so
		// callers add one where they need it.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cityCode", user.getCity().getCityCode());
		map.put("username", user.getUsername());
		map.put("lineName", "上班");
		map.put("weekPeriod", weekPeriod);
		map.put("startTime", "08:30");
		map.put("payForm", ServerEnum.PAY_FORM_CASH);
		map.put("cost", "15");
		map.put("remark", "");
		return map;
	}

	/** Publishes a car line as the owner through the app's API; its id. */
	private int carLine(User owner, int weekPeriod) {
		as(owner);
		HashMap<String, Object> map = lineMap(owner, weekPeriod);
		// Three free seats and two stops. The id is taken from the API result under lineId instead
		// of a store scan.
		map.put("vacantSeat", 3);
		ArrayList<LineStop> stops = new ArrayList<LineStop>();
		stops.add(stop("软件园", 24.49, 118.18));
		stops.add(stop("火车站", 24.47, 118.11));
		map.put("listMap", stops);
		RequestResult r = api.addCarLine(map);
		assertTrue(r.getMsg(), r.isCorrect());
		return (Integer) r.getObj("lineId");
	}



	private RequestResult rate(int orderId, String carowner) {
		// Builds a 5-star rating that carries only the order id and the named driver, and sends it
		// through RatingApi.
		CarRating rating = new CarRating();
		rating.setOrderId(orderId);
		rating.setCarowner(carowner);
		rating.setRate(5);
		return new RatingApi().addCarRating(rating);
	}

	/** The current-trips row of the order, bound by the list's own adapter. */
	private static View row(ListView list, int orderId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Matches on the order id the adapter keeps in its view holder.
			if (((LinePassengerApplyAdapter.ViewHolder) row.getTag()).orderId == orderId) {
				return row;
			}
		}
		throw new AssertionError("no row for order " + orderId);
	}



	private Map<String, Object> lastOrder(User passenger) {
		synchronized (backend.store) {
			Map<String, Object> last = null;
			// Keeps the last matching order in store order, so the rebooking test relies on the
			// new order being stored after the paid one. The result is a copy, or null if there is
			// none.
			for (HashMap<String, Object> o : backend.store.orders) {
				if (passenger.getUsername().equals(o.get("passenger"))) {
					last = new HashMap<String, Object>(o);
				}
			}
			return last;
		}
	}

	private Map<String, Object> myLine(User user) {
		synchronized (backend.store) {
			// Returns a copy of the first passenger line stored for the user, or null once it has
			// been deleted.
			for (HashMap<String, Object> l : backend.store.passengerLines) {
				if (user.getUsername().equals(l.get("username"))) {
					return new HashMap<String, Object>(l);
				}
			}
		}
		return null;
	}


	private CarRating rating(int orderId) {
		synchronized (backend.store) {
			// Returns the stored rating object itself, not a copy, for the first match on the
			// order id; null if none.
			for (CarRating r : backend.store.ratings) {
				if (r.getOrderId() == orderId) {
					return r;
				}
			}
		}
		return null;
	}
}
