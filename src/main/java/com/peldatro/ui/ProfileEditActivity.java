/*
 * Shows the current user's avatar, nickname and signature and lets each be changed, with links to
 * the detailed profile and car screens. Changing the avatar is a chain of activity results: a
 * gallery pick or camera shot leads to cropPhoto, and the cropped bitmap goes to UploadHead.
 * Nickname and signature edits update the screen, then pass the dialog to UserInfoEditListener
 * with the field name.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.model.User;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.widgets.PopupMenu;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.ui.widgets.TextEditDialog;

import java.io.File;

/**
 * 编辑个人资料：头像、昵称、签名，并进入详细资料和车辆信息
 */
public class ProfileEditActivity extends BaseActivity {

	/**
	 * NONE equals Activity.RESULT_CANCELED (0) and is compared with result codes. The other three
	 * are request codes for the camera shot, the gallery pick and the crop, in that order.
	 */
	public final static int NONE = 0;
	public final static int PHOTOHRAPH = 1;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 3;// 结果

	private ImageButton backButton;
	private View headLayout, nicknameLayout, signLayout, detailLayout, carLayout;
	ImageView headView;
	TextView nicknameText, signText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit_activity);

		backButton = (ImageButton) findViewById(R.id.btn_back);
		headLayout = findViewById(R.id.profile_edit_head_layout);
		headView = (ImageView) findViewById(R.id.profile_edit_head);
		nicknameLayout = findViewById(R.id.profile_edit_nickname_layout);
		nicknameText = (TextView) findViewById(R.id.profile_edit_nickname);
		signLayout = findViewById(R.id.profile_edit_signtrue_layout);
		signText = (TextView) findViewById(R.id.profile_edit_signtrue);
		detailLayout = findViewById(R.id.profile_edit_private_layout);
		carLayout = findViewById(R.id.car_info_layout);

		final String username = App.getCurrentUser().getUsername();
		UserInfo.setUserHead(username, headView, -1, false);
		nicknameText.setText(App.getCurrentUser().getNickname());
		// 签名取自本地缓存的用户资料，过期时后台刷新
		UserInfo info = UserInfo.getInfoFromDBorServer(username, false, new UserInfo.OnGetInfoListener() {
			@Override
			public void onResult(final UserInfo user) {
				signText.post(new Runnable() {
					@Override
					public void run() {
						signText.setText(user.getSign());
					}
				});
			}
		});
		if (info != null) {
			signText.setText(info.getSign());
		}

		// 车辆信息只对车主显示
		if (App.getCurrentUser().getRole() != User.ROLE_CAROWER) {
			carLayout.setVisibility(View.GONE);
		}

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		headLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] items = { "本地相册", "相机拍照" };
				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				PopupMenu dialog = new PopupMenu(ProfileEditActivity.this, screenHeight);
				dialog.setItems(items, new PopupMenu.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(PopupMenu parent, String item) {
						// Choices are matched by their label text, so these strings must stay
						// identical to the ones in items.
						if (item.equals("本地相册")) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, PHOTOZOOM);
						} else if (item.equals("相机拍照")) {
							// The directory is created first so the camera app can write the shot
							// to the fixed file getPhotoDir() + "tmp", which onActivityResult
							// reads back.
							File photoDir = new File(CenterIdentityVerify.getPhotoDir());
							if (!photoDir.exists()) {
								photoDir.mkdirs();
							}
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CenterIdentityVerify.getPhotoDir() + "tmp")));
							startActivityForResult(intent, PHOTOHRAPH);
						}
						parent.dismiss();
					}
				});
				dialog.setTitle("修改头像");
				dialog.show(v);
			}
		});

		nicknameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog.showEditDialog(ProfileEditActivity.this, "昵称", nicknameText.getText().toString(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String value = ((TextEditDialog) dialog).getInputText();
								nicknameText.setText(value);
								// The nickname is written to the user object and its saved
								// preferences before the dialog is handed to UserInfoEditListener.
								App.getCurrentUser().setNickname(value);
								App.getCurrentUser().saveToPrefs(ProfileEditActivity.this);
								new UserInfoEditListener("nickname", ProfileEditActivity.this).onClick(dialog, which);
							}
						}, new DismissDialogListener(), 1);
			}
		});

		signLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog.showEditDialog(ProfileEditActivity.this, "签名", signText.getText().toString(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Unlike the nickname, the signature is only set on the view here
								// before being handed on.
								signText.setText(((TextEditDialog) dialog).getInputText());
								new UserInfoEditListener("sign", ProfileEditActivity.this).onClick(dialog, which);
							}
						}, new DismissDialogListener(), 1);
			}
		});

		detailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProfileEditActivity.this, UserEditActivity.class));
			}
		});

		carLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProfileEditActivity.this, CenterCarownerInfoActivity.class));
			}
		});
	}

	/**
	 * 裁剪为160x160的头像
	 */
	private void cropPhoto(Uri uri) {
		// Requests a square 1:1 crop scaled to 160 by 160 pixels and returned as a bitmap in the
		// result's "data" extra, which onActivityResult reads under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled step at any stage ends the chain without uploading.
		if (resultCode == NONE)
			return;
		// Handled before the null check because the camera, given EXTRA_OUTPUT, writes to the file
		// and may return no intent data.
		if (requestCode == PHOTOHRAPH) {
			cropPhoto(Uri.fromFile(new File(CenterIdentityVerify.getPhotoDir() + "tmp")));
		}
		if (data == null)
			return;
		if (requestCode == PHOTOZOOM) {
			// The gallery result carries the picked image's URI, which is passed on for cropping.
			cropPhoto(data.getData());
		}
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// Only a non-null bitmap is uploaded; a crop that returned no extras or no bitmap
				// is dropped without a message.
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					new UploadHead().execute(photo);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传头像，成功后保存到本地并通知个人中心刷新头像
	 */
	class UploadHead extends AsyncTask<Bitmap, String, RequestResult> {
		ProgressDialogStyle progressDialog;
		Bitmap photo;

		UploadHead() {
			// Shown as soon as the task is created; onPreExecute then sets the message.
			progressDialog = ProgressDialogStyle.show(ProfileEditActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在上传头像...");
			progressDialog.show();
		}

		@Override
		protected RequestResult doInBackground(Bitmap... params) {
			// Kept in a field so onPostExecute can save and show the same bitmap once the upload
			// succeeds.
			photo = params[0];
			return new UserApi().uploadHead(App.getCurrentUser().getUsername(), photo);
		}

		@Override
		protected void onPostExecute(RequestResult requestResult) {
			progressDialog.dismiss();
			// On success, the bitmap is stored locally and shown, and centerHead is flagged. A
			// null result or an error result only shows the failure toast.
			if (requestResult != null && requestResult.isCorrect()) {
				String username = App.getCurrentUser().getUsername();
				UserInfo.saveHeadToLocal(photo, username, ProfileEditActivity.this);
				headView.setImageBitmap(photo);
				App.getRefreshTag().centerHead = true;
				Toast.makeText(ProfileEditActivity.this, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ProfileEditActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
