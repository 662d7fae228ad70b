package com.peldatro.ui;

import android.widget.Toast;

class LoginActivity$4$3
  implements Runnable
{
  final LoginActivity$4 parent;
  private final String message;

  LoginActivity$4$3(LoginActivity$4 parent, String message)
  {
    this.parent = parent;
    this.message = message;
  }

  @Override
  public void run()
  {
    Toast.makeText(this.parent.activity, this.message, 0).show();
  }
}
