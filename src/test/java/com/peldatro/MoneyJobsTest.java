/*
 * Tests of the money screens: setting and recovering the withdrawal password, setting the payout
 * account, cashing out from the carbon card, paying a ride by card, phone top-up and card top-up
 * through the secure-pay plugin. Each test signs in a user, drives the screens and reads the
 * outcome from the backend's store, copied under its lock by pay(). The card top-up tests register
 * the plugin's service with Robolectric's package manager through installSecurePay, give it a
 * binder whose answer the test controls, and read the result from the alert dialog through
 * dialogSays.
 */
package com.peldatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.PayInfo;
import com.peldatro.hessian.MyHessianFactory;
import com.peldatro.hessian.PayApi;
import com.peldatro.hessian.ServerEnum;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.State;
import com.peldatro.model.User;
import com.peldatro.pay.Base64;
import com.peldatro.pay.RsaSignUtil;
import com.peldatro.ui.BillDetail;
import com.peldatro.ui.CenterAliPay;
import com.peldatro.ui.CenterExchangeActivity;
import com.peldatro.ui.CenterExchangeLog;
import com.peldatro.ui.CenterExchangeOperate;
import com.peldatro.ui.CenterExchangeTopUp;
import com.peldatro.ui.CenterWithDrawAccountActivity;
import com.peldatro.ui.CenterWithDrawAccountModify;
import com.peldatro.ui.CenterWithDrawAccountSetActivity;
import com.peldatro.ui.CenterWithDrawPswActivity;
import com.peldatro.ui.CenterWithDrawPswModify;
import com.peldatro.ui.CenterWithDrawPswSetActivity;
import com.peldatro.ui.MoreActivity;
import com.peldatro.ui.PassengerPaymentActivity;
import com.peldatro.utils.PrefsWrapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal password and account, cash out, top-up through the secure-pay service; a ride paid by card. */
public class MoneyJobsTest extends AppTestBase {


	/**
	 * A confirm that differs from the password (1234 against 1235) gets the same toast as an empty
	 * field; the fixed form stores 1234, and the recovery screen then needs both stored answers
	 * before it stores 5678.
	 */
	@Test
	public void setAndChangeWithdrawalPassword() {
		User user = newUser("提现甲");
		CenterWithDrawPswActivity entry = start(CenterWithDrawPswActivity.class);
		// The entry screen shows either its not-set item or its set item once it has heard from
		// the backend.
		waitFor(() -> entry.findViewById(R.id.withdraw_psw_noset).getVisibility() == View.VISIBLE);
		entry.findViewById(R.id.withdraw_psw_noset).performClick();
		CenterWithDrawPswSetActivity set = start(CenterWithDrawPswSetActivity.class, nextStarted(entry));
		type(set, R.id.et_psw, "1234", R.id.et_psw_confirm, "1235", R.id.et_question1, "母亲的名字", R.id.et_answer1, "李梅",
				R.id.et_question2, "出生城市", R.id.et_answer2, "杭州");
		set.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入完整信息后提交", ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_psw_confirm, "1234");
		set.findViewById(R.id.btn_submit).performClick();
		waitFor(set::isFinishing);
		assertEquals("1234", pay(user).get("payPass"));

		CenterWithDrawPswActivity again = start(CenterWithDrawPswActivity.class);
		waitFor(() -> again.findViewById(R.id.withdraw_psw_setted).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.withdraw_psw_setted).performClick();
		CenterWithDrawPswModify modify = start(CenterWithDrawPswModify.class, nextStarted(again));
		// The recovery screen loads the two stored questions, and both must be on screen before
		// the answers are typed.
		waitFor(() -> screen(modify).contains("母亲的名字") && screen(modify).contains("出生城市"));
		type(modify, R.id.answer_one, "李梅", R.id.answer_two, "",
				R.id.new_pwd_in_forget_pwd_with_code, "5678", R.id.new_pwd_confirm, "5678");
		modify.findViewById(R.id.upload_button).performClick();
		assertEquals("请输入完整信息后提交", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.answer_two, "杭州");
		modify.findViewById(R.id.upload_button).performClick();
		waitFor(modify::isFinishing);
		assertEquals("5678", pay(user).get("payPass"));
	}

	/**
	 * One wrong answer: once the progress dialog closes the screen stays open and the stored
	 * password is still 1234.
	 */
	@Test
	public void wrongAnswersLeaveThePasswordAsItWas() {
		User user = newUser("提现丁");
		setPassword(user, "1234");
		CenterWithDrawPswModify modify = start(CenterWithDrawPswModify.class);
		waitFor(() -> screen(modify).contains("出生城市"));
		type(modify, R.id.answer_one, "李梅", R.id.answer_two, "上海",
				R.id.new_pwd_in_forget_pwd_with_code, "5678", R.id.new_pwd_confirm, "5678");
		modify.findViewById(R.id.upload_button).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(modify.isFinishing());
		assertEquals("1234", pay(user).get("payPass"));
	}

	/**
	 * The account can be set once a password exists; changing it needs that password, so 9999 is
	 * refused and the old account kept.
	 */
	@Test
	public void setAndChangeWithdrawalAccount() {
		User user = newUser("提现乙");
		setPassword(user, "1234");
		CenterWithDrawAccountActivity accounts = start(CenterWithDrawAccountActivity.class);
		// The account screen loads behind a progress dialog, and clicks are made only after it
		// closes.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		accounts.findViewById(R.id.linearLayout16).performClick();
		Intent next = nextStarted(accounts);
		assertEquals(CenterWithDrawAccountSetActivity.class.getName(), next.getComponent().getClassName());
		CenterWithDrawAccountSetActivity set = start(CenterWithDrawAccountSetActivity.class, next);
		type(set, R.id.new_pwd, "alice@pay.cn");
		set.findViewById(R.id.btn_submit).performClick();
		waitFor(set::isFinishing);

		CenterWithDrawAccountActivity shown = start(CenterWithDrawAccountActivity.class);
		waitFor(() -> "alice@pay.cn".equals(((TextView) shown.findViewById(R.id.pay_name)).getText().toString()));
		shown.findViewById(R.id.modify_withdraw_button).performClick();
		CenterWithDrawAccountModify modify = start(CenterWithDrawAccountModify.class, nextStarted(shown));
		type(modify, R.id.account_edit, "bob@pay.cn", R.id.editText1, "9999");
		modify.findViewById(R.id.button2).performClick();
		waitForToast("兑现密码错误");
		assertEquals("alice@pay.cn", pay(user).get("payName"));
		type(modify, R.id.editText1, "1234");
		modify.findViewById(R.id.button2).performClick();
		waitFor(modify::isFinishing);
		assertEquals("bob@pay.cn", pay(user).get("payName"));
	}

	/**
	 * Cash-out rules seen here: an amount below 50 is refused, so is the decimal 60.5 and an
	 * amount above the balance; 70 taken from 120 leaves 50 and writes one log row.
	 */
	@Test
	public void cashOutAndSeeItInTheLog() {
		User user = newUser("提现丙");
		setPassword(user, "1234");
		assertTrue(new PayApi().updPayInfo(payInfo(user, null, "carol@pay.cn")).isCorrect());
		// The card is funded by paid top-ups, and no app call here pays one: the test gives it a balance in the backend's state.
		synchronized (backend.store) {
			backend.store.carbonCards.put(user.getUsername(), 120.0);
		}
		// The session is lost: the balance comes from the call repeated after logging in again.
		MyHessianFactory.clearCookieCache();
		assertEquals(120.0, new PayApi().getCarbonCard(user.getUsername()), 0.001);
		MoreActivity more = start(MoreActivity.class);
		waitFor(() -> screen(more).contains("碳卡余额：120.0"));

		CenterExchangeActivity wallet = start(CenterExchangeActivity.class);
		waitFor(() -> screen(wallet).contains("carol@pay.cn"));
		wallet.findViewById(R.id.center_withdraw_btn).performClick();
		CenterExchangeOperate operate = start(CenterExchangeOperate.class, nextStarted(wallet));
		assertTrue(screen(operate).contains("当前余额:120.0"));
		type(operate, R.id.center_withdraw_edit, "40", R.id.center_withdraw_pwd_edit, "1234");
		operate.findViewById(R.id.center_withdraw_btn).performClick();
		// This toast is asserted at once, while the balance refusal below is waited for.
		assertEquals("金额不能小于50！", ShadowToast.getTextOfLatestToast());
		type(operate, R.id.center_withdraw_edit, "60.5");
		operate.findViewById(R.id.center_withdraw_btn).performClick();
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		type(operate, R.id.center_withdraw_edit, "200");
		operate.findViewById(R.id.center_withdraw_btn).performClick();
		waitForToast("碳卡余额不足");
		type(operate, R.id.center_withdraw_edit, "70");
		operate.findViewById(R.id.center_withdraw_btn).performClick();
		waitFor(operate::isFinishing);
		// 120 minus 70 leaves 50.
		assertEquals(50.0, new PayApi().getCarbonCard(user.getUsername()), 0.001);

		wallet.findViewById(R.id.center_exchange_log_layout).performClick();
		CenterExchangeLog log = start(CenterExchangeLog.class, nextStarted(wallet));
		ListView list = log.findViewById(R.id.List);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// The regex removes the row's first line, leaving the other lines, each ending in a
		// newline.
		assertEquals("支付宝\n70碳卡\n初始化\n", texts(list.getAdapter().getView(0, null, list)).replaceFirst("^.*\n", ""));
	}

	/**
	 * Card-paid line costing 15: paying with an empty card is refused and the order stays on
	 * board; once 20 is on the card, paying finishes the order, leaves 5, credits the owner 15 and
	 * logs the order's id.
	 */
	@Test
	public void cardPaidRideMovesTheCostAndShowsOnBothBills() {
		User owner = newUser("车主甲");
		HashMap<String, Object> line = new HashMap<String, Object>();
		line.put("listMap", new ArrayList<LineStop>(Arrays.asList(stop("软件园", 24.49, 118.18), stop("火车站", 24.47, 118.11))));
		line.put("startTime", "08:00");
		line.put("weekPeriod", 31);
		line.put("vacantSeat", 3);
		line.put("payForm", ServerEnum.PAY_FORM_TANKA);
		line.put("cost", "15");
		int lineId = (Integer) new UserLineApi().addCarLine(line).getObj("lineId");
		User rider = newUser("乘客甲");
		int order = book(lineId, 1, 1);
		PassengerPaymentActivity payment = boardAndOpenPayment(owner, rider, order, lineId);
		waitFor(() -> screen(payment).contains("本次拼车共消费15元"));
		payment.findViewById(R.id.bnt_go_pay).performClick();
		waitForToast("碳卡余额不足");
		// The refused payment must not move the order on.
		assertEquals(State.P_ON_CAR, state(order));
		// Top-ups stay unpaid: the test funds the passenger's card in the backend's state.
		synchronized (backend.store) {
			backend.store.carbonCards.put(rider.getUsername(), 20.0);
		}
		payment.findViewById(R.id.bnt_go_pay).performClick();
		waitFor(payment::isFinishing);
		assertEquals(State.P_FINISH, state(order));
		assertEquals("拼车消费\n支出\n-15.0碳卡\n", newestBill());
		assertEquals(5.0, new PayApi().getCarbonCard(rider.getUsername()), 0.001);
		// newestBill reads the signed-in user's bill, so the owner's side is read after switching
		// to the owner.
		as(owner);
		assertEquals("拼车收入\n收入\n15.0碳卡\n", newestBill());
		assertEquals(15.0, new PayApi().getCarbonCard(owner.getUsername()), 0.001);
		// The newest card log refers back to the order by its id as text.
		assertEquals(String.valueOf(order), backend.store.cardLogs.get(backend.store.cardLogs.size() - 1).getRelateId());

		// an order that does not load: paying does nothing
		PassengerPaymentActivity gone = start(PassengerPaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PassengerPaymentActivity.class).putExtra("orderId", -1).putExtra("carowner", owner.getUsername()).putExtra("state", State.P_ON_CAR));
		// -1 is an id no order has, so loading ends in the not-found toast before the pay click.
		waitForToast("订单不存在");
		gone.findViewById(R.id.bnt_go_pay).performClick();
		assertFalse(gone.isFinishing());
	}

	/** The newest row of the current user's bill, without its date. */
	private static String newestBill() {
		// Row 0 is taken as the newest; the regex removes everything up to the first newline.
		BillDetail bill = start(BillDetail.class);
		ListView list = bill.findViewById(R.id.lstPay);
		waitFor(() -> list.getAdapter() != null);
		return texts(list.getAdapter().getView(0, null, list)).replaceFirst("^.*\n", "");
	}

	/**
	 * Without a withdrawal password the wallet's log entry opens the password setup instead of the
	 * log.
	 */
	@Test
	public void walletWithoutPasswordAsksForOneFirst() {
		newUser("提现戊");
		CenterExchangeActivity wallet = start(CenterExchangeActivity.class);
		waitFor(() -> screen(wallet).contains("请设置兑现密码!"));
		wallet.findViewById(R.id.center_exchange_log_layout).performClick();
		assertEquals(CenterWithDrawPswSetActivity.class.getName(), nextStarted(wallet).getComponent().getClassName());
	}

	/**
	 * The stub keeps the order text the app sends and returns what super.a returns, which the app
	 * shows as a failed payment.
	 */
	@Test
	public void topUpIsRegisteredSignedAndNotPaid() throws Exception {
		User user = newUser("充值甲");
		String[] sent = new String[1];
		installSecurePay(new IAlixPay.Stub() {
			@Override
			public String a(String orderInfo) {
				sent[0] = orderInfo;
				return super.a(orderInfo);
			}
		});
		CenterAliPay screen = payTen();
		waitFor(() -> dialogSays("支付失败。"));

		// The newest registered top-up belongs to this user, has totalFee 10, and its trade number
		// appears in the text sent to the plugin.
		HashMap<String, Object> order = backend.store.aliPayOrders.get(backend.store.aliPayOrders.size() - 1);
		assertEquals(user.getUsername(), order.get("username"));
		assertEquals(10, order.get("totalFee"));
		assertTrue(sent[0].contains("out_trade_no=\"" + order.get("outTradeNo") + "\""));
		// The order is signed with the merchant key the backend handed out.
		int at = sent[0].indexOf("&sign=\"");
		String sign = URLDecoder.decode(sent[0].substring(at + 7, sent[0].indexOf('"', at + 7)), "UTF-8");
		assertTrue(RsaSignUtil.verify(sent[0].substring(0, at), sign, merchantPublicKey()));
		// A failed payment leaves the balance-refresh flag unset.
		assertFalse(new PrefsWrapper(screen).getBoolean("need_update_balance"));
	}

	/**
	 * A wrong pay password closes the progress dialog and keeps the screen open; the right one
	 * finishes it with the submitted toast.
	 */
	@Test
	public void phoneTopUpSendsTheAccountAndNeedsThePayPassword() {
		User user = newUser("话费");
		setPassword(user, "1234");
		CenterExchangeTopUp screen = start(CenterExchangeTopUp.class);
		type(screen, R.id.center_withdraw_topup_account_edit, "13900000000", R.id.center_withdraw_pwd_edit, "9999");
		screen.findViewById(R.id.center_withdraw_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertFalse(screen.isFinishing());
		type(screen, R.id.center_withdraw_pwd_edit, "1234");
		screen.findViewById(R.id.center_withdraw_btn).performClick();
		waitFor(screen::isFinishing);
		assertEquals("充值申请已提交", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The pay button is pressed while the test holds the store's lock, before the merchant
	 * settings are in the cache, so the screen must ask for a retry.
	 */
	@Test
	public void topUpTappedBeforeTheMerchantSettingsArriveAsksToRetry() {
		newUser("充值丁");
		installSecurePay(null);
		synchronized (backend.store) { // the settings' request waits until the end
			CenterAliPay screen = start(CenterAliPay.class);
			chooseTen(screen);
			screen.findViewById(R.id.payButton).performClick();
			waitForToast("加载信息失败,请重试.!");
		}
		// the held request ends here, not in a later test that waits for the settings
		waitFor(() -> App.getCache().get("payInfo") != null);
	}

	/**
	 * The flag is set for this test and reset in finally, so it does not carry into later tests
	 * even when an assertion fails.
	 */
	@Test
	public void topUpAnsweredPaidByTheTestSaysSo() {
		newUser("充值乙");
		installSecurePay(null);
		IAlixPay.Stub.setAnswerPaid(true);
		try {
			CenterAliPay screen = payTen();
			waitFor(() -> dialogSays("支付成功。"));
			// A paid answer sets the balance-refresh flag.
			assertTrue(new PrefsWrapper(screen).getBoolean("need_update_balance"));
		} finally {
			IAlixPay.Stub.setAnswerPaid(false);
		}
	}

	/**
	 * The plugin answers with a success status and content signed with the merchant private key
	 * from the settings; the app must still show the signature-check failure.
	 */
	@Test
	public void aPaidResultSignedWithTheShippedKeyFailsTheCheck() {
		newUser("充值丙");
		installSecurePay(new IAlixPay.Stub() {
			@Override
			public String a(String orderInfo) {
				String content = "partner=\"x\"&success=\"true\"";
				String forged = RsaSignUtil.sign(content, App.getCache().get("payInfo") == null ? ""
						: ((Map) App.getCache().get("payInfo")).get("RSA_PRIVATE").toString());
				return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + forged + "\"}";
			}
		});
		payTen();
		waitFor(() -> dialogSays("签名验证失败"));
	}

	/**
	 * No service is registered: a toast on start, another when no amount is chosen, and after
	 * choosing 10 the progress dialog must close with the not-installed toast again.
	 */
	@Test
	public void withoutTheSecurePayServiceNothingIsPaidAndNoDialogStays() {
		newUser("充值丁");
		CenterAliPay screen = start(CenterAliPay.class);
		assertEquals("未安装安全支付服务，无法支付", ShadowToast.getTextOfLatestToast());
		// Waiting for the settings means the later toasts come from the plugin check, not from
		// missing settings.
		waitFor(() -> App.getCache().get("payInfo") != null);
		screen.findViewById(R.id.payButton).performClick();
		assertEquals("请选择金额.!", ShadowToast.getTextOfLatestToast());
		chooseTen(screen);
		screen.findViewById(R.id.payButton).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("未安装安全支付服务，无法支付", ShadowToast.getTextOfLatestToast());
	}

	/** Registers the secure-pay service so that the plugin check finds it; binding it gives the binder (null: the stand-in's own). */
	private static void installSecurePay(IAlixPay.Stub binder) {
		// The plugin check looks for this package and service; the intent filter on the IAlixPay
		// name lets a bind by that action resolve to it.
		ComponentName name = new ComponentName("com.alipay.android.app", "com.alipay.android.app.MspService");
		try {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(name);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addIntentFilterForService(name, new IntentFilter(IAlixPay.class.getName()));
		} catch (Exception e) {
			// A failure of the shadow package manager becomes a test failure.
			throw new AssertionError(e);
		}
		// bindService on this component hands back the given binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, binder);
	}

	/**
	 * Waits for the merchant settings before paying; without them the screen asks for a retry
	 * instead.
	 */
	private static CenterAliPay payTen() {
		CenterAliPay screen = start(CenterAliPay.class);
		waitFor(() -> App.getCache().get("payInfo") != null);
		chooseTen(screen);
		screen.findViewById(R.id.payButton).performClick();
		return screen;
	}

	private static void chooseTen(CenterAliPay screen) {
		screen.findViewById(R.id.amountButton).performClick();
		// Item 1 of the amount dialog is the 10 amount, as the button text then confirms.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("10元", ((TextView) screen.findViewById(R.id.amountButton)).getText().toString());
	}

	private static boolean dialogSays(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing alert counts; contentEquals compares the string with the dialog's
		// CharSequence message.
		return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage());
	}

	/** The public half of the merchant key the backend sent (RSA_PRIVATE), to check the order's signature. */
	private static String merchantPublicKey() throws Exception {
		// Only the private key is in the settings; the public key is rebuilt from its modulus and
		// public exponent, both of which a CRT key carries.
		String privateKey = ((Map) App.getCache().get("payInfo")).get("RSA_PRIVATE").toString();
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
		// getEncoded gives the X.509 form, Base64-encoded as RsaSignUtil.verify takes it.
		return Base64.encode(rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded());
	}

	/**
	 * These questions and answers are the ones the recovery tests type.
	 */
	private static void setPassword(User user, String password) {
		PayInfo info = payInfo(user, password, null);
		info.setIssue1("母亲的名字");
		info.setAnswer1("李梅");
		info.setIssue2("出生城市");
		info.setAnswer2("杭州");
		assertTrue(new PayApi().updPayInfo(info).isCorrect());
	}

	private static PayInfo payInfo(User user, String password, String payName) {
		PayInfo info = new PayInfo();
		info.setUsername(user.getUsername());
		info.setPayPass(password);
		info.setPayName(payName);
		return info;
	}

	/**
	 * The copy is made under the store's lock, so later writes to the store do not change what the
	 * test compares.
	 */
	private Map<String, Object> pay(User user) {
		synchronized (backend.store) {
			return new HashMap<String, Object>(backend.store.payInfos.get(user.getUsername()));
		}
	}

	private static void type(Activity activity, Object... idsAndTexts) {
		// Arguments alternate view id and text; an odd count fails on the missing text.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String screen(Activity activity) {
		// All text in the activity's window, read from its decor view.
		return texts(activity.getWindow().getDecorView());
	}
}
