/*
 * Runs a top-up screen that charges a chosen amount through the Alipay client. On creation a
 * background thread fetches the merchant settings into `payInfo` and the app cache. The user picks
 * an amount, which sets `subject`, `body` and `totalFee`. `AliPayTask` then builds the order
 * string off the UI thread, registers the order with the server, signs it and hands it with
 * `handler` to `AlipayPayer`. `handler` later parses the returned result text, checks its
 * signature and shows success or failure. On success it sets a preference flag asking for a
 * balance refresh.
 */
package com.peldatro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PayApi;
import com.peldatro.hessian.UserApi;
import com.peldatro.pay.AlipayPayer;
import com.peldatro.pay.ApkUpdater;
import com.peldatro.pay.PayResultVerifier;
import com.peldatro.pay.RsaSignUtil;
import com.peldatro.pay.Util;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.PrefsWrapper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class CenterAliPay extends BaseActivity{

	private ProgressDialog progressDialog = null;
	private Button payButton;
	private ImageButton backButton;
	Button amountButton;
	/**
	 * Written by the fetch thread started in onCreate and read on the AsyncTask worker and UI
	 * threads, so it is volatile; it stays null until that fetch finishes, and a pay press before
	 * then ends in the "load failed" toast.
	 */
	volatile Map payInfo = null;
	String subject;
	String body;
	String totalFee;
	static String appName = "HuaBa";
	String orderInfo;

	/**
	 * Receives the payment result passed back through `AlipayPayer`; only `what == 1` is handled,
	 * and any other message just reaches `super.handleMessage`.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {

			String strRet = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				dismissProgressDialog();
				String appTag = appName;
				// 对支付结果进行处理
				try {
					// 解析返回结果中的交易状态码
					String tradeStatus = "resultStatus={";
					// The status is cut out between the two markers, e.g.
					// "resultStatus={9000};memo={...}" starts 14 characters (the length of
					// "resultStatus={") after the match and yields "9000"; a missing "};memo="
					// gives an end index of -1, so substring throws and the catch below shows the
					// raw text.
					int imei = strRet.indexOf("resultStatus=");
					String dataOrign = strRet;
					String result = dataOrign.substring(imei + tradeStatus.length(), dataOrign.indexOf("};memo="));
					tradeStatus = result;
					// 先验签
					PayResultVerifier payResultVerifier = new PayResultVerifier(strRet);
					// A verifier result of 1 takes the signature-failure branch, and then the
					// status code is never looked at.
					if (payResultVerifier.verifyResult() == 1) {
						Util.showAlertDialog(CenterAliPay.this, "提示", getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
					} else {
						if (tradeStatus.equals("9000"))
						{
							// 判断resultStatus 为“9000”则代表支付成功
							Util.showAlertDialog(CenterAliPay.this, "提示", "支付成功。",	R.drawable.icon);
							// The flag is written only for status "9000", so other screens refresh
							// the balance only after a confirmed payment.
							PrefsWrapper preferences = new PrefsWrapper(CenterAliPay.this);
							preferences.putBoolean("need_update_balance",true);
							preferences.close();
						}
						else
						{
							// 判断resultStatus 为非“9000”则代表可能支付失败
							Util.showAlertDialog(CenterAliPay.this, "提示", "支付失败。", R.drawable.icon);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or verify failure falls back to showing the whole unparsed result
					// string to the user.
					Util.showAlertDialog(CenterAliPay.this, "提示", strRet, R.drawable.icon);
				}
			}
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
				e.printStackTrace();
		}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建并开启更新程序
		new ApkUpdater(CenterAliPay.this).checkUpdate();
		setContentView(R.layout.centeralipay);
		amountButton = (Button) findViewById(R.id.amountButton);
		payButton = (Button) findViewById(R.id.payButton);
		backButton = (ImageButton) findViewById(R.id.backbutton);
		// Runs off the UI thread because `PayApi` is a remote call; the result is kept both in
		// this field and in the app-wide cache under "payInfo".
		new Thread(new Runnable() {
			public void run() {
				RequestResult result = new PayApi().getAliPayInfo();
				payInfo = (Map) result.getObj("payInfo");
				App.getCache().put("payInfo", payInfo);
			}
		}).start();

		backButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				onBackPressed();
			}

		});

	amountButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CenterAliPay.this);
			builder.setTitle("选择充值金额")
			.setItems(new String[] { "5元", "10元","30元","50元","100元","200元" }, new DialogInterface.OnClickListener() {
						// The list index picks all three order fields together, e.g. `which = 2`
						// gives subject "充值30元", body "30元" and totalFee "30", and the button then
						// shows the body text.
						public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									subject = "充值5元";
									body = "5元";
									totalFee = "5";
									break;
								case 1:
									subject = "充值10元";
									body = "10元";
									totalFee = "10";
									break;
								case 2:
									subject = "充值30元";
									body = "30元";
									totalFee = "30";
									break;
								case 3:
									subject = "充值50元";
									body = "50元";
									totalFee = "50";
									break;
								case 4:
									subject = "充值100元";
									body = "100元";
									totalFee = "100";
									break;
								case 5:
									subject = "充值200元";
									body = "200元";
									totalFee = "200";
									break;
								default:
									break;
								}
								amountButton.setText(body);
								
							}
						});

			builder.show();
		}
	});
		
	payButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				// All three fields are set only by the amount dialog, so this blocks paying before
				// an amount has been picked.
				if (subject == null || body == null || totalFee == null)
				{
					Toast.makeText(CenterAliPay.this, "请选择金额.!", Toast.LENGTH_SHORT).show();
					return;
				}
				new AliPayTask().execute(new String[0]);
			}
		});

	}

	/**
	 * Shows a progress dialog, builds `orderInfo` in the background, then signs and starts the
	 * payment on the UI thread in onPostExecute.
	 */
	class AliPayTask extends AsyncTask {

		ProgressDialogStyle progressDialog = new ProgressDialogStyle(CenterAliPay.this);

		protected void onPreExecute() {
			 progressDialog= ProgressDialogStyle.show(CenterAliPay.this);
			 progressDialog.setMessage("Loding...");
			 progressDialog.show();
		}

		/**
		 * `buildOrderInfo` makes a server call, so it must run here and not on the UI thread.
		 */
		protected Object doInBackground(Object... object) {
			// Without the merchant settings (not fetched yet, or the fetch failed) there is no order.
			orderInfo = payInfo == null ? "" : buildOrderInfo();

			return null;
		}

		protected void onPostExecute(Object object) {
			// A false return from the update check stops the payment and only closes the dialog.
			boolean isUpdated = new ApkUpdater(CenterAliPay.this).checkUpdate();
			if(!isUpdated){
				progressDialog.dismiss();
				return;
			}
			boolean isValidAccount = true;
			// Partner and seller are only checked when settings were loaded; with null `payInfo`,
			// `orderInfo` is empty and the empty check below handles it.
			if (payInfo != null) 
			{
				String partner = payInfo.get("PARTNER").toString();

				String seller = payInfo.get("SELLER").toString();
				if ((partner == null || partner.length() <= 0)
						|| (seller == null || seller.length() <= 0))
				{
					isValidAccount = false;
				}
			}
			if (!isValidAccount) 
			{
				Util.showAlertDialog(CenterAliPay.this, "提示", "缺少partner或者seller", R.drawable.icon);
			} 
			else 
			{
				try 
				{
					// An empty order means either that the settings were missing or that the
					// server refused to register the order.
					if (orderInfo.equals(""))
					{
						Toast.makeText(CenterAliPay.this, "加载信息失败,请重试.!",Toast.LENGTH_SHORT).show();
						 progressDialog.dismiss();
						return;
					}
					getSignType();
					// 对订单做RSA 签名
					String sign = sign(orderInfo);
					Log.v("sign:",sign);
					
					// 仅需对sign 做URL编码
					sign = URLEncoder.encode(sign);
					// 完整的符合支付宝参数规范的订单信息
					final String payInfo = orderInfo + "&sign=\"" + sign
							+ "\"&" + getSignType();
					Log.v("orderInfo:",payInfo);
					// 发起支付
					boolean verifyResult = new AlipayPayer().pay(payInfo,handler, CenterAliPay.this);
				
					// This clears the activity-level dialog field, not this task's own dialog,
					// which is closed below in every case that gets past the checks.
					if (verifyResult)
					{
						dismissProgressDialog();
					}
				}
				catch (Exception e)
				{
					// A failure while signing or starting the payment shows a toast, and the
					// dialog is still closed afterwards.
					Toast.makeText(CenterAliPay.this, R.string.remote_call_failed,Toast.LENGTH_SHORT).show();
				}	
				progressDialog.dismiss();
			}	
		}
	};

	/**
	 * 创建订单信息
	 */
	final String buildOrderInfo() {
		String strOrderInfo = "";
		// 生成订单号
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
		Date currentDate = new Date();
		
		Random random = new Random();
		String strRandom = random.nextInt()+"";
		String orderno = dateFormat.format(currentDate)+strRandom;
		// The order number is the 10-digit MMddHHmmss stamp plus a random int, cut to 15
		// characters, e.g. "0314153045" + "-123456789" becomes "0314153045-1234".
		orderno = orderno.substring(0, 15);
		// 签约合作者身份ID
		strOrderInfo += "partner=" + "\"" + payInfo.get("PARTNER").toString() + "\"";
		// 签约卖家支付宝账号
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + payInfo.get("SELLER").toString()+ "\"";
		// 商户网站唯一订单号
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + orderno + "\"";
		// 商品名称
		strOrderInfo += "&";
		// The subject carries the current username after a comma, so the order can be tied to the
		// account.
		strOrderInfo += "subject=" + "\"" + subject + "," + App.getCurrentUser().getUsername() + "\"";
		// 商品详情
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + body + "\"";
		// 商品金额
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + totalFee + "\"";
		// 服务器异步通知页面路径
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\""+ payInfo.get("ALIPAY_ACTION").toString()+ "\"";
		// The order number and fee are registered with the server before payment; if that call is
		// not correct, an empty string is returned and the task treats it as a load failure.
		boolean addAmountSuccess = new UserApi().aliPay(App.getCurrentUser().getUsername(), orderno, totalFee).isCorrect();
		strOrderInfo = addAmountSuccess ? strOrderInfo : (""); 

		return strOrderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	final String sign(String content) {
		// Needs `payInfo` to be loaded; the task only reaches this after a non-empty order, which
		// in turn needed `payInfo`.
		return RsaSignUtil.sign(content, payInfo.get("RSA_PRIVATE").toString());
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	static String getSignType() {
		// Appended after the sign parameter, so the final string ends with
		// sign="…"&sign_type="RSA".
		String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
		return getSignType;
	}

	/**
	 * Turns a dialog cancel into a back-key press on the given activity, passing a null KeyEvent.
	 */
	public static class AlixOnCancelListener implements OnCancelListener {
		Activity activity;
		public AlixOnCancelListener(Activity activity) {
			super();
			this.activity=activity;
		}
		public void onCancel(DialogInterface dialogInterface) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	final void dismissProgressDialog()
	{
		try 
		{		
			// The null guard and the reset to null make a second call do nothing, and any
			// exception while dismissing is only logged.
			if (progressDialog != null) 
			{
				progressDialog.dismiss();
				progressDialog=null;	
			}			
		} 
		catch (Exception e) 
		{
			 e.printStackTrace();
		}
	}	
}
