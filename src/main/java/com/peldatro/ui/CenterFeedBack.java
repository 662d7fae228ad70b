/*
 * Feedback screen: the submit button rejects empty text with a toast, or else starts FeedBackTask
 * with the current username, the text and the device model. The task shows a progress dialog and
 * calls UserApi.userFeedbacks off the main thread. It then reports success, the server's message
 * or a network error, and clears the input only on success.
 */
package com.peldatro.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

public class CenterFeedBack extends BaseActivity {

	// 反馈类型
	private String feedbackType = "opinion";
	/**
	 * Left package-visible so FeedBackTask can clear it through its activity reference after a
	 * successful submit.
	 */
	EditText contentInput;
	private Button submitButton;
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_me_feedback);
		contentInput = (EditText) this.findViewById(R.id.me_opinion_input);
		submitButton = (Button) findViewById(R.id.me_opinion_submit);
		backButton = (ImageButton) findViewById(R.id.me_header_back);
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 初始化提交按钮事件
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = "";
				boolean formCheck = true;

				// 内容
				String opinionContent = contentInput.getText().toString();

				// Only a completely empty string is rejected; text made only of whitespace passes
				// and is sent.
				if (opinionContent.equals("")) {
					msg = "内容不能为空";
					formCheck = false;
				}

				if (!formCheck) {
					Toast.makeText(CenterFeedBack.this, msg, Toast.LENGTH_SHORT).show();
				} else {
					FeedBackTask feedBackTask = new FeedBackTask(CenterFeedBack.this);
					String phoneModel = new Build().MODEL; // 手机型号

					// Argument order matters: doInBackground reads params[0] as the username,
					// params[1] as the content and params[2] as the model. The content is read
					// again from the field here rather than reusing opinionContent.
					feedBackTask.execute(App.getCurrentUser().getUsername(), contentInput.getText().toString(), phoneModel);
				}
			}
		});
	}

	/**
	 * 反馈任务
	 */
	class FeedBackTask extends AsyncTask<String, byte[], RequestResult> {
		ProgressDialogStyle progressDialog;
		final CenterFeedBack activity;

		FeedBackTask(CenterFeedBack activity) {
			this.activity = activity;
			progressDialog = new ProgressDialogStyle(this.activity);
		}

		@Override
		protected void onPreExecute() {
			// Replaces the dialog built in the constructor with the one returned by
			// ProgressDialogStyle.show.
			progressDialog = ProgressDialogStyle.show(activity);

			progressDialog.setMessage("正在请求服务器...");

			progressDialog.show();
		}

		@Override
		protected RequestResult doInBackground(String... params) {
			UserApi api = new UserApi();
			return api.userFeedbacks(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(RequestResult requestResult) {
			// A null result is reported as a network problem; a non-null result that is not
			// correct shows the server's own message.
			if (requestResult != null) {
				if (requestResult.isCorrect()) {
					Toast.makeText(activity, "提交成功，感谢您的支持", Toast.LENGTH_SHORT).show();
					activity.contentInput.setText("");
				} else {
					Toast.makeText(activity, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "网络异常，请检查是否有网络", Toast.LENGTH_SHORT).show();
			}

			progressDialog.dismiss();
		}
	}
}
