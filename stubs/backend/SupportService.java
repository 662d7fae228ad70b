// Stand-in backend's support part of the "user" service (IUserAPI): SMS invitations, partner businesses, clicks, feedback.
package backend;

import com.peldatro.api.model.BusinessLoc;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.SMSInvite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportService {
	private final Backend backend;
	private final Store store;

	SupportService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** Records an invitation the caller has sent by SMS. */
	public RequestResult addSMSInvite(String userId, SMSInvite smsInvite) {
		if (smsInvite == null || smsInvite.getInvitePhone() == null || smsInvite.getInvitePhone().length() == 0) {
			return Backend.fail("被邀请人手机号不能为空");
		}
		smsInvite.setId(store.nextId());
		smsInvite.setUsername(backend.sessionUser());
		if (smsInvite.getInviteDate() == null) {
			smsInvite.setInviteDate(new Date());
		}
		store.smsInvites.add(smsInvite);
		return Backend.ok();
	}

	/** Every partner business of the seed file. */
	public RequestResult getAllBusinessLoc(String userId) {
		RequestResult r = Backend.ok();
		r.getMap().put("businessLoc", businesses());
		return r;
	}

	/** The businesses inside the area {left, right, top, bottom} (degrees), nearest to its centre first. */
	public RequestResult getNearBusinessLoc(String userId, Map data) {
		final double left = number(data.get("left")), right = number(data.get("right"));
		final double top = number(data.get("top")), bottom = number(data.get("bottom"));
		final double lat = (top + bottom) / 2, lng = (left + right) / 2;
		final double cos = Math.cos(Math.toRadians(lat));
		ArrayList<BusinessLoc> near = new ArrayList<BusinessLoc>();
		for (BusinessLoc b : businesses()) {
			if (b.getBdLatitude() >= bottom && b.getBdLatitude() <= top && b.getBdLongitude() >= left
					&& b.getBdLongitude() <= right) {
				near.add(b);
			}
		}
		Collections.sort(near, new Comparator<BusinessLoc>() {
			@Override
			public int compare(BusinessLoc a, BusinessLoc b) {
				return Double.compare(distance(a), distance(b));
			}

			private double distance(BusinessLoc b) {
				double dy = b.getBdLatitude() - lat, dx = (b.getBdLongitude() - lng) * cos;
				return dy * dy + dx * dx;
			}
		});
		RequestResult r = Backend.ok();
		r.getMap().put("businessLoc", near);
		return r;
	}

	/** Records a call to a business (type 2) or another click {user, toUser, type}. */
	public RequestResult addClickRecord(Map clickRecord) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		for (Object key : clickRecord.keySet()) {
			row.put(key.toString(), clickRecord.get(key));
		}
		row.put("user", backend.sessionUser());
		row.put("clickTime", Store.now());
		store.clickRecords.add(row);
		return Backend.ok();
	}

	/** Called as CenterFeedBack sends it: (username, feedback text, phone model). */
	public RequestResult userFeedbacks(String userId, String phoneNumber, String mailAddress) {
		if (phoneNumber == null || phoneNumber.trim().length() == 0) {
			return Backend.fail("内容不能为空");
		}
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("username", backend.sessionUser());
		row.put("content", phoneNumber);
		row.put("phoneModel", mailAddress);
		row.put("addDate", Store.now());
		store.feedbacks.add(row);
		return Backend.ok();
	}

	private List<BusinessLoc> businesses() {
		ArrayList<BusinessLoc> list = new ArrayList<BusinessLoc>();
		List<String[]> rows = store.seed.get("business");
		if (rows == null) {
			return list;
		}
		for (String[] f : rows) {
			BusinessLoc b = new BusinessLoc();
			b.setId(Integer.parseInt(f[1]));
			b.setType(Integer.parseInt(f[2]));
			b.setName(f[3]);
			b.setAddr(f[4]);
			b.setPhone(f[5]);
			b.setBusinessLine(f[6]);
			b.setNews(f[7]);
			b.setBdLatitude(Double.parseDouble(f[8]));
			b.setBdLongitude(Double.parseDouble(f[9]));
			list.add(b);
		}
		return list;
	}

	private static double number(Object value) {
		return Double.parseDouble(value.toString());
	}
}
