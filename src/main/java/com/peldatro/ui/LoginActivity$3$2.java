package com.peldatro.ui;

import android.content.DialogInterface;

class LoginActivity$3$2
  implements DialogInterface.OnClickListener
{
  final LoginActivity$3 parent;

  LoginActivity$3$2(LoginActivity$3 parent)
  {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
