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
            // Over the cap, the count is set to vacantSeat and a toast shows once. The setText
            // re-enters this watcher, which then finds the count within the cap.
            if(i > activity.vacantSeat)
            {
                Toast.makeText(activity, "\u4EBA\u6570\u8D85\u9650", 0).show();
                activity.countInput.setText((new StringBuilder(String.valueOf(activity.vacantSeat))).toString());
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
