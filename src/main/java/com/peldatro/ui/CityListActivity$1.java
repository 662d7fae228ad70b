package com.peldatro.ui;

import android.view.View;

class CityListActivity$1 implements android.view.View.OnClickListener {

    final CityListActivity activity;

    CityListActivity$1(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Back goes through onBackPressed, so an open sub-list is closed before the screen
        // finishes.
        activity.onBackPressed();
    }
}
