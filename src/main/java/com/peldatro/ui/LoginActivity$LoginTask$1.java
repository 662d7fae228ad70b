package com.peldatro.ui;

import android.content.DialogInterface;

import com.peldatro.utils.MyLog;

class LoginActivity$LoginTask$1
  implements DialogInterface.OnCancelListener
{
  final LoginActivity$LoginTask task;

  LoginActivity$LoginTask$1(LoginActivity$LoginTask task)
  {
    this.task = task;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    try
    {
      this.task.cancel(true);
      return;
    }
    catch (Exception ex)
    {
      MyLog.reportException(this, ex);
    }
  }
}
