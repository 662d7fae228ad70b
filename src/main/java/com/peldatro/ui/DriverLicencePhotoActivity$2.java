package com.peldatro.ui;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

class DriverLicencePhotoActivity$2 implements android.view.View.OnClickListener {

    final DriverLicencePhotoActivity activity;

    DriverLicencePhotoActivity$2(DriverLicencePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Uploading starts only when the list holds exactly two entries. Otherwise a toast is
        // shown.
        if(activity.photos.size() > 0 && activity.photos.size() == 2)
        {
            // Each photo gets its own task and progress dialog, and the uploads run independently.
            for(int i = 0; i < activity.photos.size(); i++)
                (new DriverLicencePhotoActivity$UploadPhoto(activity)).execute(new Map[] {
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
