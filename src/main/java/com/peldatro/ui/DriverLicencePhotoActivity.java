package com.peldatro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.UserAuthData;
import com.peldatro.ui.widgets.PopupMenu;
import com.peldatro.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverLicencePhotoActivity extends BaseActivity {

    private ImageButton backButton;
    private Button submitButton;
    private List photoViews;
    private ImageView frontPhotoView;
    private ImageView backPhotoView;

    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESOULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * 1 is the front view and 2 is the back view. Any other value makes a crop result get dropped.
     */
    int photoSlot = 0;
    int photoType = 0;
    /**
     * Each successful crop appends a map with "photo" and "type", in place of an earlier one of the
     * same type.
     */
    List photos = new ArrayList();

    /**
     * Uses external storage, and falls back to the app cache directory if that lookup throws. The
     * path ends with a slash, so callers append file names directly.
     */
    public static String getPhotoDir() {

        String photoDir;
        try {
            photoDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCar/photo/";
        } catch (Exception e) {
            photoDir = App.getContext().getCacheDir().getAbsolutePath() + "/ShareCar/photo/";
        }

        return photoDir;
    }

    private void startCrop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        // Asks for a 1:1 crop of 160x160. With return-data, the bitmap comes back in the "data"
        // extra that the PHOTORESOULT branch reads.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTORESOULT);
    }

    // 弹出图片来源选择菜单
    static void showPhotoMenu(DriverLicencePhotoActivity activity, View v) {
        String[] data = {"本地相册", "相机拍照"};
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();

        PopupMenu mPopupMenu = new PopupMenu(activity, h);
        mPopupMenu.setItems(data, new DriverLicencePhotoActivity$OnPupupMenuHeadClickListener(activity));
        mPopupMenu.setTitle("图片选择");

        mPopupMenu.show(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 is a cancelled result, so nothing is stored.
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // 设置文件保存路径
            File picture = new File(Environment
                    .getExternalStorageDirectory() + "/ShareCar/photo/tmp");
            System.out.println("------------------------"+picture.getPath());
            startCrop(Uri.fromFile(picture));

        }

        if (data == null)
            return;

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            startCrop(data.getData());
        }

        // 处理结果
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {

                Bitmap bitmap = extras.getParcelable("data");

                bitmap = ImageUtils.compressBitmap(bitmap);

                // A new crop replaces the photo already taken for the same side.
                Integer type = photoSlot == 1 ? UserAuthData.DRIVING_PICA : photoSlot == 2 ? UserAuthData.DRIVING_PICB : -1;
                for (int i = this.photos.size() - 1; i >= 0; i--)
                    if (((Map) this.photos.get(i)).get("type").equals(type))
                        this.photos.remove(i);

                if (photoSlot == 1) {
                    frontPhotoView.setImageBitmap(bitmap);

                    Map photo = new HashMap();
                    photo.put("photo", bitmap);
                    photo.put("type", UserAuthData.DRIVING_PICA);

                    this.photos.add(photo);

                } else if (photoSlot == 2) {
                    backPhotoView.setImageBitmap(bitmap);

                    Map photo = new HashMap();
                    photo.put("photo", bitmap);
                    photo.put("type", UserAuthData.DRIVING_PICB);

                    this.photos.add(photo);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_licence);

        this.submitButton = (Button) this.findViewById(R.id.btnSubmit);
        this.photoViews = new ArrayList();
        this.backButton = (ImageButton) findViewById(R.id.btnNavBack);

        this.frontPhotoView = (ImageView) this.findViewById(R.id.imgLicenceFront);
        this.photoViews.add(frontPhotoView);

        this.backPhotoView = (ImageView) this.findViewById(R.id.imgLicenceBack);
        this.photoViews.add(backPhotoView);

        this.backButton.setOnClickListener(new DriverLicencePhotoActivity$1(this));

        this.submitButton.setOnClickListener(new DriverLicencePhotoActivity$2(this));

        this.frontPhotoView.setOnClickListener(new DriverLicencePhotoActivity$3(this));

        this.backPhotoView.setOnClickListener(new DriverLicencePhotoActivity$4(this));
    }
}
