package com.peldatro.ui;

import android.view.View;

class LoginActivity$1
  implements View.OnClickListener
{
  final LoginActivity activity;

  LoginActivity$1(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    LoginActivity.login(this.activity, this.activity.action);
  }
}
