/*
 * Lets the user attach a front and a back car-plate photo and upload them for verification.
 * Tapping a photo slot records which slot is pending and opens a menu offering the gallery or the
 * camera. Either path goes through the system crop activity, whose 160×160 bitmap is compressed,
 * shown in the slot and appended to `photoList` with its type. Submit starts one `UploadPhoto`
 * task per list entry, and each task sends JPEG bytes for the current user.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterCarVerify extends BaseActivity {

	private Button submitButton;
	private ImageButton backButton;
	private ImageView frontPhotoView,backPhotoView;
	private List<ImageView> photoViews; 
	/**
	 * Request codes for startActivityForResult; `NONE` is 0, which matches the result code of a
	 * cancelled activity.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照  
	public static final int PHOTOZOOM = 2; // 缩放  
	public static final int PHOTORESOULT = 3;// 结果  
	// 图片类型
	public static final String IMAGE_UNSPECIFIED = "image/*";  
	
	
	/**
	 * 获取存放图片文件的目录
	 */
	public static String getPhotoDir()
	{
		// Falls back to the app cache directory only if reading external storage throws; the
		// trailing slash lets callers append a file name such as "tmp".
		String photoDir;
		try
		{
			photoDir =  Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ShareCar/photo/";
		}
		catch(Exception e)
		{
			photoDir = (App.getContext().getCacheDir().getAbsolutePath() + "/ShareCar/photo/");
		}
		return photoDir;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_verify);
		photoViews = new ArrayList<ImageView>();
		submitButton = (Button) findViewById(R.id.submit);
		backButton = (ImageButton) findViewById(R.id.verify_back);
		frontPhotoView = (ImageView) findViewById(R.id.front_photo);
		photoViews.add(frontPhotoView);
		backPhotoView = (ImageView) findViewById(R.id.back_photo);
		photoViews.add(backPhotoView);
		backButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				CenterCarVerify.this.onBackPressed();
			}
		});
		frontPhotoView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{	
				// The slot must be recorded before the menu opens, because onActivityResult uses
				// it later to decide which view and type get the cropped photo.
				pendingSlot =1;
				pendingType = UserAuthData.CARPLATE_PICA;
				doPopMenu(v);
			}
		});
		
		backPhotoView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				pendingSlot =2;
				pendingType = UserAuthData.CARPLATE_PICB;
				doPopMenu(v);
			}
		});
		
		submitButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				// Every stored entry is uploaded in its own task, so each one shows its own
				// progress dialog and toast.
				if(photoList.size()>0)
				{
					for(int i = 0;i< photoList.size();i++)
					{
						new UploadPhoto().execute((Map)photoList.get(i));
					}
				}
				else
					Toast.makeText(CenterCarVerify.this,"请选择上传的照片",Toast.LENGTH_SHORT).show();
			}
		});
	}


	private void cropImage(Uri uri)
	{
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The 1:1 aspect and 160×160 output fix the size of every stored photo, whichever source
		// it came from.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);

		// With return-data set, the crop result arrives as the "data" bitmap in the extras, which
		// the PHOTORESOULT branch reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	int pendingSlot = 0;
	int pendingType = 0;
	/**
	 * Entries are maps holding a "photo" bitmap and a "type" code; picking again for the same slot
	 * appends another entry rather than replacing the first, and submit uploads all of them.
	 */
	List photoList = new ArrayList();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled camera, gallery or crop step ends here without changing any state.
		if (resultCode == NONE)
			return;
		// 拍照  
		if (requestCode == PHOTOHRAPH)
		{  
			// 拍照保存的临时文件
			File picture = new File(Environment.getExternalStorageDirectory() + "/ShareCar/photo/tmp");
			System.out.println("------------------------"+picture.getPath());  
			cropImage(Uri.fromFile(picture));
		}  
		// The camera writes its photo to the tmp file instead of returning data, so its branch
		// runs before this check; gallery and crop results need the intent.
		if(data == null)  
			return;  
		if (requestCode == PHOTOZOOM)
		{  
			cropImage(data.getData());
		}  
		if (requestCode == PHOTORESOULT)
		{  
			// Extras missing from the crop result are silently ignored, so no entry is added.
			Bundle extras = data.getExtras();  
			if (extras != null)
			{  
				Bitmap photo = extras.getParcelable("data");  
				photo = ImageUtils.compressBitmap(photo);
				
				Map photoMap;
				// A slot value other than 1 or 2 drops the cropped photo.
				if(pendingSlot==1)
				{
					frontPhotoView.setImageBitmap(photo);
					photoMap = new HashMap();
					photoMap.put("photo", photo);
					photoMap.put("type", UserAuthData.CARPLATE_PICA);
					photoList.add(photoMap);
				}
				else if (pendingSlot ==2)
				{			
					backPhotoView.setImageBitmap(photo);	
					photoMap = new HashMap();
					photoMap.put("photo", photo);
					photoMap.put("type", UserAuthData.CARPLATE_PICB);
					photoList.add(photoMap);
				}
			}  
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doPopMenu(View view)
	{
		// These labels are compared literally in the menu listener, so any change must be made in
		// both places.
		String items [] = new String[]{"本地相册","相机拍照"};
		// 屏幕高度
		int height = getWindowManager().getDefaultDisplay().getHeight();
		PopupMenu photoPopupMenu = new PopupMenu(this, height);
		// 菜单项及点击监听
		photoPopupMenu.setItems(items, new OnPupupMenuHeadClickListener(this));
		// 设置菜单标题
		photoPopupMenu.setTitle("图片选择");
		photoPopupMenu.show(view);
	}

	/**
	 * Uploads one photo entry and reports the server's message, or "上传失败" when the result is null
	 * or not correct.
	 */
	class UploadPhoto extends AsyncTask  
	{
		ProgressDialogStyle progressDialog = null;
		public UploadPhoto()
		{
			// The dialog is created in the constructor, which runs on the UI thread inside the
			// submit click, and is shown in onPreExecute.
			progressDialog= ProgressDialogStyle.show(CenterCarVerify.this);
		}
		@Override
		protected Object doInBackground(Object... params)
		{
			UserApi userApi = new UserApi();
			Map m = (Map)params[0];
			Bitmap bitmap = (Bitmap)m.get("photo");
			Integer photoType = (Integer)m.get("type");
			// The bitmap is re-encoded as JPEG with the 450 argument before sending, together with
			// the entry's type code.
			byte []data = ImageUtils.compressToBytes(bitmap,CompressFormat.JPEG,450);
			return  userApi.uploadPhoto(App.getCurrentUser().getUsername(),data, photoType);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			RequestResult  r = (RequestResult)result;
			if(result != null && r.isCorrect())
			{
				Toast.makeText(CenterCarVerify.this, r.getMsg(), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(CenterCarVerify.this,"上传失败", Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			this.progressDialog.setMessage("正在上传资料...");
			this.progressDialog.show();
		}
	}

	/**
	 * Starts the gallery or the camera depending on the chosen label, and closes the popup after
	 * either choice or any other label.
	 */
	static class OnPupupMenuHeadClickListener implements PopupMenu.OnMenuItemClickListener 
	{
		final CenterCarVerify activity;
		OnPupupMenuHeadClickListener(CenterCarVerify activity)
		{
			this.activity=activity;
		}

		@Override
		public final void onMenuItemClick(PopupMenu popupMenu, String menuItem)
		{	
			if(menuItem.equals("本地相册"))
			{
				// 选择图片  
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);  
				// The gallery result comes back as PHOTOZOOM and is sent on to cropping.
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CenterCarVerify.IMAGE_UNSPECIFIED);  
				activity.startActivityForResult(innerIntent, CenterCarVerify.PHOTOZOOM);
			}
			else if(menuItem.equals("相机拍照"))
			{
				// 拍照  
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				String saveDir = CenterCarVerify.getPhotoDir();  
				File dir = new File(saveDir);  
				// The directory has to exist before the camera is told to write the tmp file
				// there.
				if (!dir.exists())
				{  
					dir.mkdirs();// 创建文件夹  
				}  

				// 指定照相机拍照后存放照片的保存路径  
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CenterCarVerify.getPhotoDir() + "tmp")));  
				System.out.println("============="+Environment.getExternalStorageDirectory());
				activity.startActivityForResult(intent, CenterCarVerify.PHOTOHRAPH);  
			}
			
			
			popupMenu.dismiss();
		}
	}
}
