// Stand-in backend's passenger side of "userline" (orders, their states and logs, passenger lines) and "rating".
package backend;

import com.peldatro.api.model.CarRating;
import com.peldatro.api.model.CarbonCardLog;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.Order;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.ServerEnum;
import com.peldatro.model.State;
import com.peldatro.model.User;
import com.peldatro.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.toInt;

public class PassengerLineService {
	/** States an order ends in; the others are still under way. */
	static final List<Integer> ENDED = Arrays.asList(State.P_FINISH, State.C_REFUSE, State.C_CANCEL,
			State.P_CANCEL, State.C_REFUND);
	/** How far (m) a car line's stop may lie from a passenger's start or end and still match. */

	private final Backend backend;
	private final Store store;

	PassengerLineService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/**
	 * The states each side may move an order to, from the states it may leave, as the screens' buttons
	 * offer them: {new state, role (1 passenger, 2 owner), states it may come from...}.
	 */
	static final int[][] MOVES = {
			{ State.P_APPLY, User.ROLE_PASSENGER, State.INITIALIZE },
			{ State.P_CANCEL, User.ROLE_PASSENGER, State.P_APPLY, State.C_PASS, State.S_HAND_DELIVER },
			{ State.P_ON_CAR, User.ROLE_PASSENGER, State.C_PASS },
			{ State.P_FINISH, User.ROLE_PASSENGER, State.P_ON_CAR, State.C_ARRIVE },
			{ State.P_NOT_ARRIVE, User.ROLE_PASSENGER, State.P_ON_CAR, State.C_ARRIVE },
			{ State.C_PASS, User.ROLE_CAROWER, State.P_APPLY },
			{ State.C_REFUSE, User.ROLE_CAROWER, State.P_APPLY },
			{ State.C_CANCEL, User.ROLE_CAROWER, State.C_PASS, State.S_HAND_DELIVER },
			{ State.C_REFUND, User.ROLE_CAROWER, State.P_NOT_ARRIVE },
			{ State.C_DISAGREE, User.ROLE_CAROWER, State.P_NOT_ARRIVE } };

	/** The side (1 passenger, 2 owner) that may move an order from one state to another, or 0. */
	static int mover(int from, int to) {
		for (int[] move : MOVES) {
			if (move[0] == to) {
				for (int i = 2; i < move.length; i++) {
					if (move[i] == from) {
						return move[1];
					}
				}
			}
		}
		return 0;
	}

	/** The passenger's orders still under way, with their car lines. */
	public RequestResult getOrderkeep(String userId) {
		String me = backend.sessionUser();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> order : store.orders) {
			if (me.equals(order.get("passenger")) && !ENDED.contains(toInt(order.get("state")))) {
				HashMap<String, Object> row = orderRow(order);
				if (row != null) {
					list.add(row);
				}
			}
		}
		Collections.reverse(list);
		RequestResult r = Backend.ok();
		r.getMap().put("list", list);
		return r;
	}

	/** Every order of the caller: as passenger for role 1, on the caller's lines for role 2; newest first. */
	public RequestResult getAllOrder(String userId, int type) {
		String me = backend.sessionUser();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> order : store.orders) {
			if (me.equals(order.get(type == User.ROLE_CAROWER ? "owner" : "passenger"))) {
				HashMap<String, Object> row = orderRow(order);
				if (row != null) {
					row.put("passenger", order.get("passenger"));
					row.put("cost", toInt(order.get("cost")));
					row.put("payForm", order.get("payForm"));
					List<Map<String, Object>> log = log(order);
					row.put("operateTime", log.isEmpty() ? order.get("orderTime")
							: format((Date) log.get(log.size() - 1).get("operateTime")));
					list.add(row);
				}
			}
		}
		Collections.reverse(list);
		RequestResult r = Backend.ok();
		r.getMap().put("list", list);
		return r;
	}

	public RequestResult getOrder(int orderId) {
		HashMap<String, Object> o = ownOrder(orderId);
		if (o == null) {
			return Backend.fail("订单不存在");
		}
		Order order = new Order();
		order.setId(orderId);
		order.setLineId(toInt(o.get("lineId")));
		order.setPassenger((String) o.get("passenger"));
		order.setApplyNumber(toInt(o.get("applyNumber")));
		order.setPayForm(toInt(o.get("payForm")));
		order.setCost(toInt(o.get("cost")));
		order.setState(toInt(o.get("state")));
		order.setOrderTime((String) o.get("orderTime"));
		order.setRemark(o.get("remark") == null ? "" : o.get("remark").toString());
		RequestResult r = Backend.ok();
		r.getMap().put("order", order);
		return r;
	}

	/** The order's changes, oldest first; the first names the passenger. */
	public RequestResult getOrderLog(int orderId) {
		HashMap<String, Object> order = ownOrder(orderId);
		if (order == null || log(order).isEmpty()) {
			return Backend.fail("订单不存在");
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (Map<String, Object> entry : log(order)) {
			list.add(new HashMap<String, Object>(entry));
		}
		list.get(0).put("passenger", order.get("passenger"));
		RequestResult r = Backend.ok();
		r.getMap().put("orderLog", list);
		return r;
	}

	/** Moves the order to the new state if the caller's side may from its state, logs it and tells the other side.
	 * Accepting needs the seats still free; paying a card order (20) moves its cost from the passenger's card to the owner's. */
	public RequestResult updOrder(int orderId, String userId, int status, String remindtArrivingTime) {
		String me = backend.sessionUser();
		HashMap<String, Object> order = ownOrder(orderId);
		if (order == null) {
			return Backend.fail("订单不存在");
		}
		int from = toInt(order.get("state"));
		int side = mover(from, status);
		if (side == 0 || !me.equals(order.get(side == User.ROLE_PASSENGER ? "passenger" : "owner"))) {
			return Backend.fail("当前订单状态不能进行此操作");
		}
		if (status == State.C_PASS && toInt(order.get("applyNumber")) > store.freeSeats(
				Store.find(store.carLines, "id", toInt(order.get("lineId"))))) {
			return Backend.fail("人数超限");
		}
		int cost = toInt(order.get("cost"));
		if (status == State.P_FINISH && toInt(order.get("payForm")) == ServerEnum.PAY_FORM_TANKA && cost > 0) {
			if (store.balance(me) < cost) {
				return Backend.fail("碳卡余额不足");
			}
			store.card(me, -cost, CarbonCardLog.ACTION_ORDER_PAY, String.valueOf(orderId));
			store.card((String) order.get("owner"), cost, CarbonCardLog.ACTION_ORDER_ADD, String.valueOf(orderId));
		}
		change(order, status, remindtArrivingTime);
		int to = side == User.ROLE_PASSENGER ? User.ROLE_CAROWER : User.ROLE_PASSENGER;
		String other = (String) order.get(side == User.ROLE_PASSENGER ? "owner" : "passenger");
		store.notify(other, Notify.TYPE_ORDER, "订单" + State.getStateShort(status, to),
				State.getCurrentState(status, to), "{\"lineId\":" + order.get("lineId") + ",\"orderId\":" + orderId
						+ ",\"role\":" + to + "}");
		return Backend.ok();
	}

	/** Books the same seats again on the line of a paid order, while that line is open. */
	public RequestResult addOrderAgain(String userId, int orderId) {
		String me = backend.sessionUser();
		HashMap<String, Object> old = Store.find(store.orders, "orderId", orderId);
		if (old == null || !me.equals(old.get("passenger")) || toInt(old.get("state")) != State.P_FINISH) {
			return Backend.fail("只能再次预约已完成的订单");
		}
		HashMap<String, Object> line = Store.find(store.carLines, "id", toInt(old.get("lineId")));
		if (line == null || toInt(line.get("lineState")) != 0) {
			return Backend.fail("该线路已关闭");
		}
		HashMap<String, Object> order = new HashMap<String, Object>();
		for (String key : new String[] { "lineId", "passenger", "owner", "applyNumber", "payForm", "remark", "cost" }) {
			order.put(key, old.get(key));
		}
		int id = store.nextId();
		order.put("orderId", id);
		order.put("orderTime", Store.now());
		order.put("state", State.INITIALIZE);
		order.put("log", new ArrayList<HashMap<String, Object>>());
		change(order, State.P_APPLY, (String) old.get("remark"));
		store.orders.add(order);
		store.notify((String) order.get("owner"), Notify.TYPE_ORDER, "新的拼车申请",
				State.getCurrentState(State.P_APPLY, 2), "{\"lineId\":" + order.get("lineId") + ",\"orderId\":" + id
						+ ",\"role\":2}");
		RequestResult r = Backend.ok();
		r.setMsg("预约成功，请等待车主确认");
		return r;
	}

	/** The caller's own passenger lines, or another user's for a profile. */
	public RequestResult getMyPassengerLine(String userId) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> line : store.passengerLines) {
			if (userId != null && userId.equals(line.get("username"))) {
				list.add(new HashMap<String, Object>(line));
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("myLineList", list);
		return r;
	}

	/** Called as (username, lineId, new lineState, new startDate/startTime or null): 0 open, 1 close, 4 delete. */
	public RequestResult updatePassengerline(String userId, int status, int type, Map data) {
		HashMap<String, Object> line = Store.find(store.passengerLines, "id", status);
		if (line == null || !line.get("username").equals(backend.sessionUser())) {
			return Backend.fail("线路不存在");
		}
		if (type == 4) {
			store.passengerLines.remove(line);
			return Backend.ok();
		}
		if (type != 0 && type != 1) {
			return Backend.fail("无效的线路状态");
		}
		if (type == 0 && data != null) {
			String date = data.get("startDate") != null ? data.get("startDate").toString() : String.valueOf(line.get("startDate"));
			String time = data.get("startTime") != null ? data.get("startTime").toString() : String.valueOf(line.get("startTime"));
			time = time.length() == 5 ? time + ":00" : time;
			if (toInt(line.get("weekPeriod")) == 0) {
				Date start = CommonUtils.parseDateTime(date + " " + time);
				if (start == null || start.before(new Date())) {
					return Backend.fail("出发时间已过期");
				}
				line.put("startDate", date);
			}
			line.put("startTime", time);
		}
		line.put("lineState", type);
		return Backend.ok();
	}

	/** Open car lines of other users with a stop near the passenger line's start and a later one near its end. */
	public RequestResult searchCarLineByPsgLine(int psgLineId) {
		HashMap<String, Object> psg = Store.find(store.passengerLines, "id", psgLineId);
		if (psg == null) {
			return Backend.fail("线路不存在");
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> car : store.carLines) {
			if (toInt(car.get("lineState")) == 0 && !car.get("username").equals(psg.get("username")) && Store.carries(car, psg)) {
				list.add(store.withUser(car));
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("carLines", list);
		return r;
	}

	/** Keeps the passenger's rating of the driver of one of the passenger's paid orders, once. */
	public RequestResult addCarRating(CarRating carRating) {
		HashMap<String, Object> order = carRating.getOrderId() == null ? null
				: Store.find(store.orders, "orderId", carRating.getOrderId());
		if (order == null || !order.get("passenger").equals(backend.sessionUser())
				|| toInt(order.get("state")) != State.P_FINISH) {
			return Backend.fail("只能评价已付款的订单");
		}
		if (!order.get("owner").equals(carRating.getCarowner())) {
			return Backend.fail("评价的车主与订单不符");
		}
		for (CarRating rating : store.ratings) {
			if (rating.getOrderId().equals(carRating.getOrderId())) {
				return Backend.fail("该订单已评价");
			}
		}
		carRating.setId(store.nextId());
		carRating.setPassenger((String) order.get("passenger"));
		carRating.setLineId(toInt(order.get("lineId")));
		carRating.setDate(Store.now());
		store.ratings.add(carRating);
		return Backend.ok();
	}

	/** An order of which the caller is the passenger or the owner, or null. */
	private HashMap<String, Object> ownOrder(int orderId) {
		String me = backend.sessionUser();
		HashMap<String, Object> order = Store.find(store.orders, "orderId", orderId);
		return order != null && (me.equals(order.get("passenger")) || me.equals(order.get("owner"))) ? order : null;
	}

	/** Sets the state and logs the change. */
	private static void change(HashMap<String, Object> order, int state, String remark) {
		order.put("state", state);
		HashMap<String, Object> entry = new HashMap<String, Object>();
		entry.put("state", state);
		entry.put("operateTime", new Date());
		entry.put("remark", remark);
		log(order).add(entry);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> log(HashMap<String, Object> order) {
		return (List<Map<String, Object>>) order.get("log");
	}

	/** An order with its car line's keys, as the passenger's lists read it, or null without the line. */
	private HashMap<String, Object> orderRow(HashMap<String, Object> order) {
		HashMap<String, Object> line = Store.find(store.carLines, "id", toInt(order.get("lineId")));
		if (line == null) {
			return null;
		}
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("orderId", order.get("orderId"));
		row.put("lineId", order.get("lineId"));
		row.put("state", order.get("state"));
		row.put("username", line.get("username"));
		HashMap<String, Object> owner = store.user((String) line.get("username"));
		row.put("nickname", owner == null ? line.get("username") : owner.get("nickname"));
		for (String key : new String[] { "lineName", "weekPeriod", "startKey", "endKey", "startTime", "startDate" }) {
			if (line.get(key) != null) {
				row.put(key, line.get(key));
			}
		}
		return row;
	}



	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + ".0";
	}
}
