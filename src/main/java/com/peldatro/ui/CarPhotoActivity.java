/*
 * Lets the user view and upload two car photos. onCreate loads the existing photos through GetUrl
 * and makes each image slot open a popup offering gallery or camera. The chosen image comes back
 * through onActivityResult, passes through the system crop activity into a temp file, and is then
 * scaled, shown and queued in selectedPhotos with a slot-specific type code. The upload button
 * starts one UploadPhoto task per queued photo. photoSlot, set by the tap on an image, tells
 * onActivityResult which view and type the cropped picture belongs to.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserAuthData;
import com.peldatro.hessian.HessianUtils;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.PopupMenu;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.ImageUtils;
import com.peldatro.utils.LocalPrefs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarPhotoActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult; NONE is also the result code checked in
	 * onActivityResult, and it equals Activity.RESULT_CANCELED.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 相册
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ImageButton backButton;
	private ImageView photoView1, photoView2;
	private Button uploadButton;
	List photoViews;
	/**
	 * Which image view (1 or 2) the next cropped picture goes to; it is set by the tap before the
	 * picker opens, and 0 means no slot has been chosen yet.
	 */
	int photoSlot = 0;
	int photoType = 0;
	/**
	 * The crop activity writes its output here, and onActivityResult decodes the cropped image
	 * back from this location.
	 */
	Uri tempPhotoUri = Uri.parse("file:///sdcard/car.temp");
	/**
	 * Queue of maps, each holding a "photo" Bitmap and an Integer "type"; every crop appends an
	 * entry, so redoing a slot queues both versions.
	 */
	List selectedPhotos = new ArrayList();

	/**
	 * Builds the ShareCar/photo/ path under external storage and falls back to the app cache
	 * directory if resolving external storage throws. The result ends in a slash, so callers
	 * append file names directly.
	 */
	public static String getPhotoDir() {
		String dir = "";
		try {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/ShareCar/photo/";
		} catch (Exception ex) {
			dir = App.getContext().getCacheDir().getAbsolutePath()
					+ "/ShareCar/photo/";
		}
		return dir;
	}

	/**
	 * Asks a crop activity to write a JPEG to tempPhotoUri instead of returning the bitmap in the
	 * intent; its result arrives as PHOTORESOULT.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				tempPhotoUri);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Handles the three request codes in turn: a camera shot (read from the file the camera was
	 * told to write) and a gallery pick both go to startCrop, and the crop result is decoded,
	 * scaled and assigned to photoSlot. Canceled results are skipped entirely.
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// 用户没有进行有效的设置操作，返回
		if (resultCode != NONE) {
			File cameraFile = new File(
					Environment.getExternalStorageDirectory()
							+ "/ShareCar/photo/" + "tmp");
			// Camera results are handled before the data null check, because the image is in the
			// file rather than in the returned intent.
			if (requestCode == PHOTOHRAPH) {
				System.out.println("------------------------"
						+ cameraFile.getPath());

				startCrop(Uri.fromFile(cameraFile)); // 用户点击了从照相机获取

			}
			if (data != null) {
				// 从相册返回的数据
				if (requestCode == PHOTOZOOM) {
					startCrop(data.getData());
				}
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = null;
						if (tempPhotoUri != null) {
							try {
								InputStream in = getContentResolver().openInputStream(tempPhotoUri);
								bitmap = BitmapFactory.decodeStream(in);
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						// If the stream could not be opened or decoding failed, nothing is shown
						// or queued.
						if (bitmap == null) {
							return;
						}

						bitmap = ImageUtils.scaleBitmap(bitmap);
	
						// 图片显示
						if (photoSlot == 1) {
							photoView1.setImageBitmap(bitmap);
							Map photo = new HashMap();
							photo.put("photo", bitmap);
							photo.put("type", 61); 
							selectedPhotos.add(photo);

						} else if (photoSlot == 2) {
							photoView2.setImageBitmap(bitmap);
							Map photo = new HashMap();
							photo.put("photo", bitmap);
							photo.put("type", 62);
							selectedPhotos.add(photo);
						}
					}
				}

				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carphoto); 
		// photoViews keeps the two image views in slot order, so GetUrl can fill them by list
		// index.
		photoViews = new ArrayList();
		backButton = (ImageButton) findViewById(R.id.btn_back);
		photoView1 = (ImageView) findViewById(R.id.photo1);
		photoViews.add(photoView1);
		photoView2 = (ImageView) findViewById(R.id.photo2);
		photoViews.add(photoView2);
		uploadButton = (Button) findViewById(R.id.btn_ok);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Tapping an image records its slot before opening the picker popup, so the later result
		// lands in that view.
		photoView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photoSlot = 1;
				photoType = 61;
				String[] itemTexts = new String[] { "本地相册", "相机拍照" };
				int windowHeight = getWindowManager().getDefaultDisplay()
						.getHeight();
				PopupMenu menu = new PopupMenu(CarPhotoActivity.this,
						windowHeight);
				menu.setItems(itemTexts,
						new OnPupupMenuHeadClickListener(CarPhotoActivity.this));
				menu.setTitle("图片选择");
				menu.show(v);
			}
		});
		
		photoView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photoSlot = 2;
				photoType = UserAuthData.CARPLATE_PICB;
				String[] itemTexts = new String[] { "本地相册", "相机拍照" };
				int windowHeight = getWindowManager().getDefaultDisplay()
						.getHeight();
				PopupMenu menu = new PopupMenu(CarPhotoActivity.this,
						windowHeight);
				menu.setItems(itemTexts,
						new OnPupupMenuHeadClickListener(CarPhotoActivity.this));
				menu.setTitle("图片选择");
				menu.show(v);
			}
		});

		uploadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each queued photo gets its own UploadPhoto task and progress dialog; an empty
				// queue only shows a toast.
				if (selectedPhotos.size() > 0) {
					for (int i = 0; i < selectedPhotos.size(); i++) {
						UploadPhoto task = new UploadPhoto(CarPhotoActivity.this);
						task.execute((Map) selectedPhotos.get(i));
					}
				} else {
					Toast.makeText(CarPhotoActivity.this, "请选择上传的照片", Toast.LENGTH_SHORT).show();
				}
			}
		});

		new GetUrl(this).execute();

	}

	@Override
	protected void onDestroy() {
		// Deletes car.temp from the external storage root on exit; any exception is swallowed, so
		// destruction always continues to super.onDestroy.
		try {
			String tmpDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String filepath = tmpDir + "/car.temp";
			File file = new File(filepath);
			file.delete();
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	/**
	 * Turns the popup choice into an activity request. Items are matched by their text, so these
	 * labels must stay identical to the ones given to setItems in onCreate.
	 */
	static class OnPupupMenuHeadClickListener implements
			PopupMenu.OnMenuItemClickListener {
		final CarPhotoActivity activity;

		OnPupupMenuHeadClickListener(CarPhotoActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onMenuItemClick(PopupMenu popup, String itemText) {
			if (itemText.equals("本地相册")) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED); // 开启Pictures画面Type设置为image
				activity.startActivityForResult(intent, PHOTOZOOM); // 选择图片
			} else if (itemText.equals("相机拍照")) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String path = CarPhotoActivity.getPhotoDir();
				File dir = new File(path);

				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The camera writes to getPhotoDir() + "tmp", which is the file onActivityResult
				// reads back for PHOTOHRAPH.
				path = CarPhotoActivity.getPhotoDir() + "tmp";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						path)));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				activity.startActivityForResult(intent, PHOTOHRAPH);
			}
			popup.dismiss();
		}

	}

	/**
	 * Loads the user's existing car photos; the progress dialog is created in the constructor,
	 * shown in onPreExecute and dismissed once the result has been applied.
	 */
	static class GetUrl extends AsyncTask {
		final CarPhotoActivity activity;
		ProgressDialogStyle progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogStyle.setMessage("正在获取资料...");

			progressDialog.show();

		}

		public GetUrl(final CarPhotoActivity activity) {
			this.activity = activity;
			this.progressDialog = ProgressDialogStyle.show(activity);
		}

		@Override
		protected Object doInBackground(Object... params) {
			UserApi api = new UserApi();
			RequestResult result = api.getCarPhoto(App.getCurrentUser()
					.getUsername());
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult res = (RequestResult) result;
			if (res != null && res.isCorrect()) {
				List objs = (List) res.getObj("carPhoto");
				// Only the first two entries have a view to fill. Each is downloaded from
				// LocalPrefs.scUrl + "/car/" + name on its own thread and posted to the view, so
				// setImageBitmap runs on the main thread.
				for (int i = 0; i < objs.size(); i++) {
					Map photo = (Map) objs.get(i);
					final String imageURL = LocalPrefs.scUrl+"/car/"+ photo.get("photo");
					if (i < 2) {
						final View imageView = (View) activity.photoViews
								.get(i);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								final Bitmap bitmap = HessianUtils
										.getHttpBitmap(imageURL);
								if (bitmap != null) {
									imageView.post(new Runnable() {
										public void run() {
											((ImageView) imageView)
													.setImageBitmap(bitmap);
										}
									});
								}
							}
						});
						thread.start();
					}
				}
			} else {
				// A null or failed result is reported as no car photo uploaded yet.
				Toast.makeText(activity, "您还没上传车照！", Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * Uploads the single photo map passed to execute: the bitmap is compressed to JPEG bytes and
	 * sent with its type code under the current username, and the server message is shown as a
	 * toast on success.
	 */
	static class UploadPhoto extends AsyncTask {

		final CarPhotoActivity activity;
		ProgressDialogStyle progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogStyle.setMessage("正在上传...");

			progressDialog.show();

		}

		UploadPhoto(final CarPhotoActivity carPhotoActivity) {
			this.activity = carPhotoActivity;
			this.progressDialog = ProgressDialogStyle.show(carPhotoActivity);

		}

		@Override
		protected Object doInBackground(Object... params) {
			Map photo = (Map) params[0];

			UserApi api = new UserApi();
			Bitmap bitmap = (Bitmap) photo.get("photo");
			int type = (Integer) photo.get("type");
			byte[] buffer = ImageUtils.compressToBytes(bitmap,
					Bitmap.CompressFormat.JPEG, 250);
			RequestResult result = api.uploadPhoto(App.getCurrentUser()
					.getUsername(), buffer, type);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult res = (RequestResult) result;
			if (res != null && res.isCorrect()) {
				Toast.makeText(activity, res.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

	}

}
