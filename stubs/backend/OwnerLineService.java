// Stand-in backend's car owner side of "userline": the owner's lines, their states, booking requests and passengers.
package backend;

import com.peldatro.api.model.Notify;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.model.State;
import com.peldatro.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.toDouble;
import static backend.Store.toInt;

public class OwnerLineService {
	/** States of an order whose passenger rides on the line's trip: accepted, on board, arrived, paying cash. */
	static final List<Integer> CARRIED = Arrays.asList(State.C_PASS, State.P_ON_CAR, State.C_ARRIVE,
			State.S_HAND_DELIVER);

	private final Backend backend;
	private final Store store;

	OwnerLineService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** The user's lines under way (open, or arrived: 100) with the counts of requests, carried and boarded passengers. */
	public RequestResult getCarActivatLine(String userId) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> line : store.carLines) {
			int state = toInt(line.get("lineState"));
			if (line.get("username").equals(userId) && (state == 0 || state == 100)) {
				int apply = 0, carried = 0, boarded = 0;
				for (HashMap<String, Object> order : orders(line)) {
					int s = toInt(order.get("state"));
					apply += s == State.P_APPLY ? 1 : 0;
					carried += CARRIED.contains(s) ? 1 : 0;
					boarded += s == State.P_ON_CAR ? 1 : 0;
				}
				HashMap<String, Object> row = new HashMap<String, Object>(line);
				row.put("applyCount", apply);
				row.put("orderCount", carried);
				row.put("confirmCount", boarded);
				list.add(row);
			}
		}
		if (list.isEmpty()) {
			return Backend.fail("暂时没有进行中的行程");
		}
		RequestResult r = Backend.ok();
		r.getMap().put("carActivatList", list);
		return r;
	}

	/**
	 * Called as (username, lineId, new lineState, new startDate/startTime or null): 1 close, 100 arrived (the
	 * passengers on board reach state 18), 0 open again (a one-off line at a time still to come), 4 delete.
	 */
	public RequestResult updateCarline(String userId, int status, int type, Map data) {
		HashMap<String, Object> line = ownLine(status);
		if (line == null) {
			return Backend.fail("线路不存在");
		}
		if (type == 100) {
			if (toInt(line.get("lineState")) != 0) {
				return Backend.fail("线路未开启");
			}
			for (HashMap<String, Object> order : orders(line)) {
				if (toInt(order.get("state")) == State.P_ON_CAR) {
					arrive(order);
				}
			}
		} else if (type == 0) {
			String date = data != null && data.get("startDate") != null ? data.get("startDate").toString()
					: String.valueOf(line.get("startDate"));
			String time = data != null && data.get("startTime") != null ? data.get("startTime").toString()
					: String.valueOf(line.get("startTime"));
			time = time.length() == 5 ? time + ":00" : time;
			if (toInt(line.get("weekPeriod")) == 0) {
				Date start = CommonUtils.parseDateTime(date + " " + time);
				if (start == null || start.before(new Date())) {
					return Backend.fail("出发时间已过期");
				}
				line.put("startDate", date);
			}
			line.put("startTime", time);
		} else if (type != 1 && type != 4) {
			return Backend.fail("无效的线路状态");
		}
		line.put("lineState", type);
		return Backend.ok();
	}

	/** Called as (lineId, order state): the orders of the caller's line in that state, as requests. */
	public RequestResult getApplyList(int offset, int rows) {
		HashMap<String, Object> line = ownLine(offset);
		if (line == null) {
			return Backend.fail("线路不存在");
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> order : orders(line)) {
			if (toInt(order.get("state")) == rows) {
				HashMap<String, Object> row = passengerRow(order);
				row.put("lineId", order.get("lineId"));
				row.put("payForm", order.get("payForm"));
				row.put("remark", order.get("remark") == null ? "" : order.get("remark"));
				list.add(row);
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("applyList", list);
		return r;
	}

	/** The user's lines that are not deleted: the caller's own, or another user's for a profile. */
	public RequestResult getMyCarLine(String userId) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> line : store.carLines) {
			if (line.get("username").equals(userId) && toInt(line.get("lineState")) != 4) {
				list.add(new HashMap<String, Object>(line));
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("myCarLine", list);
		return r;
	}

	/** Open passenger lines of other users starting near a stop of the car line and ending near a later one. */
	public RequestResult searchPsgLineByCarLine(int carLineId) {
		HashMap<String, Object> car = Store.find(store.carLines, "id", carLineId);
		if (car == null || toInt(car.get("lineState")) == 4) {
			return Backend.fail("线路不存在");
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> psg : store.passengerLines) {
			if (toInt(psg.get("lineState")) == 0 && !psg.get("username").equals(car.get("username")) && Store.carries(car, psg)) {
				list.add(store.withUser(psg));
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("psgLines", list);
		return r;
	}

	/** The passengers the caller's line carries now, one row an order. */
	public RequestResult getPassList(int lineId) {
		HashMap<String, Object> line = ownLine(lineId);
		if (line == null) {
			return Backend.fail("线路不存在");
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> order : orders(line)) {
			if (CARRIED.contains(toInt(order.get("state")))) {
				HashMap<String, Object> row = passengerRow(order);
				row.put("state", order.get("state"));
				list.add(row);
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("passList", list);
		return r;
	}

	/** Called as (username, lineId): the passengers the line carries now, once each, with their last known place. */
	public RequestResult getUserbyLine(String userId, int lineType) {
		HashMap<String, Object> line = Store.find(store.carLines, "id", lineType);
		if (line == null) {
			return Backend.fail("线路不存在");
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		List<Object> seen = new ArrayList<Object>();
		for (HashMap<String, Object> order : orders(line)) {
			if (CARRIED.contains(toInt(order.get("state"))) && !seen.contains(order.get("passenger"))) {
				seen.add(order.get("passenger"));
				HashMap<String, Object> user = store.user((String) order.get("passenger"));
				HashMap<String, Object> row = new HashMap<String, Object>();
				row.put("username", user.get("username"));
				row.put("nickname", user.get("nickname"));
				row.put("sex", user.get("sex"));
				UserPoi here = store.pois.get(user.get("username") + "/" + UserPoi.TYPE_CURRENT);
				row.put("latitude", here == null ? 0.0 : here.getBdLatitude());
				row.put("longitude", here == null ? 0.0 : here.getBdLongitude());
				list.add(row);
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("userList", list);
		return r;
	}

	/** A line of the caller that is not deleted, or null. */
	private HashMap<String, Object> ownLine(int lineId) {
		HashMap<String, Object> line = Store.find(store.carLines, "id", lineId);
		return line != null && toInt(line.get("lineState")) != 4 && line.get("username").equals(backend.sessionUser())
				? line : null;
	}

	private List<HashMap<String, Object>> orders(HashMap<String, Object> line) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> order : store.orders) {
			if (toInt(order.get("lineId")) == toInt(line.get("id"))) {
				list.add(order);
			}
		}
		return list;
	}

	/** An order as a row naming its passenger: orderId, username, nickname, sex, applyNumber, orderTime. */
	private HashMap<String, Object> passengerRow(HashMap<String, Object> order) {
		HashMap<String, Object> user = store.user((String) order.get("passenger"));
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("orderId", order.get("orderId"));
		row.put("username", order.get("passenger"));
		row.put("nickname", user.get("nickname"));
		row.put("sex", user.get("sex"));
		row.put("applyNumber", order.get("applyNumber"));
		row.put("orderTime", order.get("orderTime"));
		return row;
	}

	/** The passenger on board has arrived: logs state 18 and tells the passenger to pay. */
	@SuppressWarnings("unchecked")
	private void arrive(HashMap<String, Object> order) {
		order.put("state", State.C_ARRIVE);
		HashMap<String, Object> entry = new HashMap<String, Object>();
		entry.put("state", State.C_ARRIVE);
		entry.put("operateTime", new Date());
		entry.put("remark", "");
		((List<Map<String, Object>>) order.get("log")).add(entry);
		Notify n = store.notify((String) order.get("passenger"), Notify.TYPE_ORDER,
				"订单" + State.getStateShort(State.C_ARRIVE, 1), State.getCurrentState(State.C_ARRIVE, 1),
				"{\"lineId\":" + order.get("lineId") + ",\"orderId\":" + order.get("orderId") + ",\"role\":1}");
		n.setBeginDate(n.getAddDate());
	}


}
