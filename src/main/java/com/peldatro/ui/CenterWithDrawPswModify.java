/*
 * Changes the current user's withdrawal password after they answer the two security questions
 * stored on the server. onCreate wires the submit button and at once starts a background load
 * through PayApi.isPayInfo, whose "payMap" supplies the question texts. Submit checks that all
 * four fields are non-empty and that the two passwords match. It then sends the answers and new
 * password with updPayPsw on a worker thread, and on a correct result closes the screen with the
 * server's message.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.PayInfo;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PayApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.Map;

public class CenterWithDrawPswModify extends BaseActivity {
	private Button submitButton;
	private ImageButton backButton;
	EditText newPswInput;
	EditText confirmPswInput;
	EditText answer1Input;
	EditText answer2Input;
	TextView issue1Text;
	TextView issue2Text;
	ProgressDialogStyle progressDialog;
	/**
	 * Set on the worker thread and read by the runnable it posts afterwards, so the callback sees
	 * that request's result.
	 */
	RequestResult result = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_modify_psw);
		
		submitButton = (Button) findViewById(R.id.upload_button);
		newPswInput = (EditText) findViewById(R.id.new_pwd_in_forget_pwd_with_code);
		confirmPswInput = (EditText) findViewById(R.id.new_pwd_confirm);
		issue1Text = (TextView) findViewById(R.id.issue_one);
		answer1Input = (EditText) findViewById(R.id.answer_one);
		issue2Text = (TextView) findViewById(R.id.issue_two);
		answer2Input = (EditText) findViewById(R.id.answer_two);
		backButton = (ImageButton) findViewById(R.id.top_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String newPsw = newPswInput.getText().toString();
				String confirmPsw = confirmPswInput.getText().toString();
				String answer1 = answer1Input.getText().toString();
				String answer2 = answer2Input.getText().toString();
				// Example: entries "abc" and "abd" fail the equals check and get the same prompt
				// toast as an empty field.
				if (newPsw.length()>0&&confirmPsw.length()>0
						&&answer1.length()>0&&answer2.length()>0&&
						newPsw.equals(confirmPsw)) {
					// Only the answers and the new password are sent; the question texts are shown
					// to the user but not submitted.
					final PayInfo info = new PayInfo();
					info.setUsername(App.getCurrentUser().getUsername());
					info.setAnswer1(answer1Input.getText().toString());
					info.setAnswer2(answer2Input.getText().toString());
					info.setPayPass(newPswInput.getText().toString());
					progressDialog = ProgressDialogStyle.show(CenterWithDrawPswModify.this);
					progressDialog.setMessage("正在上传资料");
					new Thread(new Runnable() {
						@Override
						public void run() {
							PayApi api = new PayApi();
							result = api.updPayPsw(info);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// On failure only the dialog is dismissed, and the fields keep
									// their input for another try.
									if(result!=null&&result.isCorrect()){
										finish();
										Toast.makeText(CenterWithDrawPswModify.this,
												result.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					progressDialog.show();
				}else{
					Toast.makeText(CenterWithDrawPswModify.this, "请输入完整信息后提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The question load runs once per creation of the activity; onResume does not repeat it.
		progressDialog = ProgressDialogStyle.show(CenterWithDrawPswModify.this);
		progressDialog.setMessage("正在获取数据");
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				PayApi api = new PayApi();
				final Map payMap = (Map) api.isPayInfo(App.getCurrentUser().getUsername()).getObj("payMap");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Both questions must be present, otherwise the labels keep the text they
						// had before the load.
						if(payMap!=null&&payMap.get("issue1")!=null&&payMap.get("issue2")!=null){
							issue1Text.setText(payMap.get("issue1").toString());
							issue2Text.setText(payMap.get("issue2").toString());
						}
						progressDialog.dismiss();
					}
				});
			}
		}).start();
		progressDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
