/*
 * Top-up form. The amount comes from the checked radio button's label; an account and the pay
 * password are typed in. It sends a type 1 request through PayApi.addWithdrawal on a worker
 * thread. Only a correct result closes the form with the server's message; any other outcome just
 * dismisses the progress dialog.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PayApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.Map;

public class CenterExchangeTopUp extends BaseActivity {
	ProgressDialogStyle progressDialog;
	EditText accountEdit;
	private ImageButton backButton;
	private Button submitButton;
	RadioGroup amountGroup;
	EditText passwordEdit;
	/**
	 * Set by the worker thread and read in the UI-thread callback it posts afterwards.
	 */
	RequestResult result=null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.center_withdraw_topup_layout);

		submitButton = (Button) findViewById(R.id.center_withdraw_btn);
		accountEdit = (EditText) findViewById(R.id.center_withdraw_topup_account_edit);
		passwordEdit = (EditText) findViewById(R.id.center_withdraw_pwd_edit);
		backButton = (ImageButton) findViewById(R.id.center_withdraw_back);
		
		amountGroup=(RadioGroup)findViewById(R.id.center_withdraw_topup_RadioGroup);

		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Both fields must be non-empty; the account and the pay password go with the request.
				if (accountEdit.getText().toString().length() > 0
						&& passwordEdit.getText().toString().length() > 0) {
					// The checked button is looked up by id on each submit, so the amount follows
					// the current selection.
					RadioButton rb = (RadioButton) findViewById(amountGroup
							.getCheckedRadioButtonId());
					// Drops the label's last character, so a label made of "100" plus one unit
					// character yields "100".
					String amount=rb.getText().toString().substring(0, rb.getText().toString().length()-1);
					
					//上送的参数
					final Map<String, Object>map=new HashMap<String, Object>();
					map.put("username", App.getCurrentUser().getUsername());
					map.put("money", amount);
					// Type 1 separates a top-up from a withdrawal (type 0) on the shared
					// addWithdrawal call.
					map.put("type", 1);
					map.put("account", accountEdit.getText().toString());
					// Field text is read again here rather than reused from the check above;
					// nothing changes between the two reads on the UI thread.
					map.put("password", passwordEdit.getText().toString());
					
					progressDialog=ProgressDialogStyle.show(CenterExchangeTopUp.this);
					progressDialog.setMessage("正在操作...");
					new Thread(new Runnable() {
						public void run() {
							PayApi api=new PayApi();
							result=api.addWithdrawal(map);
							runOnUiThread(new Runnable() {
								public void run() {
									// Only a correct result gives feedback; a failed or null
									// result closes the dialog without a message.
									if(result!=null){
										if(result.isCorrect()){
											finish();
											Toast.makeText(CenterExchangeTopUp.this, result.getMsg(), Toast.LENGTH_SHORT).show();
										}
										
									}
									progressDialog.dismiss();
								}
							});
							
						}
					}).start();
					progressDialog.show();
					
				} else {
					Toast.makeText(CenterExchangeTopUp.this, "请输入完整信息后提交",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
