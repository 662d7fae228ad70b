/*
 * ID-card verification screen: tapping the front or back image records the side in photoTarget and
 * opens a popup offering the gallery or the camera. The chosen picture goes through the system
 * crop activity. onActivityResult then shows the cropped bitmap on that side and appends it, with
 * its UserAuthData type, to photoItems. Submit starts one UploadPhoto task per stored item, and
 * each task compresses the bitmap to JPEG and sends it with the current username through
 * UserApi.uploadPhoto.
 */
package com.peldatro.ui;

import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserAuthData;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.PopupMenu;
import com.peldatro.ui.widgets.PopupMenu.OnMenuItemClickListener;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 身份认证
 */
public class CenterIdentityVerify extends BaseActivity {

	private ImageButton backButton;
	private ImageView idCardFrontView, idCardBackView;
	private Button submitButton;
	private List photoViews;// 图片ImageView组
	/**
	 * Request codes for startActivityForResult; NONE also serves as the resultCode check in
	 * onActivityResult, where 0 matches Activity.RESULT_CANCELED.
	 */
	public final static int NONE = 0; // 没有选择拍摄的照片
	public final static int PHOTOHRAPH = 1;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 3;// 结果
	public final static String IMAGE_UNSPECIFIED = "image/*";// 类型

	/**
	 * Which side the next cropped photo belongs to: 1 is the front and 2 the back, set by the
	 * image click handlers before the popup opens.
	 */
	int photoTarget = 0;

	/**
	 * Each entry is a map holding photo (a Bitmap) and type (a UserAuthData constant). Picking the
	 * same side again appends another entry rather than replacing the first, and submit uploads
	 * every entry.
	 */
	List photoItems = new ArrayList();// 保存已拍照的图件
	
	/**
	 * 获取拍照后照片存放路径
	 * 
	 * @return 返回存放路径
	 */
	public static String getPhotoDir() {
		String path = null;
		try {
			// If reading external storage throws, the app cache directory is used instead with the
			// same subpath. The returned path ends in a slash so callers can append a file name.
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCar/photo/";
		} catch (Exception e) {
			path = App.getContext().getCacheDir().getAbsolutePath() + "/ShareCar/photo/";
		}

		return path;
	}

	/**
	 * 裁剪图片
	 */
	private void cropPhoto(Uri uri) {
		// 启动android自带的裁剪功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置可显示的VIEW可剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		// With return-data set, the cropped bitmap comes back in the result extras under data,
		// which the PHOTORESOULT branch reads.
		intent.putExtra("return-data", true);
		// 启动拍照裁剪
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		// Cancelled results stop here, so backing out of the camera, gallery or crop leaves
		// photoItems unchanged.
		if (resultCode == NONE)
			return;
		// Handled before the data null check because a camera capture written to EXTRA_OUTPUT can
		// return without an Intent. The tmp path here must name the same file the camera request
		// wrote under getPhotoDir().
		if (requestCode == PHOTOHRAPH) {
			// 裁剪拍照得到的临时文件

			File photoFile = new File(Environment.getExternalStorageDirectory() + "/ShareCar/photo" + "/tmp");
			System.out.println("------------------------" + photoFile.getPath());
			cropPhoto(Uri.fromFile(photoFile));

		}

		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// Gallery picks arrive as a content Uri in data and are cropped the same way as camera
			// shots.
			cropPhoto(data.getData());

		}
		// 处理裁剪返回数据
		if (requestCode == PHOTORESOULT) {
			// The cropped bitmap is shown and stored only when photoTarget is 1 or 2; with the
			// initial 0 it is ignored.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				// 压缩图像
				photo = ImageUtils.compressBitmap(photo);

				// 设置图件
				if (this.photoTarget == 1) {

					idCardFrontView.setImageBitmap(photo);

					Map map = new HashMap();
					map.put("photo", photo);
					map.put("type", UserAuthData.ID_CARD_PICA);
					this.photoItems.add(map);

				} else if (this.photoTarget == 2) {
					idCardBackView.setImageBitmap(photo);

					Map map = new HashMap();
					map.put("photo", photo);
					map.put("type", UserAuthData.ID_CARD_PICB);
					this.photoItems.add(map);

				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_identity);

		photoViews = new ArrayList();
		submitButton = (Button) findViewById(R.id.me_idcard_info_submit_btn);
		backButton = (ImageButton) findViewById(R.id.me_header_back);
		idCardFrontView = (ImageView) findViewById(R.id.me_upload_photo_front_view);
		photoViews.add(idCardFrontView);
		idCardBackView = (ImageView) findViewById(R.id.me_upload_photo_back_view);
		photoViews.add(idCardBackView);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		idCardFrontView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoTarget = 1;
				String[] items = { "本地相册", "相机拍照" };
				int ysize = getWindowManager().getDefaultDisplay().getHeight();
				PopupMenu dialog = new PopupMenu(CenterIdentityVerify.this, ysize);
				dialog.setItems(items, new OnPupupMenuHeadClickListener(CenterIdentityVerify.this));
				dialog.setTitle("图片选择");
				dialog.show(v);
			}
		});

		idCardBackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoTarget = 2;
				String[] items = { "本地相册", "相机拍照" };
				int ysize = getWindowManager().getDefaultDisplay().getHeight();
				PopupMenu dialog = new PopupMenu(CenterIdentityVerify.this, ysize);
				dialog.setItems(items, new OnPupupMenuHeadClickListener(CenterIdentityVerify.this));
				dialog.setTitle("图片选择");
				dialog.show(v);
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each stored item gets its own UploadPhoto task and progress dialog; with nothing
				// stored, a toast asks for a photo instead.
				if (photoItems.size() > 0) {

					for (int i = 0; i < photoItems.size(); i++) {
						new UploadPhoto(CenterIdentityVerify.this).execute((Map) photoItems.get(i));
					}

				} else {
					Toast.makeText(CenterIdentityVerify.this, "请选择上传的照片", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * 照片弹出菜单点击事件
	 */
	class OnPupupMenuHeadClickListener implements OnMenuItemClickListener {
		final CenterIdentityVerify activity;

		OnPupupMenuHeadClickListener(CenterIdentityVerify activity) {
			this.activity = activity;
		}

		@Override
		public final void onMenuItemClick(PopupMenu parent, String item) {
			// Dispatch is by item label, so these strings must match the items array built in the
			// click handlers.
			if (item.equals("本地相册")) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				activity.startActivityForResult(intent, PHOTOZOOM);
			} else if (item.equals("相机拍照")) {
				// 打开相机
				// 调用系统拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String photoDirPath = CenterIdentityVerify.getPhotoDir();
				File photoDir = new File(photoDirPath);
				// The photo directory is created before capture so the camera can write the tmp
				// file into it.
				if (!photoDir.exists()) {
					photoDir.mkdirs();
				}
				String filePath = CenterIdentityVerify.getPhotoDir() + "tmp";// 照片命名
				File savePhotoFile = new File(filePath);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(savePhotoFile));// 保存文件路径
				System.out.println("=============" + Environment.getExternalStorageDirectory());
				activity.startActivityForResult(intent, PHOTOHRAPH);

			}

			// The popup is dismissed for either choice, and also for a label that matches neither
			// branch.
			parent.dismiss();
		}

	}

	/***
	 * 
	 * 上传照片
	 * 
	 */
	class UploadPhoto extends AsyncTask<Map, String, RequestResult> {

		ProgressDialogStyle progressDialog;
		final CenterIdentityVerify activity;

		UploadPhoto(CenterIdentityVerify activity) {
			this.activity = activity;
			this.progressDialog = ProgressDialogStyle.show(activity);
		}

		@Override
		protected RequestResult doInBackground(Map... params) {
			UserApi api = new UserApi();

			// 获取数据
			Bitmap photo = (Bitmap) params[0].get("photo");
			// The type was stored as an int constant and is unboxed here; onActivityResult fills
			// in both keys.
			int photoType = (Integer) params[0].get("type");
			byte[] photobyte = ImageUtils.compressToBytes(photo, Bitmap.CompressFormat.JPEG, 450);

			return api.uploadPhoto(App.getCurrentUser().getUsername(), photobyte, photoType);

		}

		@Override
		protected void onPostExecute(RequestResult requestResult) {
			// Only a non-null, correct result shows the server message; anything else shows a
			// generic upload failure.
			if (requestResult != null && requestResult.isCorrect()) {
				Toast.makeText(activity, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
			}

			this.progressDialog.dismiss();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在上传资料...");
			progressDialog.show();
		}

	}
}
