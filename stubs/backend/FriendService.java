// Stand-in backend's "user" service (IUserAPI), its friends part: notifications, finding people, profiles, calls.
package backend;

import com.peldatro.api.model.NearUser;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.RequestResult;
import com.peldatro.model.State;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendService {
	/** Order states reached only after the passenger got in the car (model/State): on board, arrived, paid,
	 * refund asked, agreed, refused, cash hand-off. */
	static final List<Integer> RIDDEN = Arrays.asList(State.P_ON_CAR, State.C_ARRIVE, State.P_FINISH,
			State.P_NOT_ARRIVE, State.C_REFUND, State.C_DISAGREE, State.S_HAND_DELIVER);

	private final Backend backend;
	private final Store store;

	FriendService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** The user's notifications that begin at or after the time given (the app asks from its newest one's second). */
	public RequestResult getNotify(String userId, long updateTime) {
		if (!isCaller(userId)) {
			return Backend.fail("无权查看");
		}
		ArrayList<Notify> list = new ArrayList<Notify>();
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Notify n : store.notifies) {
				if (userId.equals(n.getToUser()) && f.parse(n.getBeginDate()).getTime() >= updateTime) {
					list.add(n);
				}
			}
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
		RequestResult r = Backend.ok();
		r.getMap().put("notifies", list);
		return r;
	}

	/** Users whose nickname holds the text or whose phone is the text, the caller left out. */
	public RequestResult searchUser(Map mixedSearch) {
		String text = String.valueOf(mixedSearch.get("nickname")).trim();
		ArrayList<NearUser> list = new ArrayList<NearUser>();
		for (HashMap<String, Object> u : store.users.values()) {
			if ((String.valueOf(u.get("nickname")).contains(text) || text.equals(u.get("phone")))
					&& !u.get("username").equals(backend.sessionUser())) {
				list.add(MessageService.nearUser(u));
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("user", list);
		return r;
	}

	/** The people the user has ridden with: the other side of each order that got as far as boarding. */
	public RequestResult getOnceFriend(String userId) {
		if (!isCaller(userId)) {
			return Backend.fail("无权查看");
		}
		Set<String> names = new LinkedHashSet<String>();
		for (HashMap<String, Object> o : store.orders) {
			if (RIDDEN.contains(Integer.parseInt(String.valueOf(o.get("state"))))) {
				if (userId.equals(o.get("passenger"))) {
					names.add((String) o.get("owner"));
				} else if (userId.equals(o.get("owner"))) {
					names.add((String) o.get("passenger"));
				}
			}
		}
		ArrayList<NearUser> list = new ArrayList<NearUser>();
		for (String name : names) {
			if (store.user(name) != null) {
				list.add(MessageService.nearUser(store.user(name)));
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("onceFriend", list);
		return r;
	}

	/** Another user's profile: role and city besides the names. */
	public RequestResult getUserInfoAll(String userId) {
		HashMap<String, Object> u = store.user(userId);
		if (u == null) {
			return Backend.fail("用户不存在");
		}
		HashMap<String, Object> info = new HashMap<String, Object>();
		for (String key : new String[] { "username", "nickname", "role", "cityCode", "sex", "sign" }) {
			info.put(key, u.get(key));
		}
		info.put("role", Integer.parseInt(String.valueOf(u.get("role"))));
		RequestResult r = Backend.ok();
		r.getMap().put("info", info);
		return r;
	}

	/** Called as CommonUtils.callWithDialog sends it: (me, me, the other user, 1). No phone network here: the
	 * request to ring both phones is recorded. */
	public RequestResult doubleCallback(String userId, String order_id, String sign, int isSuccess) {
		HashMap<String, Object> me = store.user(userId);
		HashMap<String, Object> other = store.user(sign);
		if (!isCaller(userId) || other == null) {
			return Backend.fail("呼叫失败");
		}
		return call(me, (String) other.get("phone"));
	}

	/** Called as (me, me): rings the caller and customer service; recorded like doubleCallback. */
	public RequestResult callContactStaff(String userId, String staffId) {
		if (!isCaller(userId)) {
			return Backend.fail("呼叫失败");
		}
		return call(store.user(userId), null);
	}

	private RequestResult call(HashMap<String, Object> me, String to) {
		HashMap<String, Object> c = new HashMap<String, Object>();
		c.put("from", me.get("phone"));
		c.put("to", to);
		c.put("staff", to == null);
		c.put("time", Store.now());
		store.calls.add(c);
		return Backend.ok();
	}

	private boolean isCaller(String username) {
		return username != null && username.equals(backend.sessionUser());
	}
}
