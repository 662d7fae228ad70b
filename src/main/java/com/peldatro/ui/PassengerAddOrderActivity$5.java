package com.peldatro.ui;

import android.view.View;
import android.widget.Toast;

/**
 * Minus button. It never takes the count below 1.
 */
class PassengerAddOrderActivity$5
  implements View.OnClickListener
{
    final PassengerAddOrderActivity activity;

    PassengerAddOrderActivity$5(PassengerAddOrderActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if(activity.countInput.getText().length() == 0)
        {
            // With an empty field it warns and returns, leaving the total unchanged.
            Toast.makeText(activity, "\u60A8\u8FD8\u6CA1\u6709\u6DFB\u52A0\u4EBA\u6570", 0).show();
            return;
        }
        else
        {
            int i = Integer.parseInt(activity.countInput.getText().toString());
            // At 1 the value stays as it is, but the total below is still refreshed.
            if(i > 1)
                activity.countInput.setText((new StringBuilder(String.valueOf(--i))).toString());
        }
        activity.totalPriceText.setText((new StringBuilder(String.valueOf((Integer.parseInt(activity.countInput.getText().toString()) * activity.cost)))).append(activity.currencyUnit).toString());
    }
}
