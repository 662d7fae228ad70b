package com.peldatro.ui;

import android.content.DialogInterface;

import com.peldatro.ui.widgets.OrderUpdateDialog;

/**
 * Confirm on the refund dialog. It reads the typed reason and sends the update with it. The dialog
 * must be an OrderUpdateDialog for the cast.
 */
class PassengerButtonListen$3
  implements DialogInterface.OnClickListener
{
    final PassengerButtonListen listener;

    PassengerButtonListen$3(PassengerButtonListen listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Stored on the listener as well as passed to the task.
        listener.reason = ((OrderUpdateDialog)dialoginterface).getReason();
        (new PassengerButtonListen$UpdateState(listener)).execute(listener.reason);
        dialoginterface.dismiss();
    }

}
