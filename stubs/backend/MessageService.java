// Stand-in backend's "message" service (IMessageAPI): chat messages, friends, profiles and phones.
package backend;

import com.peldatro.api.model.Contact;
import com.peldatro.api.model.NearUser;
import com.peldatro.api.model.RequestResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageService {
	/** The mark of a user who cannot receive messages in the app: the chat offers the system SMS instead. */
	static final String NO_APP_MARK = "sc666666";

	private final Backend backend;
	private final Store store;
	private long lastTime = 0;

	MessageService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** The user's messages after the time given (all of them for 0), and any sent to the user not yet fetched. */
	public RequestResult getMessage(String userId, long data) {
		if (!isCaller(userId)) {
			return Backend.fail("无权查看");
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> m : store.messages) {
			boolean toMe = userId.equals(m.get("toUsername"));
			if ((toMe || userId.equals(m.get("username")))
					&& ((Long) m.get("time") > data || (toMe && m.get("delivered") == null))) {
				HashMap<String, Object> copy = new HashMap<String, Object>(m);
				copy.remove("delivered");
				list.add(copy);
				if (toMe) {
					m.put("delivered", Boolean.TRUE);
				}
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("messages", list);
		return r;
	}

	/** A user's profile as the chat and lists show it. */
	public RequestResult getUerinfo(String userId) {
		HashMap<String, Object> u = store.user(userId);
		if (u == null) {
			return Backend.fail("用户不存在");
		}
		HashMap<String, Object> info = new HashMap<String, Object>();
		for (String key : new String[] { "username", "nickname", "sex", "sign" }) {
			info.put(key, u.get(key));
		}
		// an account that never logged in to the app (made by the SMS registration) gets no chat
		info.put("mark", backend.sessions.containsValue(userId) ? "" : NO_APP_MARK);
		RequestResult r = Backend.ok();
		r.getMap().put("user", info);
		return r;
	}

	/** Called as FriendChatActivity sends it: (sender, receiver, text). */
	public RequestResult send(String sender, String message, String recver) {
		if (!isCaller(sender)) {
			return Backend.fail("无权发送");
		}
		if (store.user(message) == null) {
			return Backend.fail("用户不存在");
		}
		if (recver == null || recver.length() == 0) {
			return Backend.fail("消息内容为空");
		}
		// times are unique and rising: the app asks for what came after the newest time it holds
		long time = Math.max(System.currentTimeMillis(), lastTime + 1);
		lastTime = time;
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("username", sender);
		m.put("toUsername", message);
		m.put("content", recver);
		m.put("time", time);
		store.messages.add(m);
		RequestResult r = Backend.ok();
		r.getMap().put("send_time", time);
		return r;
	}

	/** The user's friends added after the time given. */
	public RequestResult getContact(String userId, long data) {
		if (!isCaller(userId)) {
			return Backend.fail("无权查看");
		}
		ArrayList<Contact> list = new ArrayList<Contact>();
		for (Contact c : store.contacts) {
			if (userId.equals(c.getUsername()) && c.getAddDate().getTime() > data) {
				list.add(c);
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("contacts", list);
		return r;
	}

	public RequestResult addContact(Contact contact) {
		if (contact == null || !isCaller(contact.getUsername())) {
			return Backend.fail("无权添加");
		}
		HashMap<String, Object> friend = store.user(contact.getFriend());
		if (friend == null) {
			return Backend.fail("用户不存在");
		}
		if (find(contact) == null) {
			Contact c = new Contact();
			c.setUsername(contact.getUsername());
			c.setFriend(contact.getFriend());
			c.setNickname((String) friend.get("nickname"));
			c.setAddDate(new Date());
			store.contacts.add(c);
		}
		return Backend.ok();
	}

	public RequestResult delContact(Contact contact) {
		if (contact == null || !isCaller(contact.getUsername())) {
			return Backend.fail("无权删除");
		}
		Contact c = find(contact);
		if (c == null) {
			return Backend.fail("对方不是您的好友");
		}
		store.contacts.remove(c);
		return Backend.ok();
	}

	public RequestResult getPhone(String userId) {
		HashMap<String, Object> u = store.user(userId);
		if (u == null) {
			return Backend.fail("用户不存在");
		}
		RequestResult r = Backend.ok();
		r.put("phone", (String) u.get("phone"));
		return r;
	}

	/** Called as FriendDiscoverFragMent sends it: (my username, the numbers in my phone's contacts); finds the
	 * app's users among them who are not yet my friends. */
	public RequestResult findContactByPhone(String phone, List phoneList) {
		if (!isCaller(phone)) {
			return Backend.fail("无权查找");
		}
		Set<String> numbers = new HashSet<String>();
		for (Object o : phoneList) {
			numbers.add(plainNumber(o.toString()));
		}
		ArrayList<NearUser> list = new ArrayList<NearUser>();
		for (HashMap<String, Object> u : store.users.values()) {
			String name = (String) u.get("username");
			Contact c = new Contact();
			c.setUsername(phone);
			c.setFriend(name);
			if (!name.equals(phone) && numbers.contains(plainNumber((String) u.get("phone"))) && find(c) == null) {
				list.add(nearUser(u));
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("newFriend", list);
		return r;
	}

	/** The user as the lists of found people show it. */
	static NearUser nearUser(HashMap<String, Object> u) {
		NearUser n = new NearUser();
		n.setUsername((String) u.get("username"));
		n.setNickname((String) u.get("nickname"));
		n.setSign((String) u.get("sign"));
		n.setSex(Integer.parseInt(String.valueOf(u.get("sex"))));
		n.setRole(Integer.parseInt(String.valueOf(u.get("role"))));
		return n;
	}

	private Contact find(Contact contact) {
		for (Contact c : store.contacts) {
			if (c.getUsername().equals(contact.getUsername()) && c.getFriend().equals(contact.getFriend())) {
				return c;
			}
		}
		return null;
	}

	private boolean isCaller(String username) {
		return username != null && username.equals(backend.sessionUser());
	}

	/** A number as a phone book may write it ("+86 139-1234-5678") reduced to its digits without the country code. */
	private static String plainNumber(String number) {
		String digits = number == null ? "" : number.replaceAll("\\D", "");
		return digits.length() > 11 && digits.startsWith("86") ? digits.substring(2) : digits;
	}
}
