package com.peldatro.ui;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class PassengerAddOrderActivity$7
  implements View.OnClickListener
{
    final PassengerAddOrderActivity activity;

    PassengerAddOrderActivity$7(PassengerAddOrderActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Builds the order map from the form. payForm is 1 for card, 2 for cash and 0 if neither radio
     * is checked, matching the codes read in onCreate.
     */
    public void onClick(View view)
    {
        int i;
        int j;
        if(activity.cardRadio.isChecked())
            i = 1;
        else
        if(activity.cashRadio.isChecked())
            i = 2;
        else
            i = 0;
        // An empty count field is sent as 0 instead of being parsed.
        j = 0;
        if(!activity.countInput.getText().toString().equals(""))
            j = Integer.parseInt(activity.countInput.getText().toString());
        // A new map each submit, kept on the activity and passed to the task.
        activity.orderParams = new HashMap();
        activity.orderParams.put("payForm", Integer.valueOf(i));
        activity.orderParams.put("count", Integer.valueOf(j));
        activity.orderParams.put("remark", activity.remarkInput.getText().toString());
        activity.orderParams.put("lineId", Integer.valueOf(activity.lineId));
        (new PassengerAddOrderActivity$AddOrderTask(activity)).execute(new Map[] {
            activity.orderParams
        });
    }

}
