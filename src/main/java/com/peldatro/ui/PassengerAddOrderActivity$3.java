package com.peldatro.ui;

import android.widget.CompoundButton;

/**
 * Card radio listener, the mirror of $2. Checked sets the unit to 碳卡 and unchecked sets it to 元.
 */
class PassengerAddOrderActivity$3
  implements CompoundButton.OnCheckedChangeListener
{
	final PassengerAddOrderActivity activity;

	PassengerAddOrderActivity$3(PassengerAddOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if(arg1){
			activity.currencyUnit="碳卡";
		}else{
			activity.currencyUnit="元";
		}
		if(activity.countInput.getText().length() == 0)
			return;
		// The total is cost times count; cost 30 with count 2 shows "60碳卡".
		activity.totalPriceText.setText((activity.cost*(Integer.parseInt(activity.countInput.getText()
				.toString())))+activity.currencyUnit);	
		
	}
	
}
