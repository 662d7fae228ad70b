/*
 * Help and support menu: the back button closes the screen, four rows each open their own
 * activity, and the check-update row runs UpdataTask. UpdataTask fetches the latest Version
 * through PublicApi off the main thread and compares its code with the installed version code. It
 * then shows either an up-to-date dialog or an update dialog whose update button opens the
 * server's apk_url with ACTION_VIEW.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.Version;
import com.peldatro.hessian.PublicApi;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;

public class CenterHelpSupport extends BaseActivity {
	private LinearLayout feedbackLayout;
	private LinearLayout protocolLayout;
	private LinearLayout faqLayout;
	private LinearLayout contactLayout;
	private ImageButton backButton;
	private LinearLayout checkUpdateLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_help);

		checkUpdateLayout = (LinearLayout) findViewById(R.id.me_check_update);
		backButton = (ImageButton) findViewById(R.id.me_header_back);
		feedbackLayout = (LinearLayout) findViewById(R.id.me_feedback);
		protocolLayout = (LinearLayout) findViewById(R.id.me_protocol);
		faqLayout = (LinearLayout) findViewById(R.id.me_faq);
		contactLayout = (LinearLayout) findViewById(R.id.me_contact);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 检查软件更新
		checkUpdateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is built on every tap because an AsyncTask instance can be executed
				// only once.
				new UpdataTask(CenterHelpSupport.this).execute();

			}
		});

		feedbackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CenterHelpSupport.this, CenterFeedBack.class);
				startActivity(intent);
			}
		});

		protocolLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CenterHelpSupport.this, CenterProtocolActivity.class);
				startActivity(intent);
			}
		});

		faqLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CenterHelpSupport.this, CenterFAQActivity.class);
				startActivity(intent);
			}
		});

		contactLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CenterHelpSupport.this, CenterContactStaff.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 检测新更新
	 * 
	 */
	class UpdataTask extends AsyncTask<Void, String, RequestResult> {
		private ProgressDialogStyle progressDialog = null;
		final CenterHelpSupport activity;

		UpdataTask(CenterHelpSupport activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(activity);
			progressDialog.setMessage("正在检测是否有新版本...");
			progressDialog.show();

		}

		@Override
		protected RequestResult doInBackground(Void... params) {
			PublicApi api = new PublicApi();
			return api.getVersion();
		}

		@Override
		protected void onPostExecute(RequestResult result) {
			// The progress dialog is closed first, so it is gone before any result dialog appears.
			progressDialog.dismiss();

			// When the result is not correct no dialog is shown, so the check ends silently once
			// the progress dialog closes.
			if (result.isCorrect()) {

				// 服务器上当前最新版本

				Version version = (Version) result.getObj("version");
				// For example, installed code 5 with server code 5 or 4 gives the up-to-date
				// message, while server code 6 gives the update prompt.
				int currentVersion = CommonUtils.getAppVersionCode(activity);
				// The server code is compared with the installed version code. An equal code shows
				// the up-to-date dialog; only a higher code offers an update.
				if (version.getCode() == currentVersion) {
					new MsgDialog.Builder(activity).setTitle("检查更新")
							.setMessage("目前使用的版本是最新版本\r\n当前版本：" + CommonUtils.getAppVersionName(activity))
							.setPositiveButton("确定", null).create().show();
				} else if (version.getCode() > currentVersion) {
					// 抓取到的新版本下载链接
					final String apkUrl = result.getString("apk_url");
					// The update action is wired to the negative button, while the positive
					// button, labelled as postponing, just closes the dialog through its null
					// listener.
					new MsgDialog.Builder(activity).setTitle("检查更新")
							.setMessage("是否更新到最新版本!\r\n目前版本是:" + CommonUtils.getAppVersionName(activity) + "\r\n最新版本:"
									+ version.getName() + "\r\n\r\n新版描述:\r\n" + version.getInfo())

							.setPositiveButton("暂不更新", null)
							.setNegativeButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// ACTION_VIEW hands the URL to whichever installed app handles
									// it, so the download itself happens outside this app.
									Uri uri = Uri.parse(apkUrl);
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									activity.startActivity(it);
									dialog.dismiss();
								}
							}).create().show();

				} else {
					// Reached when the server code is lower than the installed one; it shows the
					// same up-to-date message as the equal case.
					new MsgDialog.Builder(activity).setTitle("检查更新")
							.setMessage("目前使用的版本是最新版本\r\n当前版本：" + CommonUtils.getAppVersionName(activity))
							.setPositiveButton("确定", null).create().show();
				}
			}
		}
	}

}
