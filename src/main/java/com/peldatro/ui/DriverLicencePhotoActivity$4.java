package com.peldatro.ui;

import android.view.View;

import com.peldatro.api.model.UserAuthData;

class DriverLicencePhotoActivity$4 implements android.view.View.OnClickListener {

    final DriverLicencePhotoActivity activity;

    DriverLicencePhotoActivity$4(DriverLicencePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The slot must be set before the menu opens. onActivityResult reads it to choose the back
        // view and type.
        activity.photoSlot = 2;
        activity.photoType = UserAuthData.DRIVING_PICB;
        DriverLicencePhotoActivity.showPhotoMenu(activity, view);
    }
}
