package com.peldatro.ui;

import android.view.View;

import com.peldatro.api.model.UserAuthData;

class DriverLicencePhotoActivity$3 implements android.view.View.OnClickListener {

    final DriverLicencePhotoActivity activity;

    DriverLicencePhotoActivity$3(DriverLicencePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The slot must be set before the menu opens. onActivityResult reads it to choose the
        // front view and type.
        activity.photoSlot = 1;
        activity.photoType = UserAuthData.DRIVING_PICA;
        DriverLicencePhotoActivity.showPhotoMenu(activity, view);
    }
}
