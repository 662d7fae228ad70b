/*
 * Contact screen with three rows: a call request, and copying the support QQ number or the support
 * email shown on screen to the clipboard. The call row asks for confirmation, then shows a
 * progress dialog and runs UserApi.callContactStaff on a plain thread, passing the current
 * username for both arguments. The worker posts back to the UI thread to close the dialog and adds
 * a failure toast when the result is not correct. The progressDialog field is shared by the click
 * handler, the worker thread and onResume, which closes any dialog still open when the screen
 * comes back.
 */
package com.peldatro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;

public class CenterContactStaff extends BaseActivity{

	private ImageButton backButton;
	private LinearLayout qqLayout;
	private LinearLayout emailLayout;
	private LinearLayout callLayout;
	TextView qqText;
	TextView emailText;
	/**
	 * Assigned each time a call is requested and null until the first request, which is why
	 * onResume and the UI callbacks check it before use.
	 */
	ProgressDialogStyle progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carowner_center_contact);
		
		callLayout=(LinearLayout)findViewById(R.id.ll_call);
		qqLayout=(LinearLayout)findViewById(R.id.ll_qq);
		backButton=(ImageButton)findViewById(R.id.btn_back);
		emailLayout=(LinearLayout)findViewById(R.id.ll_email);
		qqText=(TextView)findViewById(R.id.tv_qq);
		emailText=(TextView)findViewById(R.id.tv_email);
		
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		callLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MsgDialog.showMessageWithActions(CenterContactStaff.this, "操作确认", "本次通话免费，是否确认联系客服？", 
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								progressDialog=ProgressDialogStyle.show(CenterContactStaff.this);
								progressDialog.setMessage("系统正在建立双方的通话连接，可能是陌生号码，请注意接听...");
								// The network call runs off the main thread, and every UI change
								// it makes goes through runOnUiThread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										UserApi api=new UserApi();
										RequestResult result=api.callContactStaff(App.getCurrentUser().getUsername(),App.getCurrentUser().getUsername());
										if(result.isCorrect()){
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(progressDialog!=null){
														progressDialog.dismiss();
													}
												}
											});
										}else{
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(progressDialog!=null){
														progressDialog.dismiss();
														Toast.makeText(CenterContactStaff.this, "呼叫失败", 
																Toast.LENGTH_SHORT).show();
													}
												}
											});
										}
										progressDialog.dismiss();
									}
								}).start();
								// The progress dialog is shown after the thread starts, and the
								// confirmation dialog is closed right after that.
								progressDialog.show();
								dialog.dismiss();
							}
						},
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				
			}
			
			
		});
		
		qqLayout.setOnClickListener(new View.OnClickListener() {
			
			// android.text.ClipboardManager is the deprecated text-only clipboard API, which is
			// why the warning is suppressed.
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				//获取剪贴板管理器：  
				 ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
				 // Copies whatever the label currently shows, so the layout's text decides what
				 // ends up on the clipboard.
				 cm.setText(qqText.getText().toString());
				 Toast.makeText(CenterContactStaff.this, "客服QQ已经复制到剪切板", Toast.LENGTH_SHORT).show();
			}
		});
		
		emailLayout.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				//获取剪贴板管理器：  
				 ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
				 cm.setText(emailText.getText().toString());
				 Toast.makeText(CenterContactStaff.this, "客服Email已经复制到剪切板", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any call progress dialog still open when the screen returns to the foreground.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
	
}
