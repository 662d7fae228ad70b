package com.peldatro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.peldatro.ui.widgets.PopupMenu;

import java.io.File;

class OnPupupMenuHeadClickListener implements PopupMenu.OnMenuItemClickListener 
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
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CenterCarVerify.IMAGE_UNSPECIFIED);  
				activity.startActivityForResult(innerIntent, CenterCarVerify.PHOTOZOOM);
			}
			else if(menuItem.equals("相机拍照"))
			{
				// 拍照  
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				String saveDir = CenterCarVerify.getPhotoDir();  
				File dir = new File(saveDir);  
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
