package com.peldatro.ui;

import android.content.DialogInterface;

/**
 * Negative button on the refund dialog. It only closes it, so no update is sent.
 */
class PassengerButtonListen$4
  implements DialogInterface.OnClickListener
{
    final PassengerButtonListen listener;

    PassengerButtonListen$4(PassengerButtonListen listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
