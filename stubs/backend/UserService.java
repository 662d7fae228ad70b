// Stand-in backend's "user" service (IUserAPI): profiles and what hangs on them.
package backend;

import com.peldatro.api.model.CarOwner;
import com.peldatro.api.model.CarbonCardLog;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserInfoDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserService {
	/** Photo types: the two sides of the identity card, driving licence and car plate; then car photos. */
	private static final int[][] AUTH_TYPES = { { 10, 11 }, { 20, 21 }, { 30, 31 } };
	private static final int[] CAR_TYPES = { 61, 62, 63, 64 };

	private final Backend backend;
	private final Store store;

	UserService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** The caller's own account when userId names it, else null. */
	private HashMap<String, Object> own(String userId) {
		HashMap<String, Object> u = store.user(backend.sessionUser());
		return u == null || (userId != null && !userId.equals(u.get("username"))) ? null : u;
	}

	/** Changes the fields sent (password, role, city, nickname, sign ...) of the caller's own account;
	 * a new phone needs the code public.getVerifyCode sent to it (valiCode). */
	public RequestResult updUser(String userId, Map user) {
		HashMap<String, Object> u = own(userId);
		if (u == null) {
			return Backend.fail("无权修改该用户");
		}
		Object phone = user.get("phone");
		if (phone != null) {
			String code = store.verifyCodes.get(phone.toString());
			if (code == null || !code.equals(String.valueOf(user.get("valiCode")))) {
				return Backend.fail("验证码错误");
			}
			store.verifyCodes.remove(phone.toString());
			u.put("verifiedPhone", phone.toString());
		}
		for (Object key : user.keySet()) {
			if (!"username".equals(key) && !"valiCode".equals(key) && user.get(key) != null) {
				u.put((String) key, user.get(key));
			}
		}
		return Backend.ok();
	}

	/** Keeps the PNG as the user's head picture, served under scUrl as head/<user>.png. */
	public RequestResult uploadHead(String userId, byte[] file) {
		if (own(userId) == null || file == null || file.length == 0) {
			return Backend.fail("上传失败");
		}
		backend.files.put("head/" + userId + ".png", file);
		RequestResult r = Backend.ok();
		r.setMsg("头像上传成功");
		return r;
	}

	public RequestResult getUserInfoDetail(String userId) {
		HashMap<String, Object> u = own(userId);
		if (u == null) {
			return Backend.fail("无权查看该用户");
		}
		UserInfoDetail d = new UserInfoDetail();
		d.setUsername(userId);
		d.setRealName((String) u.get("realName"));
		d.setIdentityNumber((String) u.get("identityNumber"));
		d.setProfession((String) u.get("profession"));
		d.setPhone((String) u.get("phone"));
		d.setSecrecy(u.containsKey("secrecy") ? (Integer) u.get("secrecy") : 1);
		d.setSex(Integer.parseInt(u.get("sex").toString()));
		RequestResult r = Backend.ok();
		r.getMap().put("info", d);
		return r;
	}

	public RequestResult updateUserInfoDetail(String mineUserId, UserInfoDetail d) {
		HashMap<String, Object> u = own(mineUserId);
		if (u == null) {
			return Backend.fail("无权修改该用户");
		}
		u.put("realName", d.getRealName());
		u.put("identityNumber", d.getIdentityNumber());
		u.put("profession", d.getProfession());
		u.put("phone", d.getPhone());
		u.put("secrecy", d.getSecrecy());
		u.put("sex", d.getSex());
		RequestResult r = Backend.ok();
		r.setMsg("资料修改成功");
		return r;
	}

	/** phone 2 while the phone is the one verified with a code; a card, licence or plate is under
	 * review (1) once both its sides are uploaded. Nobody here reviews, so 2 is never reached for them. */
	public RequestResult getUserAuthState(String userId) {
		HashMap<String, Object> u = store.user(userId);
		if (u == null) {
			return Backend.fail("用户不存在");
		}
		HashMap<String, Object> state = new HashMap<String, Object>();
		state.put("phone", u.get("phone") != null && u.get("phone").equals(u.get("verifiedPhone")) ? 2 : 0);
		String[] keys = { "idCard", "driving", "carPlate" };
		for (int i = 0; i < keys.length; i++) {
			boolean both = backend.files.containsKey(authPhoto(userId, AUTH_TYPES[i][0]))
					&& backend.files.containsKey(authPhoto(userId, AUTH_TYPES[i][1]));
			state.put(keys[i], both ? 1 : 0);
		}
		RequestResult r = Backend.ok();
		r.getMap().put("authState", state);
		return r;
	}

	private static String authPhoto(String userId, int type) {
		return "auth/" + userId + "_" + type + ".jpg";
	}

	private static String carPhoto(String userId, int type) {
		return userId + "_" + type + ".jpg";
	}

	/** Verification photos (10/11, 20/21, 30/31) and car photos (61-64); a new one of a type replaces the old. */
	public RequestResult uploadPhoto(String userId, byte[] file, int index) {
		if (own(userId) == null || file == null || file.length == 0) {
			return Backend.fail("上传失败");
		}
		String path = null;
		for (int[] pair : AUTH_TYPES) {
			if (index == pair[0] || index == pair[1]) {
				path = authPhoto(userId, index);
			}
		}
		for (int type : CAR_TYPES) {
			if (index == type) {
				path = "car/" + carPhoto(userId, index);
			}
		}
		if (path == null) {
			return Backend.fail("照片类型错误");
		}
		backend.files.put(path, file);
		RequestResult r = Backend.ok();
		r.setMsg("照片上传成功");
		return r;
	}

	public RequestResult getCarowner(String userId) {
		CarOwner car = store.carOwners.get(userId);
		if (car == null) {
			return Backend.fail("您还没有填写车辆信息");
		}
		RequestResult r = Backend.ok();
		r.getMap().put("carOwner", car);
		return r;
	}

	/** Sets the fields sent (carName, carColour, seat, carNum, carType) of the caller's car. */
	public RequestResult updCarowner(CarOwner sent) {
		if (own(sent.getUsername()) == null) {
			return Backend.fail("无权修改该用户");
		}
		CarOwner car = store.carOwners.get(sent.getUsername());
		if (car == null) {
			car = new CarOwner();
			car.setId(store.nextId());
			car.setUsername(sent.getUsername());
			car.setSeat(0);
			store.carOwners.put(sent.getUsername(), car);
		}
		if (sent.getCarName() != null) {
			car.setCarName(sent.getCarName());
		}
		if (sent.getCarColour() != null) {
			car.setCarColour(sent.getCarColour());
		}
		if (sent.getSeat() != null) {
			car.setSeat(sent.getSeat());
		}
		if (sent.getCarNum() != null) {
			car.setCarNum(sent.getCarNum());
		}
		if (sent.getCarType() != null) {
			car.setCarType(sent.getCarType());
		}
		RequestResult r = Backend.ok();
		r.setMsg("车辆信息已保存");
		return r;
	}

	/** The user's car photos in type order, each {photo: file name under car/}. */
	public RequestResult getCarPhoto(String userId) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int type : CAR_TYPES) {
			if (backend.files.containsKey("car/" + carPhoto(userId, type))) {
				HashMap<String, Object> photo = new HashMap<String, Object>();
				photo.put("photo", carPhoto(userId, type));
				list.add(photo);
			}
		}
		if (list.isEmpty()) {
			return Backend.fail("您还没上传车照");
		}
		RequestResult r = Backend.ok();
		r.getMap().put("carPhoto", list);
		return r;
	}

	/** The bill: the caller's carbon card movements, newest first (the app sends no date range or type). */
	public RequestResult getConsumeDetail(String userId, String startDate, String endDate, Integer p) {
		if (own(userId) == null) {
			return Backend.fail("无权查看该用户");
		}
		ArrayList<CarbonCardLog> list = new ArrayList<CarbonCardLog>();
		for (CarbonCardLog log : store.cardLogs) {
			if (userId.equals(log.getUsername())) {
				list.add(0, log);
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("consumeDetail", list);
		return r;
	}
}
