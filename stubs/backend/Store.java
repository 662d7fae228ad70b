// Stand-in backend's in-memory state: accounts, devices, codes and everything the services keep.
package backend;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import com.peldatro.api.model.Notify;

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
	/** Lines as the app reads them: id, username, cityCode, lineName, weekPeriod, startDate, startTime,
	 * startKey, endKey, their coordinates, vacantSeat, payForm, cost, remark, lineState ... */
	public final List<HashMap<String, Object>> carLines = new ArrayList<HashMap<String, Object>>();
	public final List<HashMap<String, Object>> passengerLines = new ArrayList<HashMap<String, Object>>();
	/** Bookings: orderId, lineId, passenger, owner, applyNumber, payForm, remark, cost, state, orderTime,
	 * and "log", the list of {state, operateTime (Date), remark} of its changes. */
	public final List<HashMap<String, Object>> orders = new ArrayList<HashMap<String, Object>>();
	/** Notifications to users, newest last. */
	public final List<Notify> notifies = new ArrayList<Notify>();
	/** seed rows by section: "version", "business" */
	final Map<String, List<String[]>> seed = new HashMap<String, List<String[]>>();
	private int lastId = 0;

	Store() {
		readSeed("stubs/backend/seed.tsv");
	}

	int nextId() {
		return ++lastId;
	}

	/** The row of the list whose key holds this id, or null. */
	static HashMap<String, Object> find(List<HashMap<String, Object>> rows, String key, int id) {
		for (HashMap<String, Object> row : rows) {
			if (row.get(key) != null && Integer.parseInt(row.get(key).toString()) == id) {
				return row;
			}
		}
		return null;
	}

	/** Now, as the app's date strings have it: yyyy-MM-dd HH:mm:ss.S */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date());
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
		notifies.add(n);
		return n;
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
		u.put("role", 1);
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
