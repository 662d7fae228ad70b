package com.peldatro.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.ImageUtils;

import java.util.Map;

/**
 * Uploads one photo map per execution and shows a progress dialog for its whole lifetime.
 */
class DriverLicencePhotoActivity$UploadPhoto extends AsyncTask {

    final DriverLicencePhotoActivity activity;
    ProgressDialogStyle progressDialog;

    DriverLicencePhotoActivity$UploadPhoto(DriverLicencePhotoActivity activity) {
        super();
        this.activity = activity;
        // The dialog is created in the constructor, so the task must be built on the UI thread.
        progressDialog = ProgressDialogStyle.show(activity);
    }

    @Override
    protected Object doInBackground(Object params[]) {
        Map photoItems[] = (Map[])params;
        // Only the first map is used. Any extra params are ignored.
        Map param = photoItems[0];
        UserApi api = new UserApi();
        Bitmap bitmap = (Bitmap)param.get("photo");
        int type = ((Integer)param.get("type")).intValue();
        // The image is compressed to JPEG bytes, then sent under the current user's name with the
        // photo's type.
        byte data[] = ImageUtils.compressToBytes(bitmap,
                android.graphics.Bitmap.CompressFormat.JPEG, 450);
        return api.uploadPhoto(
                App.getCurrentUser().getUsername(), data, type);
    }

    @Override
    protected void onPostExecute(Object obj) {
        RequestResult rs = (RequestResult) obj;
        // A null result or an incorrect one shows the failure toast. Otherwise the server's
        // message is shown.
        if (rs == null || !rs.isCorrect())
            Toast.makeText(activity,"\u4E0A\u4F20\u5931\u8D25",Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity,rs.getMsg(),Toast.LENGTH_SHORT).show();
        // The dialog is dismissed on both paths.
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The message is set through a static call before show.
        ProgressDialogStyle.setMessage("\u6B63\u5728\u4E0A\u4F20\u8D44\u6599...");
        progressDialog.show();
    }
}
