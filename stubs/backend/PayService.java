// Stand-in backend's "pay" service (IPayAPI) and the money calls of "user": pay password and account, carbon card, cash-outs, top-up orders.
package backend;

import com.peldatro.api.model.CarbonCardLog;
import com.peldatro.api.model.PayInfo;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.Withdrawal;
import com.peldatro.utils.DES;
import com.peldatro.utils.LocalPrefs;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayService {
	/** The merchant's key pair: the app signs its top-up orders with the private half, which getAliPayInfo hands out. */
	private static final KeyPair MERCHANT = newKeyPair();

	private final Backend backend;
	private final Store store;

	PayService(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** The merchant settings the top-up screen builds and signs its order with. The stand-in holds no key of the
	 * payment provider, so RSA_ALIPAY_PUBLIC is empty and no signed payment result verifies. Nothing posts to the
	 * notify address: the secure-pay service is a stand-in that never pays. */
	public RequestResult getAliPayInfo() {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("PARTNER", "2088000000000001");
		info.put("SELLER", "pay@peldatro.local");
		info.put("RSA_PRIVATE", Base64.getEncoder().encodeToString(MERCHANT.getPrivate().getEncoded()));
		info.put("RSA_ALIPAY_PUBLIC", "");
		info.put("ALIPAY_ACTION", LocalPrefs.hessianUrl + "alipay_notify");
		RequestResult r = Backend.ok();
		r.getMap().put("payInfo", info);
		return r;
	}

	/** The caller's balance; the app reads -1 as a failed fetch. */
	public Double getCarbonCard(String carbonCard) {
		String user = backend.sessionUser();
		if (user == null || !user.equals(carbonCard)) {
			return -1.0;
		}
		return store.balance(user);
	}

	/** Both types need the pay password. Type 0 cashes money out of the card to the account set (at least 50, at
	 * most the balance); type 1 asks for a top-up of the account given, which carries no payment, so it is logged
	 * and the balance stays. */
	public RequestResult addWithdrawal(Map obj) {
		String user = backend.sessionUser();
		HashMap<String, Object> pay = store.payInfos.get(user);
		if (!user.equals(obj.get("username"))) {
			return Backend.fail("无权操作该用户");
		}
		int money;
		try {
			money = Integer.parseInt(String.valueOf(obj.get("money")));
		} catch (NumberFormatException e) {
			return Backend.fail("金额格式不正确");
		}
		int type = Integer.parseInt(String.valueOf(obj.get("type")));
		if (pay == null || pay.get("payPass") == null) {
			return Backend.fail("请先设置兑现密码");
		}
		if (!pay.get("payPass").equals(obj.get("password"))) {
			return Backend.fail("兑现密码错误");
		}
		if (type == Withdrawal.TYPE_ALIPAY) {
			if (pay.get("payName") == null) {
				return Backend.fail("请先设置提现账号");
			}
			if (money < 50) {
				return Backend.fail("金额不能小于50！");
			}
			if (money > store.balance(user)) {
				return Backend.fail("碳卡余额不足");
			}
			store.card(user, -money, CarbonCardLog.ACTION_ALIPAY_OUT, null);
		} else if (type != Withdrawal.TYPE_TOP_UP || money <= 0 || obj.get("account") == null) {
			return Backend.fail("参数错误");
		}
		Withdrawal w = new Withdrawal();
		w.setId(store.nextId());
		w.setUsername(user);
		w.setMoney(money);
		w.setType(type);
		w.setState(Withdrawal.STATE_INIT);
		w.setOperateTime(Store.now());
		store.withdrawals.add(w);
		RequestResult r = Backend.ok();
		r.setMsg(type == Withdrawal.TYPE_ALIPAY ? "兑现申请已提交" : "充值申请已提交");
		return r;
	}

	public RequestResult isPayPsw(String userId) {
		HashMap<String, Object> pay = store.payInfos.get(backend.sessionUser());
		RequestResult r = Backend.ok();
		r.put("flag", pay != null && pay.get("payPass") != null);
		return r;
	}

	/** The questions and the account, without the password and the answers; no payMap before anything is set. */
	public RequestResult isPayInfo(String userId) {
		HashMap<String, Object> pay = store.payInfos.get(backend.sessionUser());
		RequestResult r = Backend.ok();
		if (pay != null) {
			HashMap<String, Object> payMap = new HashMap<String, Object>();
			payMap.put("issue1", pay.get("issue1"));
			payMap.put("issue2", pay.get("issue2"));
			payMap.put("payName", pay.get("payName"));
			r.getMap().put("payMap", payMap);
		}
		return r;
	}

	/** Sets the pay password with its two questions, or the account; either once: changes go through
	 * updPayPsw (answers) and updAlipay (password). */
	public RequestResult updPayInfo(PayInfo payinfo) {
		String user = backend.sessionUser();
		if (!user.equals(payinfo.getUsername())) {
			return Backend.fail("无权修改该用户");
		}
		HashMap<String, Object> pay = store.payInfos.get(user);
		if (payinfo.getPayPass() != null) {
			if (pay != null && pay.get("payPass") != null) {
				return Backend.fail("兑现密码已设置，请通过密保问题修改");
			}
			if (empty(payinfo.getPayPass()) || empty(payinfo.getIssue1()) || empty(payinfo.getAnswer1())
					|| empty(payinfo.getIssue2()) || empty(payinfo.getAnswer2())) {
				return Backend.fail("请输入完整信息后提交");
			}
			if (pay == null) {
				store.payInfos.put(user, pay = new HashMap<String, Object>());
			}
			pay.put("payPass", payinfo.getPayPass());
			pay.put("issue1", payinfo.getIssue1());
			pay.put("answer1", payinfo.getAnswer1());
			pay.put("issue2", payinfo.getIssue2());
			pay.put("answer2", payinfo.getAnswer2());
			RequestResult r = Backend.ok();
			r.setMsg("兑现密码设置成功");
			return r;
		}
		if (empty(payinfo.getPayName())) {
			return Backend.fail("请输入完整信息后提交");
		}
		if (pay == null || pay.get("payPass") == null) {
			return Backend.fail("请先设置兑现密码");
		}
		if (pay.get("payName") != null) {
			return Backend.fail("提现账号已设置，请通过修改账号更改");
		}
		pay.put("payName", payinfo.getPayName());
		RequestResult r = Backend.ok();
		r.setMsg("提现账号设置成功");
		return r;
	}

	/** A new pay password for the right answers to both questions. */
	public RequestResult updPayPsw(PayInfo psw) {
		String user = backend.sessionUser();
		HashMap<String, Object> pay = store.payInfos.get(user);
		if (!user.equals(psw.getUsername()) || pay == null || pay.get("payPass") == null) {
			return Backend.fail("请先设置兑现密码");
		}
		if (empty(psw.getPayPass())) {
			return Backend.fail("请输入完整信息后提交");
		}
		if (!pay.get("answer1").equals(psw.getAnswer1()) || !pay.get("answer2").equals(psw.getAnswer2())) {
			return Backend.fail("密保答案错误");
		}
		pay.put("payPass", psw.getPayPass());
		RequestResult r = Backend.ok();
		r.setMsg("兑现密码修改成功");
		return r;
	}

	/** Sets the account, as the modify screen sends it: (username, DES(account), DES(pay password)). */
	public RequestResult updAlipay(String userId, String aliPayAccount, String aliPayRealName) {
		String user = backend.sessionUser();
		HashMap<String, Object> pay = store.payInfos.get(user);
		if (!user.equals(userId) || pay == null || pay.get("payPass") == null) {
			return Backend.fail("请先设置兑现密码");
		}
		String account = DES.decrypt(aliPayAccount);
		if (empty(account)) {
			return Backend.fail("请输入完整信息后提交");
		}
		if (!pay.get("payPass").equals(DES.decrypt(aliPayRealName))) {
			return Backend.fail("兑现密码错误");
		}
		pay.put("payName", account);
		RequestResult r = Backend.ok();
		r.setMsg("提现账号修改成功");
		return r;
	}

	/** user.getWithdrawalDetail: the caller's cash-outs and top-up requests, newest first. */
	public RequestResult getWithdrawalDetail(String userId) {
		String user = backend.sessionUser();
		List<Withdrawal> list = new ArrayList<Withdrawal>();
		for (Withdrawal w : store.withdrawals) {
			if (user.equals(w.getUsername())) {
				list.add(0, w);
			}
		}
		RequestResult r = Backend.ok();
		r.getMap().put("withdrawal", list);
		return r;
	}

	/** user.aliPay, as the top-up screen sends it: (username, out_trade_no, total fee); registers the order
	 * before it goes to payment. */
	public RequestResult aliPay(String userId, String account, String name) {
		String user = backend.sessionUser();
		if (!user.equals(userId)) {
			return Backend.fail("无权操作该用户");
		}
		int fee;
		try {
			fee = Integer.parseInt(name);
		} catch (NumberFormatException e) {
			return Backend.fail("金额格式不正确");
		}
		if (empty(account) || fee <= 0) {
			return Backend.fail("参数错误");
		}
		for (HashMap<String, Object> order : store.aliPayOrders) {
			if (account.equals(order.get("outTradeNo"))) {
				return Backend.fail("订单号重复");
			}
		}
		HashMap<String, Object> order = new HashMap<String, Object>();
		order.put("outTradeNo", account);
		order.put("username", user);
		order.put("totalFee", fee);
		store.aliPayOrders.add(order);
		return Backend.ok();
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static KeyPair newKeyPair() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			return g.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
