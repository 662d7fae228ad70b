// Stand-in backend's "public" service (IPublicAPI): devices, accounts, codes, versions, error reports.
package backend;

import com.peldatro.api.model.ClientInfo;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.Version;
import com.peldatro.utils.DES;
import com.peldatro.utils.LocalPrefs;

import java.util.HashMap;
import java.util.Random;

public class PublicService {
	private final Backend backend;
	private final Store store;
	private final Random random = new Random();

	PublicService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	public RequestResult getVersion(String username, String appName) {
		String[] v = store.seed.get("version").get(0);
		Version version = new Version();
		version.setName(v[1]);
		version.setCode(Integer.valueOf(v[2]));
		version.setInfo(v[3]);
		version.setCompatibility(Integer.valueOf(v[4]));
		RequestResult r = Backend.ok();
		r.getMap().put("version", version);
		r.put("apk_url", LocalPrefs.scUrl + v[5]);
		return r;
	}

	/** A device the backend knows gets the credentials held for it; another gets the SMS number. */
	public RequestResult checkImsi(String imsi, ClientInfo clientinfo) {
		HashMap<String, Object> u = store.user(store.devices.get(imsi));
		if (u == null) {
			RequestResult r = Backend.fail("设备未注册");
			r.put("phone", store.regPhone);
			return r;
		}
		RequestResult r = Backend.ok();
		r.put("username", (String) u.get("username"));
		r.put("password", (String) u.get("password"));
		return r;
	}

	public RequestResult loginImsi(String username, String password, String imsi, ClientInfo clientinfo) {
		HashMap<String, Object> u = store.user(DES.decrypt(username));
		if (u == null || !u.get("password").equals(DES.decrypt(password))) {
			return Backend.fail("用户名或密码错误");
		}
		store.devices.put(imsi, (String) u.get("username"));
		backend.login((String) u.get("username"));
		RequestResult r = Backend.ok();
		r.getMap().put("user", new HashMap<String, Object>(u));
		return r;
	}

	/** Called as SignActivity sends it: (DES(phone), DES(password), nickname, device id, code). */
	public RequestResult regUser(String username, String password, String phone, String valiCode,
			String mine_phone, ClientInfo clientinfo) {
		String user = DES.decrypt(username);
		String code = store.verifyCodes.get(user);
		if (code == null || !code.equals(mine_phone)) {
			return Backend.fail("验证码错误");
		}
		if (store.users.containsKey(user)) {
			return Backend.fail("该手机号已注册");
		}
		store.verifyCodes.remove(user);
		String pass = DES.decrypt(password);
		store.addUser(user, pass, user, phone);
		store.devices.put(valiCode, user);
		RequestResult r = Backend.ok();
		r.put("username", user);
		r.put("password", pass);
		return r;
	}

	/** Keeps a new four-digit code for the phone; the SMS network that would carry it is not here. */
	public RequestResult getVerifyCode(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return Backend.fail("手机号码格式不正确");
		}
		store.verifyCodes.put(phone, String.valueOf(1000 + random.nextInt(9000)));
		return Backend.ok();
	}

	public RequestResult getRegPhone() {
		RequestResult r = Backend.ok();
		r.put("phone", store.regPhone);
		return r;
	}

	public RequestResult addClientError(String userId, String content, String imsi, int versionCode) {
		store.clientErrors.add(userId + "\t" + imsi + "\t" + versionCode + "\t" + content);
		return Backend.ok();
	}

	/** Waits a while for the registration SMS of this device, then answers with the account it made. */
	public RequestResult getAutoRegResult(ClientInfo clientInfo, String verifyCode) throws InterruptedException {
		long end = System.currentTimeMillis() + 40000;
		while (!store.devices.containsKey(verifyCode) && System.currentTimeMillis() < end) {
			store.wait(500);
		}
		HashMap<String, Object> u = store.user(store.devices.get(verifyCode));
		if (u == null) {
			return Backend.fail("注册超时，请重试");
		}
		RequestResult r = Backend.ok();
		r.put("username", (String) u.get("username"));
		r.put("password", (String) u.get("password"));
		return r;
	}
}
