/*
 * Drives the car owner's side of the line screens under Robolectric. Each test first builds lines
 * and bookings through UserLineApi, switching the acting user with as() and moving orders with
 * move(). It then opens an activity and waits for its list adapter to fill. Finally it clicks row
 * and dialog buttons and checks both the screen text and the backend store the API writes to. Rows
 * are fetched again from the adapter after each action, because getView with a null convertView
 * builds a fresh row from the current data. Two tests skip the screens and pin the button table
 * and the server-side checks directly.
 */
package com.peldatro;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.ServerEnum;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.State;
import com.peldatro.model.User;
import com.peldatro.ui.DrivingMapManagerActivity;
import com.peldatro.ui.FriendChatActivity;
import com.peldatro.ui.LineActivity;
import com.peldatro.ui.LineCarownerManagerActivity;
import com.peldatro.ui.OrderDetailActivity;
import com.peldatro.ui.SearchLineActivity;
import com.peldatro.ui.UserInfoActivity;
import com.peldatro.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The car owner's line tab on lines and bookings made through the app's own API, and its rules. */
public class OwnerLineJobsTest extends AppTestBase {
	/**
	 * Shared client for the direct calls. Each call is taken as coming from the user the test last
	 * set with owner(), newUser() or as(), which is why the tests switch users before each move.
	 */
	private final UserLineApi api = new UserLineApi();


	/**
	 * One owner, two weekly lines. On 上班 the order is accepted and boarded, while on 下班 it is only
	 * requested, so the two trip rows offer different buttons.
	 */
	@Test
	public void tripsInProgressArriveMapManageAndClose() {
		User owner = owner("王师傅");
		int riding = carLine(owner, 31, "上班"), waiting = carLine(owner, 31, "下班");
		User me = newUser("小李");
		// Booked right after newUser, so 小李 holds this order; the notification check on me at the
		// end relies on that.
		int boarded = book(riding, 1);
		book(waiting, 1);
		// The owner passes the order before the passenger boards it; each side may only make the
		// moves that belong to it.
		as(owner);
		move(boarded, State.C_PASS);
		as(me);
		move(boarded, State.P_ON_CAR);
		as(owner);
		LineActivity activity = start(LineActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.activate_list_line);
		// The list fills in after start returns, so the test waits for both rows before reading
		// any of them.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = row(list, "上班");
		// One boarded passenger and no pending request on 上班; 下班 shows the reverse, ( 0 | 1 ),
		// further down.
		assertTrue(texts(row).contains("乘客管理( 1 | 0 )"));
		Button arrive = (Button) row.findViewById(R.id.act_confirm);
		assertEquals("确认到达", arrive.getText().toString());
		arrive.performClick();
		// The row is looked up again inside the condition, because a row built before the click
		// keeps its old binding and would never turn disabled.
		waitFor(() -> !row(list, "上班").findViewById(R.id.act_confirm).isEnabled());
		assertEquals("已到达目的地", ((Button) row(list, "上班").findViewById(R.id.act_confirm)).getText().toString());
		// Arrival sets the line state to 100 and the boarded order to C_ARRIVE, and the passenger
		// is told to pay and rate.
		assertEquals(100, line(riding).get("lineState"));
		assertEquals(State.C_ARRIVE, state(boarded));
		assertEquals("车主已确认到达目的地，请付款并评价", lastNotify(me).getContent());

		// An arrived line still opens the driving map, passing the line id and name as extras.
		row(list, "上班").findViewById(R.id.act_mapManager).performClick();
		Intent map = nextStarted(activity);
		assertEquals(DrivingMapManagerActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(riding, map.getIntExtra("line_id", -1));
		assertEquals("上班", map.getStringExtra("lineName"));

		row = row(list, "下班");
		assertTrue(texts(row).contains("乘客管理( 0 | 1 )"));
		row.findViewById(R.id.act_customer_manager).performClick();
		Intent manage = nextStarted(activity);
		assertEquals(LineCarownerManagerActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals(waiting, manage.getIntExtra("id", -1));
		// The passenger manager is opened with select 1, the same value the request tests pass
		// through managerIntent.
		assertEquals(1, manage.getIntExtra("select", 0));

		// With no boarded passenger the same button reads 关闭 and closes the line after a confirm
		// dialog. The closed line drops out of the trips list and its stored state becomes 1.
		Button close = (Button) row.findViewById(R.id.act_confirm);
		assertEquals("关闭", close.getText().toString());
		close.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, line(waiting).get("lineState"));
	}

	/**
	 * Two passengers request seats on one line. The first is accepted from the request list and
	 * the second is refused with a preset reason.
	 */
	@Test
	public void acceptARequestAndRefuseOneWithAReason() {
		User owner = owner("陈师傅");
		int line = carLine(owner, 31, "上班");
		User amy = newUser("小周");
		int accepted = book(line, 1);
		User bob = newUser("小吴");
		int refused = book(line, 1);
		as(owner);
		LineCarownerManagerActivity manager = start(LineCarownerManagerActivity.class, managerIntent(line, 1));
		ListView requests = (ListView) manager.findViewById(R.id.carowner_apply_list);
		waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 2);
		// The row text joins the nickname with the seat count booked, one here.
		assertTrue(texts(requests.getAdapter().getView(0, null, requests)).contains("小周 (1人)"));
		requests.getAdapter().getView(0, null, requests).findViewById(R.id.btnAccept).performClick();
		// The accepted request leaves the list, so row 0 below is now 小吴's request.
		waitFor(() -> requests.getAdapter().getCount() == 1);
		assertEquals(State.C_PASS, state(accepted));
		assertEquals("您的申请已通过，上车后请进行确认", lastNotify(amy).getContent());

		requests.getAdapter().getView(0, null, requests).findViewById(R.id.btnReject).performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		((RadioGroup) reason.findViewById(R.id.rg_refuse_apply)).check(R.id.rb_reason_1);
		// Picking rb_reason_1 stores 座位已满 as the remark in the refused order's log.
		reason.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> requests.getAdapter().getCount() == 0);
		assertEquals(State.C_REFUSE, state(refused));
		assertEquals("座位已满", lastLog(refused).get("remark"));
		assertEquals("车主拒绝您的申请", lastNotify(bob).getContent());

		// The first radio button switches to the signed-up list, where the accepted passenger now
		// appears.
		manager.findViewById(R.id.line_radiobutton_1).performClick();
		ListView signed = (ListView) manager.findViewById(R.id.line_signer_listview);
		waitFor(() -> signed.getAdapter() != null && signed.getAdapter().getCount() == 1);
		assertTrue(texts(signed.getAdapter().getView(0, null, signed)).contains("小周 (1人)"));
	}

	/**
	 * carLine leaves three free seats. The first booking takes 2 and is accepted, so accepting the
	 * second for 2 more would need 4. The server answers 人数超限 and the order stays at P_APPLY.
	 */
	@Test
	public void acceptingPastTheFreeSeatsIsRefused() {
		User owner = owner("钱师傅");
		int line = carLine(owner, 31, "上班");
		newUser("小甲");
		int first = book(line, 2);
		newUser("小乙");
		int second = book(line, 2);
		as(owner);
		move(first, State.C_PASS);
		LineCarownerManagerActivity manager = start(LineCarownerManagerActivity.class, managerIntent(line, 1));
		ListView requests = (ListView) manager.findViewById(R.id.carowner_apply_list);
		// Only requests not yet accepted are listed, so the single row is the second booking.
		waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
		requests.getAdapter().getView(0, null, requests).findViewById(R.id.btnAccept).performClick();
		waitForToast("人数超限");
		assertEquals(State.P_APPLY, state(second));
	}

	@Test
	public void orderDetailAcceptContactCancelRefuseAndRefuseARefund() {
		User owner = owner("刘师傅");
		int line = carLine(owner, 31, "上班");
		User me = newUser("小钱");
		// All three orders are 小钱's. order starts as a request, other gets refused outright, and
		// refund is taken to P_NOT_ARRIVE so that the owner sees the refund buttons.
		int order = book(line, 1), other = book(line, 1), refund = book(line, 1);
		as(owner);
		move(refund, State.C_PASS);
		as(me);
		move(refund, State.P_ON_CAR);
		move(refund, State.P_NOT_ARRIVE);
		as(owner);
		OrderDetailActivity detail = detail(order, line);
		Button primary = (Button) detail.findViewById(R.id.primaryBtn);
		Button secondary = (Button) detail.findViewById(R.id.secondaryBtn);
		assertEquals("同意", primary.getText().toString());
		assertEquals("拒绝", secondary.getText().toString());
		primary.performClick();
		ListView log = (ListView) detail.findViewById(R.id.mListView);
		// The button text and the log count change only after the page reloads from the accept, so
		// the test waits on both together.
		waitFor(() -> "联系TA".equals(primary.getText().toString()) && log.getAdapter().getCount() == 4);
		assertEquals(State.C_PASS, state(order));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("乘客：小钱"));
		primary.performClick();
		Intent chat = nextStarted(detail);
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(me.getUsername(), chat.getStringExtra("to_username"));
		detail.findViewById(R.id.contactBtn).performClick();
		Intent profile = nextStarted(detail);
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(me.getUsername(), profile.getStringExtra("username"));
		// Once the order is accepted the secondary button reads 移除. Cancelling through it asks for
		// a reason (rb_reason_3 is stored as 联系不上乘客) and afterwards the button is hidden.
		assertEquals("移除", secondary.getText().toString());
		secondary.performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		((RadioGroup) reason.findViewById(R.id.rg_carowner_cancel)).check(R.id.rb_reason_3);
		reason.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> state(order) == State.C_CANCEL && secondary.getVisibility() == View.GONE);
		assertEquals("联系不上乘客", lastLog(order).get("remark"));

		OrderDetailActivity second = detail(other, line);
		// Refusing a fresh request from the detail page opens no reason dialog; the order goes
		// straight to C_REFUSE.
		second.findViewById(R.id.secondaryBtn).performClick();
		waitFor(() -> state(other) == State.C_REFUSE);

		OrderDetailActivity third = detail(refund, line);
		Button refuse = (Button) third.findViewById(R.id.secondaryBtn);
		assertEquals("确认退款", ((Button) third.findViewById(R.id.primaryBtn)).getText().toString());
		assertEquals("拒绝退款", refuse.getText().toString());
		// Refusing a refund asks for a reason. The order moves to C_DISAGREE and the passenger is
		// told the case went to customer service.
		refuse.performClick();
		reason = ShadowDialog.getLatestDialog();
		((RadioGroup) reason.findViewById(R.id.rg_refuse_refund)).check(R.id.rb_reason_1);
		reason.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> state(refund) == State.C_DISAGREE);
		assertEquals("已按约定完成行程", lastLog(refund).get("remark"));
		assertEquals("车主不同意退款，已提交客服处理", lastNotify(me).getContent());
	}

	@Test
	public void carryingRecordWithIncomeAndRefundsFromTheRow() {
		User owner = owner("赵师傅");
		int line = carLine(owner, 31, "上班");
		User me = newUser("小孙");
		// Three accepted and boarded orders end three ways: one is paid, and two are refund
		// requests that the owner then agrees to and refuses from the record rows.
		int paid = book(line, 1), agreed = book(line, 1), refused = book(line, 1);
		as(owner);
		move(paid, State.C_PASS);
		move(agreed, State.C_PASS);
		move(refused, State.C_PASS);
		as(me);
		for (int order : new int[] { paid, agreed, refused }) {
			move(order, State.P_ON_CAR);
		}
		move(paid, State.P_FINISH);
		move(agreed, State.P_NOT_ARRIVE);
		move(refused, State.P_NOT_ARRIVE);
		as(owner);
		LineActivity activity = start(LineActivity.class);
		// The second tab holds the carrying record.
		activity.findViewById(R.id.second_tab_btn).performClick();
		ListView list = (ListView) activity.findViewById(R.id.line_record_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = recordRow(list, paid);
		// The income is the line cost of 15 for one seat. A paid order leaves no agree button.
		assertTrue(texts(row).contains("收入：15元"));
		assertTrue(texts(row).contains("乘客已确认付款，拼车成功"));
		assertEquals(View.GONE, row.findViewById(R.id.btn_agree).getVisibility());

		row = recordRow(list, agreed);
		assertTrue(texts(row).contains("乘客申请拒绝付款"));
		row.findViewById(R.id.btn_agree).performClick();
		// Agreeing needs a confirm dialog that shows the total refund, 15 here; refusing, further
		// down, acts without a dialog.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("共退款15元"));
		confirm.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> texts(recordRow(list, agreed)).contains("您已同意退款"));
		assertEquals(State.C_REFUND, state(agreed));
		assertEquals("退款成功，本次碳卡将会返还至您的账户", lastNotify(me).getContent());

		recordRow(list, refused).findViewById(R.id.btn_reject).performClick();
		waitFor(() -> texts(recordRow(list, refused)).contains("您不同意退款，已提交客服处理"));
		assertEquals(State.C_DISAGREE, state(refused));

		// row still holds the agreed order's record row from above; clicking it opens that order's
		// detail.
		list.performItemClick(row, 0, 0);
		Intent detail = nextStarted(activity);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(agreed, detail.getIntExtra("order_id", -1));
	}

	@Test
	public void myLinesCloseActivateFindPassengersAndDelete() {
		User owner = owner("孙师傅");
		// A one-off car line (weekPeriod 0, so lineMap gives it start date 2030-6-1) plus a
		// passenger line by 小郑. Its start and end lie 0.001 degrees from the car line's first and
		// last stops, and the search below lists that passenger.
		int id = carLine(owner, 0, "单程");
		User me = newUser("小郑");
		HashMap<String, Object> psg = lineMap(me, 31, "上班");
		psg.put("startKey", "软件园");
		psg.put("startLatitude", 24.491);
		psg.put("startLongitude", 118.181);
		psg.put("endKey", "火车站");
		psg.put("endLatitude", 24.471);
		psg.put("endLongitude", 118.111);
		psg.put("vacantSeat", 1);
		assertTrue(api.addPassengerLine(psg).isCorrect());
		as(owner);
		LineActivity activity = start(LineActivity.class);
		// The third tab lists the owner's own lines.
		activity.findViewById(R.id.third_tab_btn).performClick();
		ListView list = (ListView) activity.findViewById(R.id.carowner_myline_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		Button toggle = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.btnClose);
		assertEquals("关闭", toggle.getText().toString());
		// Closing asks for confirmation and sets lineState 1; the button then reads 激活.
		toggle.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> "激活".equals(toggle(list).getText().toString()));
		assertEquals(1, line(id).get("lineState"));

		toggle(list).performClick();
		// The month argument counts from 0, so 4 picks May. The row shows 2031-5-20  07:45 and the
		// line is open again with state 0.
		pickDateTime(2031, 4, 20, 7, 45);
		waitFor(() -> texts(list.getAdapter().getView(0, null, list)).contains("2031-5-20  07:45"));
		assertEquals(0, line(id).get("lineState"));
		assertEquals("关闭", toggle(list).getText().toString());

		list.getAdapter().getView(0, null, list).findViewById(R.id.btnSearch).performClick();
		Intent search = nextStarted(activity);
		assertEquals(SearchLineActivity.class.getName(), search.getComponent().getClassName());
		// The search intent is started by hand so its result list can be read.
		SearchLineActivity results = start(SearchLineActivity.class, search);
		ListView found = (ListView) results.findViewById(R.id.listView);
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(texts(found.getAdapter().getView(0, null, found)).contains("小郑"));

		// the long press is taken, so the row's click does not follow it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
		// Deleting takes the line off the list, but the store keeps it with lineState 4.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(4, line(id).get("lineState"));
	}

	@Test
	public void theRunningTripsMapShowsItsStopsAndPassengers() {
		User owner = owner("周师傅");
		int line = carLine(owner, 31, "上班");
		User me = newUser("小冯");
		// 小冯 saves a current-position POI before booking. Only that order gets accepted; 小陈's
		// stays a request.
		UserPoi here = new UserPoi();
		here.setUsername(me.getUsername());
		here.setType(UserPoi.TYPE_CURRENT);
		here.setBdLatitude(24.48);
		here.setBdLongitude(118.15);
		here.setAddress("软件园二期");
		assertTrue(api.addUserPoi(me.getUsername(), here).isCorrect());
		int order = book(line, 1);
		newUser("小陈");
		book(line, 1);
		as(owner);
		move(order, State.C_PASS);
		// The extras are the ones the trips row sends, plus a date and station for the action bar.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrivingMapManagerActivity.class)
				.putExtra("line_id", line).putExtra("lineName", "上班").putExtra("date", "周一至周五 08:30")
				.putExtra("station", "软件园--火车站");
		DrivingMapManagerActivity map = start(DrivingMapManagerActivity.class, intent);
		MapView mapView = (MapView) map.findViewById(R.id.traffic_mapview);
		// Four markers: the three stops of carLine plus the one accepted passenger, who comes
		// last.
		waitFor(() -> markers(mapView).size() == 4);
		assertTrue(texts(map.findViewById(R.id.ll_action_bar)).contains("软件园--火车站"));
		View passenger = markers(mapView).get(3);
		// The POI latitude 24.48 in micro-degrees is 24480000.
		assertEquals(24480000, ((OverlayItem) passenger.getTag()).getPoint().getLatitudeE6());
		// Tapping the passenger marker shows the nickname in a toast.
		passenger.performClick();
		assertEquals("乘客：小冯", ShadowToast.getTextOfLatestToast());
	}

	/** The buttons an owner gets for each order state, in the order detail and the passenger list. */
	@Test
	public void ownerOrderButtonsFollowTheOrderState() {
		// Each entry is a state code, then the text expected on the primary and secondary buttons.
		// A null entry expects shown() to report no visible text.
		String[][] expected = { { "4", "同意", "拒绝" }, { "8", "联系TA", "移除" }, { "400", "联系TA", "移除" },
				{ "110", "确认退款", "拒绝退款" }, { "16", null, null }, { "18", null, null }, { "20", null, null },
				{ "104", null, null }, { "106", null, null }, { "112", null, null }, { "113", null, null } };
		for (String[] e : expected) {
			Button first = new Button(RuntimeEnvironment.getApplication());
			Button second = new Button(RuntimeEnvironment.getApplication());
			// The code is parsed for the call and also used as the assertion message, so a failure
			// names the state.
			CommonUtils.updateOrderButtons(first, second, Integer.parseInt(e[0]));
			assertEquals(e[0], e[1], shown(first));
			assertEquals(e[0], e[2], shown(second));
		}
	}

	/** Only its owner changes a car line or sees its requests; arrival needs an open line; dates must lie ahead. */
	@Test
	public void carLineChecks() {
		User owner = owner("吴师傅");
		int line = carLine(owner, 0, "单程");
		User me = newUser("小王");
		book(line, 1);
		// owner() makes a second owner current, so these three calls come from someone who does
		// not own the line.
		owner("路人");
		assertFalse(api.updateCarline(null, line, 1, null).isCorrect());
		assertFalse(api.getApplyList(line, 4).isCorrect());
		assertFalse(api.getPassList(line).isCorrect());
		as(owner);
		// 7 is refused as a target state and 1 closes the line. 100 (arrival) is then refused
		// because the line is no longer open.
		assertFalse(api.updateCarline(null, line, 7, null).isCorrect());
		assertTrue(api.updateCarline(null, line, 1, null).isCorrect());
		assertFalse(api.updateCarline(null, line, 100, null).isCorrect());
		HashMap<String, Object> past = new HashMap<String, Object>();
		past.put("startDate", "2013-5-1");
		past.put("startTime", "08:00");
		// Reopening with a start date in 2013 fails with 出发时间已过期 and leaves the state at 1.
		RequestResult r = api.updateCarline(null, line, 0, past);
		assertEquals("出发时间已过期", r.getMsg());
		assertEquals(1, line(line).get("lineState"));

		// After deletion with 4 the line is gone from the owner's lines and active line, and it
		// cannot be reopened. Its order is still returned by getAllOrder with 2 and still names
		// the passenger.
		assertTrue(api.updateCarline(null, line, 4, null).isCorrect());
		assertTrue(((List<?>) api.getMyCarLine(owner.getUsername()).getObj("myCarLine")).isEmpty());
		assertFalse(api.getCarActivatLine(owner.getUsername()).isCorrect());
		assertFalse(api.updateCarline(null, line, 0, null).isCorrect());
		assertEquals(1, ((List<?>) api.getAllOrder(owner.getUsername(), 2).getObj("list")).size());
		assertEquals(me.getUsername(), ((Map<?, ?>) ((List<?>) api.getAllOrder(owner.getUsername(), 2).getObj("list"))
				.get(0)).get("passenger"));
	}

	// ---- helpers





	private static HashMap<String, Object> lineMap(User user, int weekPeriod, String name) {
		// Fields shared by every line request. Only weekPeriod 0 gets a start date. The cost of 15
		// is the amount later shown as income and as a refund.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cityCode", user.getCity().getCityCode());
		map.put("username", user.getUsername());
		map.put("lineName", name);
		map.put("weekPeriod", weekPeriod);
		if (weekPeriod == 0) {
			map.put("startDate", "2030-6-1");
		}
		map.put("startTime", "08:30");
		map.put("payForm", ServerEnum.PAY_FORM_CASH);
		map.put("cost", "15");
		map.put("remark", "");
		return map;
	}

	/** Publishes a car line through the app's API as the owner, from 软件园 by 观音山 to 火车站; its id. */
	private int carLine(User owner, int weekPeriod, String name) {
		as(owner);
		HashMap<String, Object> map = lineMap(owner, weekPeriod, name);
		// Three free seats; the seat-limit test is built on this number.
		map.put("vacantSeat", 3);
		ArrayList<LineStop> stops = new ArrayList<LineStop>();
		stops.add(stop("软件园", 24.49, 118.18));
		stops.add(stop("观音山", 24.48, 118.20));
		stops.add(stop("火车站", 24.47, 118.11));
		map.put("listMap", stops);
		RequestResult r = api.addCarLine(map);
		assertTrue(r.getMsg(), r.isCorrect());
		// The id is read from the store rather than from the result. The last matching entry wins,
		// so with several lines for one owner, as in the first test, it is the one stored last;
		// the result is -1 if none match.
		synchronized (backend.store) {
			int id = -1;
			for (HashMap<String, Object> l : backend.store.carLines) {
				if (owner.getUsername().equals(l.get("username"))) {
					id = Integer.parseInt(l.get("id").toString());
				}
			}
			return id;
		}
	}



	/** The intent the trips list sends to passenger management. */
	private static Intent managerIntent(int lineId, int select) {
		// The line id goes out twice: as an int under id and as a string under lineId.
		return new Intent(RuntimeEnvironment.getApplication(), LineCarownerManagerActivity.class)
				.putExtra("lineName", "上班").putExtra("date", "周一至周五 08:30").putExtra("station", "软件园--火车站")
				.putExtra("id", lineId).putExtra("lineId", String.valueOf(lineId)).putExtra("select", select);
	}

	private OrderDetailActivity detail(int orderId, int lineId) {
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailActivity.class).putExtra("order_id", orderId).putExtra("line_id", lineId));
		// Waits until the period text is filled, so the order has loaded before any button is
		// read.
		TextView period = (TextView) detail.findViewById(R.id.periodView);
		waitFor(() -> period.getText().length() > 0);
		return detail;
	}

	private static Button toggle(ListView list) {
		// Builds a new row on each call, so the button always reflects the latest data.
		return (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.btnClose);
	}

	/** The trips row of the line with this name, bound by the list's own adapter. */
	private static View row(ListView list, String lineName) {
		// The name must be followed by a newline in the row text, so it matches as a whole text
		// line.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(lineName + "\n")) {
				return row;
			}
		}
		throw new AssertionError("no row for " + lineName);
	}

	private static View recordRow(ListView list, int orderId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Matches on the order id the adapter keeps in its view holder.
			if (((com.peldatro.ui.adapter.LineCarownerRecordAdapter.ViewHolder) row.getTag()).orderId == orderId) {
				return row;
			}
		}
		throw new AssertionError("no row for order " + orderId);
	}

	/** The marker views the map shows, in the order of its overlays. */
	private static List<View> markers(MapView mapView) {
		// Only children tagged with an OverlayItem count; other map children are skipped.
		List<View> markers = new ArrayList<View>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i).getTag() instanceof OverlayItem) {
				markers.add(mapView.getChildAt(i));
			}
		}
		return markers;
	}

	private Map<String, Object> line(int lineId) {
		// Copies the stored line while holding the store lock, so assertions read a snapshot; the
		// result is null when no line has that id.
		synchronized (backend.store) {
			for (HashMap<String, Object> l : backend.store.carLines) {
				if (Integer.parseInt(l.get("id").toString()) == lineId) {
					return new HashMap<String, Object>(l);
				}
			}
		}
		return null;
	}



}
