package com.peldatro.ui;

import android.view.View;

/**
 * Back button in the layout. It does the same as the system Back key.
 */
class PassengerAddOrderActivity$1
  implements View.OnClickListener
{
	final PassengerAddOrderActivity activity;

	PassengerAddOrderActivity$1(PassengerAddOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
		
	}
	
}
