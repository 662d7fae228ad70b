/*
 * Shows the car owner's car model, colour, seat count and plate number, loads them from the server
 * when the screen is created, and lets each one be edited in a text dialog. onCreate binds the
 * views and gives each row a click listener that opens TextEditDialog with the row's current label
 * as its starting text, then starts GetInfo. Confirming a dialog builds a CarOwner holding only
 * the edited field, updates the row's label at once, and hands the object to UpDateInfo.
 * UpDateInfo adds the current username and sends the object through UserApi off the main thread.
 * Both tasks show a progress dialog while they run and close it in onPostExecute.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.CarOwner;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.ui.widgets.TextEditDialog;

/**
 * 个人资料
 *
 */

public class CenterCarownerInfoActivity extends BaseActivity{

	private ImageButton backButton;
	private LinearLayout carNameLayout;
	private LinearLayout carColourLayout;
	private LinearLayout seatLayout;
	private LinearLayout carNumLayout;
	private LinearLayout photoLayout;
	/**
	 * GetInfo writes these labels after loading and the edit dialogs write them after a confirmed
	 * edit; their text is also each dialog's starting value.
	 */
	TextView carNameText;
	TextView carColourText;
	TextView seatText;
	TextView carNumText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carowner_center_info);
		
		backButton=(ImageButton)findViewById(R.id.btn_back);
		carNameLayout=(LinearLayout)findViewById(R.id.ll_carname);
		carColourLayout=(LinearLayout)findViewById(R.id.ll_carcolour);
		seatLayout=(LinearLayout)findViewById(R.id.ll_seat);
		carNumLayout=(LinearLayout)findViewById(R.id.ll_carnum);
		photoLayout=(LinearLayout)findViewById(R.id.ll_photo);
		carNameText=(TextView)findViewById(R.id.tv_carName);
		carColourText=(TextView)findViewById(R.id.tv_carColour);
		seatText=(TextView)findViewById(R.id.tv_seat);
		carNumText=(TextView)findViewById(R.id.tv_carNum);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		carNameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// fieldKey is fixed for each row, so in this listener only the model branch of the
				// chain below runs; each row's listener repeats the same chain.
				final String fieldKey = "model";
				TextEditDialog.showEditDialog(CenterCarownerInfoActivity.this, "车型", carNameText.getText().toString(), 
						new DialogInterface.OnClickListener() {
					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String value = ((TextEditDialog) dialog).getInputText();
								
								CarOwner owner=new CarOwner();
								if(fieldKey.equals("model")){
									owner.setCarName(value);
									// The label changes as soon as OK is pressed, before the
									// server answers; the outcome is reported only by UpDateInfo's
									// toast.
									carNameText.setText(value);
								}else if(fieldKey.equals("color")){
									owner.setCarColour(value);
									carColourText.setText(value);
								}else if(fieldKey.equals("seat")){
									owner.setSeat(Integer.parseInt(value));
									seatText.setText(value);
								}else if(fieldKey.equals("number")){
									owner.setCarNum(value);
									carNumText.setText(value);
								}
								// A new task is made for each edit because an AsyncTask instance
								// can execute only once; its constructor already creates the
								// progress dialog.
								new UpDateInfo().execute(owner);
								
								dialog.dismiss();	
							}
						}, 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
					
						},InputType.TYPE_CLASS_TEXT);
			}
		});
		
		carColourLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same flow as the model row; with fieldKey "color", only the colour branch sets
				// the CarOwner and the label.
				final String fieldKey = "color";
				TextEditDialog.showEditDialog(CenterCarownerInfoActivity.this, "颜色", carColourText.getText().toString(), 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String value = ((TextEditDialog) dialog).getInputText();
								
								CarOwner owner=new CarOwner();
								if(fieldKey.equals("model")){
									owner.setCarName(value);
									carNameText.setText(value);
								}else if(fieldKey.equals("color")){
									owner.setCarColour(value);
									carColourText.setText(value);
								}else if(fieldKey.equals("seat")){
									owner.setSeat(Integer.parseInt(value));
									seatText.setText(value);
								}else if(fieldKey.equals("number")){
									owner.setCarNum(value);
									carNumText.setText(value);
								}
								new UpDateInfo().execute(owner);
								
								dialog.dismiss();
							}
						}, 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						},InputType.TYPE_CLASS_TEXT);
			}
		});
		
		seatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String fieldKey = "seat";
				// The seat dialog uses TYPE_CLASS_NUMBER so the keyboard offers digits, and the
				// confirmed value is parsed to an int, e.g. "5" gives setSeat(5).
				TextEditDialog.showEditDialog(CenterCarownerInfoActivity.this, "座位", seatText.getText().toString(), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String value = ((TextEditDialog) dialog).getInputText();
								
								CarOwner owner=new CarOwner();
								if(fieldKey.equals("model")){
									owner.setCarName(value);
									carNameText.setText(value);
								}else if(fieldKey.equals("color")){
									owner.setCarColour(value);
									carColourText.setText(value);
								}else if(fieldKey.equals("seat")){
									// Seat must be a whole number. Other text, e.g. empty input,
									// is refused before any request is made and the dialog stays.
									try {
										owner.setSeat(Integer.parseInt(value));
									} catch (NumberFormatException e) {
										Toast.makeText(CenterCarownerInfoActivity.this, "请输入正确的座位数", Toast.LENGTH_SHORT).show();
										return;
									}
									seatText.setText(value);
								}else if(fieldKey.equals("number")){
									owner.setCarNum(value);
									carNumText.setText(value);
								}
								new UpDateInfo().execute(owner);
								
								dialog.dismiss();
							}
						}, 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						},InputType.TYPE_CLASS_NUMBER);
			}
		});
		
		carNumLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plate number row: same flow, only the number branch runs, and the text is sent
				// exactly as entered.
				final String fieldKey = "number";
				TextEditDialog.showEditDialog(CenterCarownerInfoActivity.this, "车牌号", carNumText.getText().toString(), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String value = ((TextEditDialog) dialog).getInputText();
								
								CarOwner owner=new CarOwner();
								if(fieldKey.equals("model")){
									owner.setCarName(value);
									carNameText.setText(value);
								}else if(fieldKey.equals("color")){
									owner.setCarColour(value);
									carColourText.setText(value);
								}else if(fieldKey.equals("seat")){
									owner.setSeat(Integer.parseInt(value));
									seatText.setText(value);
								}else if(fieldKey.equals("number")){
									owner.setCarNum(value);
									carNumText.setText(value);
								}
								new UpDateInfo().execute(owner);
								
								dialog.dismiss();
							}
						}, 
						new DialogInterface.OnClickListener() {
		
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
					
						},InputType.TYPE_CLASS_TEXT);
			}
		});
		
		photoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The photo row opens CarPhotoActivity instead of an edit dialog.
				Intent intent=new Intent();
				intent.setClass(CenterCarownerInfoActivity.this,CarPhotoActivity.class);
				startActivity(intent);
			}
		});
		
		// Loading starts once per creation of the activity; onResume below does not reload.
		new GetInfo().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Sends one partial CarOwner to the server; callers pass exactly one object, which is read as
	 * owners[0].
	 */
	class UpDateInfo extends AsyncTask<CarOwner,Integer,Object>{
		
		ProgressDialogStyle progressDialog;
		 
		public UpDateInfo(){
			super();
			// The progress dialog is created while the task is constructed on the main thread,
			// then given its message and shown in onPreExecute.
			progressDialog=ProgressDialogStyle.show(CenterCarownerInfoActivity.this);
		}

		@Override
		protected Object doInBackground(CarOwner... owners) {
			UserApi api=new UserApi();
			// The username identifies whose record to update, since the caller fills in only the
			// edited field.
			owners[0].setUsername(App.getCurrentUser().getUsername());
			RequestResult result=api.updCarowner(owners[0]);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult r=(RequestResult)result;
			r.isCorrect();
			// The server's message is shown whether or not the update succeeded.
			Toast.makeText(CenterCarownerInfoActivity.this, r.getMsg(),
					Toast.LENGTH_SHORT).show();
			progressDialog.dismiss(); 
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在上传资料...");
	        progressDialog.show();
		}
	}
	
	/**
	 * Fetches the current user's car-owner record and fills the four labels.
	 */
	class GetInfo extends AsyncTask<Integer,Integer,Object>{
		
		ProgressDialogStyle progressDialog;
		 
		public GetInfo(){
			super();
			progressDialog=ProgressDialogStyle.show(CenterCarownerInfoActivity.this);
		}

		@Override
		protected Object doInBackground(Integer... integers) {
			UserApi api=new UserApi();
			RequestResult result=api.getCarowner(App.getCurrentUser().getUsername());
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult r=(RequestResult)result;
			// When the result is null or not correct, the labels keep their current text and only
			// the progress dialog is closed.
			if(r!=null&&r.isCorrect()){
				CarOwner owner=(CarOwner)r.getObj("carOwner");
				carNameText.setText(owner.getCarName());
				carColourText.setText(owner.getCarColour());
				// The seat is an int, so the string concatenation converts it, e.g. 4 becomes "4".
				seatText.setText(""+owner.getSeat());
				carNumText.setText(owner.getCarNum());
			}
			progressDialog.dismiss(); 
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在获取资料...");
	        progressDialog.show();
		}

	}
}
