package com.peldatro.ui;

import android.widget.CompoundButton;

/**
 * Cash radio listener. Checked sets the unit to 元 and unchecked sets it to 碳卡, then the total is
 * recomputed.
 */
class PassengerAddOrderActivity$2
  implements CompoundButton.OnCheckedChangeListener
{
	final PassengerAddOrderActivity activity;

	PassengerAddOrderActivity$2(PassengerAddOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if(arg1){
			activity.currencyUnit="元";
		}else{
			activity.currencyUnit="碳卡";
		}
		if(activity.countInput.getText().length() == 0)
			return;
		// The total is cost times count; cost 30 with count 2 shows "60元".
		activity.totalPriceText.setText((activity.cost*(Integer.parseInt(activity.countInput.getText()
				.toString())))+activity.currencyUnit);	
		
	}
	
}
