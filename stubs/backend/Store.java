// Stand-in backend's in-memory state: accounts, devices, codes and everything the services keep.
package backend;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.api.model.CarOwner;
import com.peldatro.api.model.CarbonCardLog;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.Withdrawal;
import com.peldatro.model.State;
import com.peldatro.model.User;
import com.peldatro.utils.MapUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
	/** username -> account fields (username, password, phone, nickname, role, cityCode, sex, sign ...) */
	public final Map<String, HashMap<String, Object>> users = new HashMap<String, HashMap<String, Object>>();
	/** device id -> username of the account made for it */
	public final Map<String, String> devices = new HashMap<String, String>();
	/** phone -> the verification code last sent to it */
	public final Map<String, String> verifyCodes = new HashMap<String, String>();
	/** the number the registration SMS goes to */
	public final String regPhone = "10690000";
	public final List<String> clientErrors = new ArrayList<String>();
	/** SMS invitations as the app sends them; clicks on partner businesses {user, toUser, type, clickTime};
	 * feedback {username, content, phoneModel, addDate}. */
	public final List<com.peldatro.api.model.SMSInvite> smsInvites = new ArrayList<com.peldatro.api.model.SMSInvite>();
	public final List<HashMap<String, Object>> clickRecords = new ArrayList<HashMap<String, Object>>();
	public final List<HashMap<String, Object>> feedbacks = new ArrayList<HashMap<String, Object>>();
	/** Lines as the app reads them: id, username, cityCode, lineName, weekPeriod, startDate, startTime,
	 * startKey, endKey, their coordinates, vacantSeat, payForm, cost, remark, lineState ... */
	public final List<HashMap<String, Object>> carLines = new ArrayList<HashMap<String, Object>>();
	public final List<HashMap<String, Object>> passengerLines = new ArrayList<HashMap<String, Object>>();
	/** Bookings: orderId, lineId, passenger, owner, applyNumber, payForm, remark, cost, state, orderTime,
	 * and "log", the list of {state, operateTime (Date), remark} of its changes. */
	public final List<HashMap<String, Object>> orders = new ArrayList<HashMap<String, Object>>();
	/** Passengers' ratings of drivers, one an order. */
	public final List<com.peldatro.api.model.CarRating> ratings = new ArrayList<com.peldatro.api.model.CarRating>();
	/** Users' saved places by "username/type" (UserPoi.TYPE_CURRENT the last position, TYPE_HOME, TYPE_COMP ...). */
	public final Map<String, com.peldatro.api.model.UserPoi> pois = new HashMap<String, com.peldatro.api.model.UserPoi>();
	/** Notifications to users, newest last. */
	public final List<Notify> notifies = new ArrayList<Notify>();
	/** Chat messages {username (sender), toUsername, content, time (Long ms), delivered}, oldest first; friends
	 * (Contact: username, friend, nickname, addDate); server-bridged calls {from, to (phones), staff, time}. */
	public final List<HashMap<String, Object>> messages = new ArrayList<HashMap<String, Object>>();
	public final List<com.peldatro.api.model.Contact> contacts = new ArrayList<com.peldatro.api.model.Contact>();
	public final List<HashMap<String, Object>> calls = new ArrayList<HashMap<String, Object>>();
	/** username -> the car the owner entered */
	public final Map<String, CarOwner> carOwners = new HashMap<String, CarOwner>();
	/** Carbon card movements (the bill), oldest first: whoever changes a balance adds its log here. */
	public final List<CarbonCardLog> cardLogs = new ArrayList<CarbonCardLog>();
	/** Money by username: the carbon card balance (none kept = 0, as a new account has; only card-paid rides
	 * bring money in, as top-ups stay unpaid) and the pay info {payPass, issue1, answer1, issue2, answer2, payName}. */
	public final Map<String, Double> carbonCards = new HashMap<String, Double>();
	public final Map<String, HashMap<String, Object>> payInfos = new HashMap<String, HashMap<String, Object>>();
	/** Cash-outs (type 0) and top-up requests (type 1), oldest first; Alipay top-up orders {outTradeNo, username,
	 * totalFee} as aliPay registers them. */
	public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	public final List<HashMap<String, Object>> aliPayOrders = new ArrayList<HashMap<String, Object>>();
	/** seed rows by section: "version", "business" */
	public final Map<String, List<String[]>> seed = new HashMap<String, List<String[]>>();
	private int lastId = 0;

	Store() {
		readSeed("stubs/backend/seed.tsv");
	}

	int nextId() {
		return ++lastId;
	}

	/** The row of the list whose key holds this id, or null. */
	public static HashMap<String, Object> find(List<HashMap<String, Object>> rows, String key, int id) {
		for (HashMap<String, Object> row : rows) {
			if (row.get(key) != null && Integer.parseInt(row.get(key).toString()) == id) {
				return row;
			}
		}
		return null;
	}

	/** How close, in metres, a place must be to count as near. */
	static final double NEAR = 3000;

	static int toInt(Object value) {
		return value == null || value.toString().isEmpty() ? 0 : (int) Double.parseDouble(value.toString());
	}

	static double toDouble(Object value) {
		return value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
	}

	/** Whether the car line has a stop near the passenger line's start and a later one near its end. */
	static boolean carries(Map<String, Object> car, Map<String, Object> psg) {
		if (!(car.get("listMap") instanceof List)) {
			return false;
		}
		List stops = (List) car.get("listMap");
		int start = -1;
		for (int i = 0; i < stops.size(); i++) {
			LineStop stop = (LineStop) stops.get(i);
			if (start < 0 && near(stop, psg, "start")) {
				start = i;
			} else if (start >= 0 && near(stop, psg, "end")) {
				return true;
			}
		}
		return false;
	}

	/** Whether the stop lies near the passenger line's start or end ("start"/"end"), or is named the same. */
	private static boolean near(LineStop stop, Map<String, Object> psg, String end) {
		double lat = toDouble(psg.get(end + "Latitude"));
		double lng = toDouble(psg.get(end + "Longitude"));
		if (lat != 0 && stop.getBdLatitude() != 0) {
			return MapUtils.getDrivingDistance(stop.getGeoPoint(),
					new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6))) < NEAR;
		}
		return stop.getBdPOIKey() != null && stop.getBdPOIKey().equals(psg.get(end + "Key"));
	}

	/** A copy of the line with its user's nickname and sex, as the other role's lists show it. */
	HashMap<String, Object> withUser(HashMap<String, Object> line) {
		HashMap<String, Object> row = new HashMap<String, Object>(line);
		HashMap<String, Object> u = user((String) line.get("username"));
		row.put("nickname", u.get("nickname"));
		row.put("sex", u.get("sex"));
		return row;
	}

	/** Now, as the app's date strings have it: yyyy-MM-dd HH:mm:ss.S */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ".0";
	}

	/** Leaves a notification for the user (Notify.TYPE_ORDER, TYPE_INVITE ...), found by user.getNotify. */
	Notify notify(String toUser, int type, String title, String content, String jsonData) {
		Notify n = new Notify();
		n.setId(nextId());
		n.setToUser(toUser);
		n.setType(type);
		n.setTitle(title);
		n.setContent(content);
		n.setJsonData(jsonData);
		n.setState(0);
		n.setAddDate(now());
		// the assistant's list and row show it, and getNotify's stamp counts from it
		n.setBeginDate(now());
		notifies.add(n);
		return n;
	}

	/** The user's carbon card balance; none kept is 0, as a new account has. */
	double balance(String username) {
		Double balance = carbonCards.get(username);
		return balance == null ? 0 : balance;
	}

	/** Adds the amount (less than 0 takes it) to the user's card and logs it in the bill with the action and what it relates to. */
	void card(String username, double amount, int action, String relateId) {
		carbonCards.put(username, balance(username) + amount);
		CarbonCardLog log = new CarbonCardLog();
		log.setId(nextId());
		log.setUsername(username);
		log.setAction(action);
		log.setCard(amount);
		log.setRelateId(relateId);
		log.setDate(now());
		cardLogs.add(log);
	}

	/** Seats of the line's bookings from the state on while they still ride (up to the paid 20, or paying cash). */
	int seats(int lineId, int state) {
		int seats = 0;
		for (HashMap<String, Object> order : orders) {
			int s = toInt(order.get("state"));
			if (toInt(order.get("lineId")) == lineId
					&& ((s >= state && s < State.P_FINISH) || s == State.S_HAND_DELIVER)) {
				seats += toInt(order.get("applyNumber"));
			}
		}
		return seats;
	}

	/** Seats of the car line that no accepted booking holds. */
	int freeSeats(HashMap<String, Object> line) {
		return toInt(line.get("vacantSeat")) - seats(toInt(line.get("id")), State.C_PASS);
	}

	HashMap<String, Object> user(String username) {
		return username == null ? null : users.get(username);
	}

	/** Makes an account; the city and role start at the defaults a new user gets. */
	HashMap<String, Object> addUser(String username, String password, String phone, String nickname) {
		HashMap<String, Object> u = new HashMap<String, Object>();
		u.put("username", username);
		u.put("password", password);
		u.put("phone", phone);
		u.put("nickname", nickname);
		u.put("role", User.ROLE_PASSENGER);
		u.put("cityCode", "");
		u.put("sex", 0);
		u.put("sign", "");
		users.put(username, u);
		return u;
	}

	private void readSeed(String path) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				List<String[]> rows = seed.get(f[0]);
				if (rows == null) {
					seed.put(f[0], rows = new ArrayList<String[]>());
				}
				rows.add(f);
			}
		} catch (Exception e) {
			throw new IllegalStateException("backend seed file " + path, e);
		}
	}
}
