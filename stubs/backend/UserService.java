// Stand-in backend's "user" service (IUserAPI): profiles and what hangs on them.
package backend;

import com.peldatro.api.model.RequestResult;

import java.util.HashMap;
import java.util.Map;

public class UserService {
	private final Backend backend;
	private final Store store;

	UserService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** Changes the fields sent (password, role, city, nickname, sign ...) of the caller's own account. */
	public RequestResult updUser(String userId, Map user) {
		HashMap<String, Object> u = store.user(backend.sessionUser());
		if (u == null || (userId != null && !userId.equals(u.get("username")))) {
			return Backend.fail("无权修改该用户");
		}
		for (Object key : user.keySet()) {
			if (!"username".equals(key) && user.get(key) != null) {
				u.put((String) key, user.get(key));
			}
		}
		return Backend.ok();
	}
}
