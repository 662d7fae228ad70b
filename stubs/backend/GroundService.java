// Stand-in backend's ground tab: line lists, search and matches, publishing, line details, booking, invitations, places, nearby users.
package backend;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.api.model.CarRating;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.NearUser;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.PassengerLine;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.model.State;
import com.peldatro.model.User;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MapUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.NEAR;
import static backend.Store.toDouble;
import static backend.Store.toInt;

public class GroundService {
	/** How far (m) a line's start or end may lie from the asked point and still match. */

	private final Backend backend;
	private final Store store;

	GroundService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** The geocoding web service's stand-in: there is no address database, so every address is "not found". */
	static void geocoder(HttpExchange ex) throws IOException {
		byte[] body = "{\"status\":1,\"msg\":\"无相关结果\",\"results\":[]}".getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Car lines of the caller's city still to come on the date, for a passenger's ground list. */
	public RequestResult getCarLineList(String userId, String data) {
		return list(store.carLines, data);
	}

	/** Passenger lines of the caller's city still to come on the date, for a car owner's ground list. */
	public RequestResult getPassengerLineList(String userId, String data) {
		return list(store.passengerLines, data);
	}

	/** The other role's lines (car lines for a passenger, type 1) whose start and end match the asked ones. */
	public RequestResult searchLine(String userId, Map data, int type) {
		RequestResult r = Backend.ok();
		r.getMap().put("list", match(type == User.ROLE_PASSENGER ? store.carLines : store.passengerLines, data));
		return r;
	}

	/** Keeps the owner's line, its start and end taken from its stops, and answers the passenger lines it matches. */
	public RequestResult addCarLine(HashMap parsedLines) {
		List stops = (List) parsedLines.get("listMap");
		if (stops == null || stops.size() < 2) {
			return Backend.fail("请您输入完整的信息");
		}
		LineStop start = (LineStop) stops.get(0);
		LineStop end = (LineStop) stops.get(stops.size() - 1);
		HashMap<String, Object> line = new HashMap<String, Object>(parsedLines);
		line.put("startKey", start.getBdPOIKey());
		line.put("startLatitude", start.getBdLatitude());
		line.put("startLongitude", start.getBdLongitude());
		line.put("startDistrict", start.getDistrict());
		line.put("endKey", end.getBdPOIKey());
		line.put("endLatitude", end.getBdLatitude());
		line.put("endLongitude", end.getBdLongitude());
		line.put("endDistrict", end.getDistrict());
		StringBuilder pass = new StringBuilder();
		for (int i = 1; i < stops.size() - 1; i++) {
			pass.append(pass.length() > 0 ? "、" : "").append(((LineStop) stops.get(i)).getBdPOIKey());
		}
		line.put("passKey", pass.toString());
		line.put("listMap", new ArrayList<Object>(stops));
		return add(line, store.carLines, store.passengerLines);
	}

	/** Keeps the passenger's line and answers the car lines it matches. */
	public RequestResult addPassengerLine(HashMap parsedLines) {
		return add(new HashMap<String, Object>(parsedLines), store.passengerLines, store.carLines);
	}

	public RequestResult getCarLineDetail(String userId, int lineId) {
		HashMap<String, Object> line = Store.find(store.carLines, "id", lineId);
		if (line == null) {
			return Backend.fail("线路不存在");
		}
		RequestResult r = Backend.ok();
		r.getMap().put("carLineDetail", detail(line));
		return r;
	}

	public RequestResult getPassengerLineDetail(String userId, int lineId) {
		HashMap<String, Object> line = Store.find(store.passengerLines, "id", lineId);
		if (line == null) {
			return Backend.fail("线路不存在");
		}
		RequestResult r = Backend.ok();
		r.getMap().put("pLineDetail", detail(line));
		return r;
	}

	/** Called as (lineId, state): "success", the seats of the line's bookings that reached the state and still ride. */
	public RequestResult getOrderStatistic(int userId, int role) {
		RequestResult r = Backend.ok();
		r.getMap().put("success", store.seats(userId, role));
		return r;
	}

	/** Books seats on an open car line of another user within its free seats; the owner is told. */
	public RequestResult addOrder(String userId, Map order) {
		String me = backend.sessionUser();
		HashMap<String, Object> line = Store.find(store.carLines, "id", toInt(order.get("lineId")));
		int count = toInt(order.get("count"));
		int payForm = toInt(order.get("payForm"));
		if (line == null || (toInt(line.get("lineState")) != 0 && toInt(line.get("lineState")) != 100)) {
			return Backend.fail("该线路已关闭");
		}
		if (toInt(line.get("lineState")) == 100) {
			return Backend.fail("车主不接受预约");
		}
		if (me.equals(line.get("username"))) {
			return Backend.fail("不能预约自己的线路");
		}
		if (count < 1) {
			return Backend.fail("您还没有添加人数");
		}
		if (count > store.freeSeats(line)) {
			return Backend.fail("人数超限");
		}
		if ((payForm != 1 && payForm != 2) || (toInt(line.get("payForm")) & payForm) == 0) {
			return Backend.fail("请选择支付方式");
		}
		int cost = toInt(line.get("cost"));
		int id = store.nextId();
		HashMap<String, Object> o = new HashMap<String, Object>();
		o.put("orderId", id);
		o.put("lineId", line.get("id"));
		o.put("passenger", me);
		o.put("owner", line.get("username"));
		o.put("applyNumber", count);
		o.put("payForm", payForm);
		o.put("remark", order.get("remark") == null ? "" : order.get("remark").toString());
		o.put("cost", cost == -1 ? -1 : cost * count);
		o.put("state", State.P_APPLY);
		o.put("orderTime", Store.now());
		ArrayList<HashMap<String, Object>> log = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> entry = new HashMap<String, Object>();
		entry.put("state", State.P_APPLY);
		entry.put("operateTime", new Date());
		entry.put("remark", o.get("remark"));
		log.add(entry);
		o.put("log", log);
		store.orders.add(o);
		store.notify((String) line.get("username"), Notify.TYPE_ORDER, "新的拼车申请",
				store.user(me).get("nickname") + "预约了您的线路" + line.get("startKey") + "--" + line.get("endKey") + "，" + count + "人",
				"{\"lineId\":" + line.get("id") + ",\"orderId\":" + id + ",\"role\":2}");
		RequestResult r = Backend.ok();
		r.setMsg("预约成功，请等待车主确认");
		return r;
	}

	/** The owner invites a passenger onto one of the owner's open lines ("id"); the passenger is told. */
	public RequestResult invitePassenger(String userId, Map data) {
		String me = backend.sessionUser();
		HashMap<String, Object> line = data.get("id") == null ? null : Store.find(store.carLines, "id", toInt(data.get("id")));
		if (line == null || !me.equals(line.get("username")) || toInt(line.get("lineState")) != 0) {
			return Backend.fail("请选择线路");
		}
		String passenger = (String) data.get("passenger");
		if (store.user(passenger) == null) {
			return Backend.fail("用户不存在");
		}
		HashMap<String, Object> psgLine = data.get("passLineId") == null ? null
				: Store.find(store.passengerLines, "id", toInt(data.get("passLineId")));
		if (psgLine != null && toInt(psgLine.get("lineState")) == 100) {
			return Backend.fail("乘客不接受在线邀请");
		}
		invite(line, passenger);
		return Backend.ok();
	}

	/** The stops of a car line, start first. */
	public RequestResult getCarLineStop(String userId, int lineId) {
		HashMap<String, Object> line = Store.find(store.carLines, "id", lineId);
		if (line == null || !(line.get("listMap") instanceof List)) {
			return Backend.fail("线路不存在");
		}
		RequestResult r = Backend.ok();
		r.getMap().put("lineStop", new ArrayList<Object>((List) line.get("listMap")));
		return r;
	}

	/** A passenger line's start and end. */
	public RequestResult getPassengerLineStop(String userId, int lineId) {
		HashMap<String, Object> line = Store.find(store.passengerLines, "id", lineId);
		if (line == null) {
			return Backend.fail("线路不存在");
		}
		PassengerLine stop = new PassengerLine();
		stop.setId(lineId);
		stop.setUsername((String) line.get("username"));
		stop.setStartKey((String) line.get("startKey"));
		stop.setStartLatitude(toDouble(line.get("startLatitude")));
		stop.setStartLongitude(toDouble(line.get("startLongitude")));
		stop.setEndKey((String) line.get("endKey"));
		stop.setEndLatitude(toDouble(line.get("endLatitude")));
		stop.setEndLongitude(toDouble(line.get("endLongitude")));
		RequestResult r = Backend.ok();
		r.getMap().put("plineStop", stop);
		return r;
	}

	/** The caller's saved place of the type (1 home, 2 work). */
	public RequestResult getUserPoi(String userId, int type) {
		UserPoi poi = store.pois.get(backend.sessionUser() + "/" + type);
		if (poi == null) {
			return Backend.fail("您还没有设置该地址");
		}
		RequestResult r = Backend.ok();
		r.getMap().put("poi", poi);
		return r;
	}

	/** Keeps the caller's place of its type, in place of the one kept before. */
	public RequestResult addUserPoi(String userId, UserPoi userPoi) {
		if (userPoi == null || userPoi.getType() == null) {
			return Backend.fail("地址信息不完整");
		}
		String me = backend.sessionUser();
		UserPoi old = store.pois.get(me + "/" + userPoi.getType());
		userPoi.setId(old != null ? old.getId() : store.nextId());
		userPoi.setUsername(me);
		store.pois.put(me + "/" + userPoi.getType(), userPoi);
		return Backend.ok();
	}

	/** Other users whose last position lies in the box {left, right, top, bottom}. */
	public RequestResult getNearUser(String userId, Map data) {
		String me = backend.sessionUser();
		double left = toDouble(data.get("left")), right = toDouble(data.get("right"));
		double top = toDouble(data.get("top")), bottom = toDouble(data.get("bottom"));
		ArrayList<NearUser> list = new ArrayList<NearUser>();
		for (HashMap<String, Object> u : store.users.values()) {
			UserPoi poi = store.pois.get(u.get("username") + "/" + UserPoi.TYPE_CURRENT);
			if (poi != null && !me.equals(u.get("username")) && poi.getBdLongitude() >= left
					&& poi.getBdLongitude() <= right && poi.getBdLatitude() >= bottom && poi.getBdLatitude() <= top) {
				NearUser n = MessageService.nearUser(u);
				n.setLatitude(poi.getBdLatitude());
				n.setLongitude(poi.getBdLongitude());
				list.add(n);
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("user", list);
		return r;
	}

	/** The user's paid rides as owner (orderCount) and as passenger (orderPassenger), and the sum of the owner's ratings. */
	public RequestResult getUserStatistic(String userId) {
		if (store.user(userId) == null) {
			return Backend.fail("用户不存在");
		}
		RequestResult r = Backend.ok();
		r.getMap().put("userStatistic", statistic(userId));
		return r;
	}

	/** Called as (username, car line id, friends' usernames): each friend is invited onto the caller's line. */
	public RequestResult addInviteNotify(String mineUserId, String userPhone, List obj) {
		String me = backend.sessionUser();
		HashMap<String, Object> line = userPhone == null ? null : Store.find(store.carLines, "id", toInt(userPhone));
		if (line == null || !me.equals(line.get("username"))) {
			return Backend.fail("线路不存在");
		}
		int sent = 0;
		for (Object friend : obj == null ? new ArrayList<Object>() : obj) {
			if (store.user(String.valueOf(friend)) != null) {
				invite(line, String.valueOf(friend));
				sent++;
			}
		}
		return sent > 0 ? Backend.ok() : Backend.fail("请选择好友");
	}

	/** Keeps a new line of the caller and answers it with the lines of the other role it matches. */
	private RequestResult add(HashMap<String, Object> line, List<HashMap<String, Object>> lines,
			List<HashMap<String, Object>> others) {
		if (empty(line.get("startKey")) || empty(line.get("endKey")) || empty(line.get("startTime"))) {
			return Backend.fail("请您输入完整的信息");
		}
		String cost = line.get("cost") == null ? "" : line.get("cost").toString().trim();
		try {
			line.put("cost", cost.isEmpty() ? -1 : Integer.parseInt(cost));
		} catch (NumberFormatException e) {
			return Backend.fail("费用格式不正确");
		}
		int id = store.nextId();
		String time = line.get("startTime").toString();
		line.put("id", id);
		line.put("username", backend.sessionUser());
		line.put("lineState", 0);
		line.put("weekPeriod", toInt(line.get("weekPeriod")));
		line.put("vacantSeat", toInt(line.get("vacantSeat")));
		line.put("payForm", toInt(line.get("payForm")));
		line.put("startTime", time.length() == 5 ? time + ":00" : time);
		if (line.get("startDate") != null) {
			line.put("startDate", line.get("startDate").toString());
		}
		line.put("addDate", Store.now());
		if (line.get("listMap") instanceof List) {
			int i = 0;
			for (Object stop : (List) line.get("listMap")) {
				((LineStop) stop).setLineId(id);
				((LineStop) stop).setSequence(i++);
			}
		}
		lines.add(line);
		HashMap<String, Object> ask = new HashMap<String, Object>();
		ask.put("startKey", line.get("startKey"));
		ask.put("endKey", line.get("endKey"));
		ask.put("sLat", line.get("startLatitude"));
		ask.put("sLng", line.get("startLongitude"));
		ask.put("eLat", line.get("endLatitude"));
		ask.put("eLng", line.get("endLongitude"));
		RequestResult r = Backend.ok();
		r.getMap().put("list", match(others, ask));
		r.getMap().put("lineId", id);
		return r;
	}

	/** The lines of the caller's city, open and still to come on the date, as rows of the ground lists. */
	private RequestResult list(List<HashMap<String, Object>> lines, String date) {
		HashMap<String, Object> me = store.user(backend.sessionUser());
		String city = me.get("cityCode") == null ? "" : me.get("cityCode").toString();
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> line : lines) {
			String lineCity = line.get("cityCode") == null ? "" : line.get("cityCode").toString();
			if (city.equals(lineCity) && current(line, me, date)) {
				list.add(row(line));
			}
		}
		Collections.reverse(list);
		RequestResult r = Backend.ok();
		r.getMap().put("list", list);
		return r;
	}

	/** Open lines of other users, still to come today, whose start and end match the asked ones; newest first. */
	private ArrayList<HashMap<String, Object>> match(List<HashMap<String, Object>> lines, Map ask) {
		HashMap<String, Object> me = store.user(backend.sessionUser());
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> line : lines) {
			if (current(line, me, CommonUtils.getTodayDate())
					&& matches(line, "start", ask.get("startKey"), ask.get("sLat"), ask.get("sLng"))
					&& matches(line, "end", ask.get("endKey"), ask.get("eLat"), ask.get("eLng"))) {
				list.add(row(line));
			}
		}
		Collections.reverse(list);
		return list;
	}

	/**
	 * Whether the line's start or end ("start"/"end") lies near the asked point or names the asked words (one
	 * holding the other); an end asked for with neither matches every line.
	 */
	static boolean matches(Map<String, Object> line, String end, Object words, Object lat, Object lng) {
		String asked = words == null ? "" : words.toString().trim();
		double la = toDouble(lat), ln = toDouble(lng);
		if (asked.isEmpty() && la == 0) {
			return true;
		}
		double lineLat = toDouble(line.get(end + "Latitude")), lineLng = toDouble(line.get(end + "Longitude"));
		if (la != 0 && lineLat != 0 && MapUtils.getDrivingDistance(new GeoPoint((int) (la * 1E6), (int) (ln * 1E6)),
				new GeoPoint((int) (lineLat * 1E6), (int) (lineLng * 1E6))) < NEAR) {
			return true;
		}
		String key = line.get(end + "Key") == null ? "" : line.get(end + "Key").toString().trim();
		return !asked.isEmpty() && !key.isEmpty() && (key.contains(asked) || asked.contains(key));
	}

	/** An open line (0, or 100: not taking bookings) of another user that is weekly or not before the date. */
	private static boolean current(HashMap<String, Object> line, HashMap<String, Object> me, String date) {
		int state = toInt(line.get("lineState"));
		if ((state != 0 && state != 100) || line.get("username").equals(me.get("username"))) {
			return false;
		}
		if (toInt(line.get("weekPeriod")) != 0) {
			return true;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return !f.parse(String.valueOf(line.get("startDate"))).before(f.parse(date));
		} catch (ParseException e) {
			return false;
		}
	}

	/** A line as the lists show it: with its owner's nickname and sex, and for a car line the owner's rating. */
	private HashMap<String, Object> row(HashMap<String, Object> line) {
		HashMap<String, Object> row = store.withUser(line);
		if (line.containsKey("listMap")) {
			HashMap<String, Object> stat = statistic((String) line.get("username"));
			row.put("orderCount", stat.get("orderCount"));
			row.put("orderRating", stat.get("orderRating"));
		}
		return row;
	}

	/** A line as the detail screens read it: with its owner's nickname, sex and phone, and no key left empty. */
	private HashMap<String, Object> detail(HashMap<String, Object> line) {
		HashMap<String, Object> row = store.withUser(line);
		row.put("phone", store.user((String) line.get("username")).get("phone"));
		for (String key : new String[] { "passKey", "remark", "startDate" }) {
			if (row.get(key) == null) {
				row.put(key, "");
			}
		}
		return row;
	}

	private HashMap<String, Object> statistic(String username) {
		int asOwner = 0, asPassenger = 0;
		for (HashMap<String, Object> order : store.orders) {
			if (toInt(order.get("state")) == State.P_FINISH) {
				asOwner += username.equals(order.get("owner")) ? 1 : 0;
				asPassenger += username.equals(order.get("passenger")) ? 1 : 0;
			}
		}
		double rating = 0;
		for (CarRating r : store.ratings) {
			rating += username.equals(r.getCarowner()) ? r.getRate() : 0;
		}
		HashMap<String, Object> stat = new HashMap<String, Object>();
		stat.put("orderRating", rating);
		stat.put("orderCount", asOwner);
		stat.put("orderPassenger", asPassenger);
		return stat;
	}

	/** Tells the user of the invitation onto the car line; the assistant opens the line from "lineId". */
	private void invite(HashMap<String, Object> line, String to) {
		store.notify(to, Notify.TYPE_INVITE, "拼车邀请",
				store.user(backend.sessionUser()).get("nickname") + "邀请您搭乘线路" + line.get("startKey") + "--"
						+ line.get("endKey"),
				"{\"lineId\":" + line.get("id") + ",\"role\":1}");
	}

	private static boolean empty(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}

}
