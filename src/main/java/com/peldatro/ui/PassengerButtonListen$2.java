package com.peldatro.ui;

import android.content.DialogInterface;

/**
 * Negative button on the cancel dialog. It only closes it, so no update is sent.
 */
class PassengerButtonListen$2
  implements DialogInterface.OnClickListener
{
    final PassengerButtonListen listener;

    PassengerButtonListen$2(PassengerButtonListen listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

}
