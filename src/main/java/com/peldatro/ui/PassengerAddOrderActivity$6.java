package com.peldatro.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Keeps the count at or below vacantSeat.
 */
class PassengerAddOrderActivity$6
  implements TextWatcher
{
    final PassengerAddOrderActivity activity;

    PassengerAddOrderActivity$6(PassengerAddOrderActivity activity)
    {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable)
    {
        if(activity.countInput.getText().length() > 0)
        {
            int i = Integer.parseInt(editable.toString());
            // Over the cap, the count drops by one and a toast shows. Each setText re-enters this
            // watcher, so typing 5 with vacantSeat 3 steps to 4, then 3.
            if(i > activity.vacantSeat)
            {
                Toast.makeText(activity, "\u4EBA\u6570\u8D85\u9650", 0).show();
                activity.countInput.setText((new StringBuilder(String.valueOf(--i))).toString());
            }
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
