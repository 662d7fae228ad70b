/*
 * Sets a first withdrawal password together with two security questions and answers written by the
 * user. Submit requires all six fields to be non-empty and the two password entries to be equal.
 * It then builds a PayInfo with the username, questions, answers and password and sends it with
 * PayApi.updPayInfo on a worker thread. The UI-thread callback closes the screen on a correct
 * result and shows the server's message, first opening CenterExchangeOperate when the launching
 * intent set skip_exchange.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.PayInfo;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PayApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

public class CenterWithDrawPswSetActivity extends BaseActivity {
	private Button submitButton;
	private ImageButton backButton;
	EditText payPswInput;
	EditText confirmPswInput;
	EditText issue1Input;
	EditText answer1Input;
	EditText issue2Input;
	EditText answer2Input;
	ProgressDialogStyle progressDialog;
	/**
	 * Assigned on the worker thread before the UI runnable is posted, which is what makes the
	 * value readable there.
	 */
	RequestResult result = null;
	/**
	 * Read once in onCreate; when true, a successful save leads on to the exchange screen.
	 */
	boolean skipExchange =false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_withdraw_psw_set);
		
		if(getIntent().getExtras()!=null){
			skipExchange = getIntent().getBooleanExtra("skip_exchange",false); 
		}
		
		submitButton = (Button) findViewById(R.id.btn_submit);
		payPswInput = (EditText) findViewById(R.id.et_psw);
		confirmPswInput = (EditText) findViewById(R.id.et_psw_confirm);
		issue1Input = (EditText) findViewById(R.id.et_question1);
		answer1Input = (EditText) findViewById(R.id.et_answer1);
		issue2Input = (EditText) findViewById(R.id.et_question2);
		answer2Input = (EditText) findViewById(R.id.et_answer2);
		backButton = (ImageButton) findViewById(R.id.top_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String payPsw = payPswInput.getText().toString();
				String confirmPsw = confirmPswInput.getText().toString();
				String issue1 = issue1Input.getText().toString();
				String answer1 = answer1Input.getText().toString();
				String issue2 = issue2Input.getText().toString();
				String answer2 = answer2Input.getText().toString();
				// Any empty field, or a mismatch such as "1234" against "1243", falls through to
				// the prompt toast without contacting the server.
				if (payPsw.length()>0&&confirmPsw.length()>0
						&&issue1.length()>0&&answer1.length()>0
						&&issue2.length()>0&&answer2.length()>0&&
						payPsw.equals(confirmPsw)) {
					final PayInfo info = new PayInfo();
					info.setUsername(App.getCurrentUser().getUsername());
					info.setIssue1(issue1Input.getText().toString());
					info.setIssue2(issue2Input.getText().toString());
					info.setAnswer1(answer1Input.getText().toString());
					info.setAnswer2(answer2Input.getText().toString());
					info.setPayPass(payPswInput.getText().toString());
					progressDialog = ProgressDialogStyle.show(CenterWithDrawPswSetActivity.this);
					progressDialog.setMessage("正在上传资料");
					new Thread(new Runnable() {
						@Override
						public void run() {
							PayApi api = new PayApi();
							result = api.updPayInfo(info);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A null or incorrect result keeps the screen open with the
									// entered values; only the dialog is dismissed.
									if(result!=null&&result.isCorrect()){
										if(skipExchange){
											Intent intent = new Intent();
											intent.setClass(CenterWithDrawPswSetActivity.this,
														CenterExchangeOperate.class);
											startActivity(intent);
										}
										finish();
										Toast.makeText(CenterWithDrawPswSetActivity.this,
												result.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					// The callback's dismiss is posted to the UI thread from the worker, so it
					// runs only after this show has completed.
					progressDialog.show();
				}else{
					Toast.makeText(CenterWithDrawPswSetActivity.this, "请输入完整信息后提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
