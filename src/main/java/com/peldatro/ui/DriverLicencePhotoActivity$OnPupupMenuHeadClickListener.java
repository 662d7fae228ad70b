package com.peldatro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.peldatro.ui.widgets.PopupMenu;
import com.peldatro.ui.widgets.PopupMenu.OnMenuItemClickListener;

import java.io.File;

class DriverLicencePhotoActivity$OnPupupMenuHeadClickListener implements
        OnMenuItemClickListener {

    final DriverLicencePhotoActivity activity;

    DriverLicencePhotoActivity$OnPupupMenuHeadClickListener(
            DriverLicencePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemClick(PopupMenu view, String itemTitle) {
        // The chosen title is compared with fixed strings. A title that matches neither branch
        // only dismisses the menu.
        if (itemTitle.equals("\u672C\u5730\u76F8\u518C")) {
            Intent openAlbumIntent = new Intent("android.intent.action.GET_CONTENT", null);
            openAlbumIntent.setDataAndType(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            // The gallery result comes back as PHOTOZOOM, and its data URI is then cropped.
            activity.startActivityForResult(openAlbumIntent,
                    DriverLicencePhotoActivity.PHOTOZOOM);
        } else if (itemTitle.equals("\u76F8\u673A\u62CD\u7167")) {
            Intent openCameraIntent = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            // The camera cannot write into a missing directory, so the directory is created first.
            File photo = new File(DriverLicencePhotoActivity.getPhotoDir());
            if (!photo.exists())
                photo.mkdirs();

            // The camera writes to getPhotoDir() + "tmp". The PHOTOHRAPH branch reads that file
            // back.
            openCameraIntent.putExtra("output",
                    Uri.fromFile(new File((new StringBuilder(String
                            .valueOf(DriverLicencePhotoActivity
                                    .getPhotoDir()))).append("tmp")
                            .toString())));
            System.out.println((new StringBuilder("=============")).append(
                    Environment.getExternalStorageDirectory()).toString());
            activity.startActivityForResult(openCameraIntent,
                    DriverLicencePhotoActivity.PHOTOHRAPH);
        }
        // Runs for every selection, whether or not it matched.
        view.dismiss();

    }
}
