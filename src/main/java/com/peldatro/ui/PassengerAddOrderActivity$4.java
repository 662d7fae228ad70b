package com.peldatro.ui;

import android.view.View;

/**
 * Plus button. An empty field counts as 0, so the first tap gives 1. No upper bound is checked
 * here.
 */
class PassengerAddOrderActivity$4
  implements View.OnClickListener
{
    final PassengerAddOrderActivity activity;

    PassengerAddOrderActivity$4(PassengerAddOrderActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if(activity.countInput.getText().length() == 0)
        {
            activity.countInput.setText("1");
        } else
        {
            int i = Integer.parseInt(activity.countInput.getText().toString());
            activity.countInput.setText((new StringBuilder(String.valueOf(i + 1))).toString());
        }
        // Runs after setText, which re-enters the watcher ($6) first, so the total uses the count
        // as capped there.
        activity.totalPriceText.setText((new StringBuilder(String.valueOf((Integer.parseInt(activity.countInput.getText().toString()) * activity.cost)))).append(activity.currencyUnit).toString());
    }

}
