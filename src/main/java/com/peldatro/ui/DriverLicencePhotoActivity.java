/*
 * Collects front and back photos of a driving licence and uploads them. Tapping a photo view
 * records the slot and opens a menu to pick the gallery (PHOTOZOOM) or the camera (PHOTOHRAPH).
 * onActivityResult sends both sources to the system crop activity, and the crop result
 * (PHOTORESOULT) is compressed, shown in the slot's view and stored in photos under the slot's
 * type. Submit needs exactly two stored photos and starts one UploadPhoto task for each, and each
 * task shows its own progress dialog and result toast.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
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

public class DriverLicencePhotoActivity extends BaseActivity {

    private ImageButton backButton;
    private Button submitButton;
    private List photoViews;
    private ImageView frontPhotoView;
    private ImageView backPhotoView;

    /**
     * Request codes for startActivityForResult; NONE is compared with the result code and equals
     * Activity.RESULT_CANCELED (0).
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESOULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * 1 means front, 2 means back, 0 until a photo view is clicked; set before the menu opens and
     * read when the crop result arrives.
     */
    int photoSlot = 0;
    int photoType = 0;
    /**
     * Each successful crop appends a map with "photo" and "type", in place of an earlier one of the
     * same type.
     */
    List photos = new ArrayList();

    /**
     * Falls back to the app cache directory only if reading the external storage path throws;
     * callers create the directory themselves.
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

    /**
     * Asks for a 1:1 crop scaled to 160x160 with the bitmap returned inline (return-data), which
     * the PHOTORESOULT branch reads from extras under "data".
     */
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
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTORESOULT);
    }

    // 弹出图片来源选择菜单
    static void showPhotoMenu(DriverLicencePhotoActivity activity, View v) {
        String[] data = {"本地相册", "相机拍照"};
        // The window height is passed to PopupMenu; the chosen title is matched in
        // OnPupupMenuHeadClickListener.
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();

        PopupMenu mPopupMenu = new PopupMenu(activity, h);
        mPopupMenu.setItems(data, new OnPupupMenuHeadClickListener(activity));
        mPopupMenu.setTitle("图片选择");

        mPopupMenu.show(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every cancelled request, whatever its code, is ignored here, without the super call.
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

        // The gallery and crop branches need the returned intent: one for the picked image URI,
        // the other for the cropped bitmap.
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
                // Walks backwards so that removing an entry does not skip the next one; e.g. with
                // [front, back] and a new front crop, index 1 stays and index 0 is removed. With
                // photoSlot 0 the type is -1 and nothing matches.
                for (int i = this.photos.size() - 1; i >= 0; i--)
                    if (((Map) this.photos.get(i)).get("type").equals(type))
                        this.photos.remove(i);

                // With photoSlot 0 the cropped bitmap is dropped.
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
        // Holds the two views in front, back order.
        this.photoViews = new ArrayList();
        this.backButton = (ImageButton) findViewById(R.id.btnNavBack);

        this.frontPhotoView = (ImageView) this.findViewById(R.id.imgLicenceFront);
        this.photoViews.add(frontPhotoView);

        this.backPhotoView = (ImageView) this.findViewById(R.id.imgLicenceBack);
        this.photoViews.add(backPhotoView);

        this.backButton.setOnClickListener(new BackClickListener(this));

        this.submitButton.setOnClickListener(new SubmitClickListener(this));

        this.frontPhotoView.setOnClickListener(new FrontPhotoClickListener(this));

        this.backPhotoView.setOnClickListener(new BackPhotoClickListener(this));
    }

    static class BackClickListener implements android.view.View.OnClickListener {

        final DriverLicencePhotoActivity activity;

        BackClickListener(DriverLicencePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    static class SubmitClickListener implements android.view.View.OnClickListener {

        final DriverLicencePhotoActivity activity;

        SubmitClickListener(DriverLicencePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Because each crop replaces the earlier one of its type, two entries mean one of each
            // type, provided the two type constants differ.
            if(activity.photos.size() > 0 && activity.photos.size() == 2)
            {
                // Each photo gets its own task, so the two uploads run independently and report
                // separately.
                for(int i = 0; i < activity.photos.size(); i++)
                    (new UploadPhoto(activity)).execute(new Map[] {
                        (Map)activity.photos.get(i)
                    });

                return;
            } else
            {
                Toast.makeText(activity, "\u8BF7\u9009\u62E9\u4E0A\u4F20\u7684\u7167\u7247", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    static class FrontPhotoClickListener implements android.view.View.OnClickListener {

        final DriverLicencePhotoActivity activity;

        FrontPhotoClickListener(DriverLicencePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.photoSlot = 1;
            activity.photoType = UserAuthData.DRIVING_PICA;
            DriverLicencePhotoActivity.showPhotoMenu(activity, view);
        }
    }

    static class BackPhotoClickListener implements android.view.View.OnClickListener {

        final DriverLicencePhotoActivity activity;

        BackPhotoClickListener(DriverLicencePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.photoSlot = 2;
            activity.photoType = UserAuthData.DRIVING_PICB;
            DriverLicencePhotoActivity.showPhotoMenu(activity, view);
        }
    }

    static class OnPupupMenuHeadClickListener implements
            OnMenuItemClickListener {

        final DriverLicencePhotoActivity activity;

        OnPupupMenuHeadClickListener(
                DriverLicencePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onMenuItemClick(PopupMenu popupMenu, String itemTitle) {
            // Dispatches on the menu title; a title matching neither branch starts nothing, but
            // the menu is still dismissed.
            if (itemTitle.equals("\u672C\u5730\u76F8\u518C")) {
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                openAlbumIntent.setDataAndType(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);
                activity.startActivityForResult(openAlbumIntent,
                        DriverLicencePhotoActivity.PHOTOZOOM);
            } else if (itemTitle.equals("\u76F8\u673A\u62CD\u7167")) {
                Intent openCameraIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to the fixed tmp file in this directory, so the directory must
                // exist first and each capture overwrites the last.
                File dir = new File(DriverLicencePhotoActivity.getPhotoDir());
                if (!dir.exists())
                    dir.mkdirs();

                openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(DriverLicencePhotoActivity.getPhotoDir() + "tmp")));
                System.out.println("=============" + Environment.getExternalStorageDirectory());
                activity.startActivityForResult(openCameraIntent,
                        DriverLicencePhotoActivity.PHOTOHRAPH);
            }
            popupMenu.dismiss();

        }
    }

    /**
     * Raw AsyncTask: the parameter is a one-element Map array holding "photo" and "type", and the
     * result is a RequestResult.
     */
    static class UploadPhoto extends AsyncTask {

        final DriverLicencePhotoActivity activity;
        ProgressDialogStyle progressDialog;

        UploadPhoto(DriverLicencePhotoActivity activity) {
            super();
            this.activity = activity;
            // The dialog is created here when the task is constructed on the UI thread, then shown
            // again in onPreExecute.
            progressDialog = ProgressDialogStyle.show(activity);
        }

        @Override
        protected Object doInBackground(Object params[]) {
            Map photoItems[] = (Map[])params;
            Map param = photoItems[0];
            UserApi api = new UserApi();
            Bitmap bitmap = (Bitmap)param.get("photo");
            int type = ((Integer)param.get("type")).intValue();
            // Encodes the cropped bitmap to JPEG bytes through ImageUtils before the network call.
            byte data[] = ImageUtils.compressToBytes(bitmap,
                    android.graphics.Bitmap.CompressFormat.JPEG, 450);
            // Runs off the UI thread, and the upload is sent under the current user's username.
            return api.uploadPhoto(
                    App.getCurrentUser().getUsername(), data, type);
        }

        @Override
        protected void onPostExecute(Object obj) {
            RequestResult rs = (RequestResult) obj;
            // A null or failed result shows a fixed failure toast; otherwise the server's message
            // is shown, and the dialog is dismissed in both cases.
            if (rs == null || !rs.isCorrect())
                Toast.makeText(activity,"\u4E0A\u4F20\u5931\u8D25",Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity,rs.getMsg(),Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The message goes through a static method on ProgressDialogStyle, not through this
            // task's dialog instance.
            ProgressDialogStyle.setMessage("\u6B63\u5728\u4E0A\u4F20\u8D44\u6599...");
            progressDialog.show();
        }
    }
}
