package com.peldatro.ui;

import android.view.View;

class DriverLicencePhotoActivity$1 implements android.view.View.OnClickListener {

    final DriverLicencePhotoActivity activity;

    DriverLicencePhotoActivity$1(DriverLicencePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The back button behaves the same as the system Back key.
        activity.onBackPressed();
    }
}
