package com.peldatro.ui;

import android.content.Intent;
import android.view.View;

class LoginActivity$2
  implements View.OnClickListener
{
  final LoginActivity activity;

  LoginActivity$2(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.activity, SignActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
