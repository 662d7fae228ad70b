package com.peldatro.ui;

class LoginActivity$4$2
  implements Runnable
{
  final LoginActivity$4 parent;

  LoginActivity$4$2(LoginActivity$4 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    this.parent.activity.username = this.parent.activity.regResult.getString("username");
    this.parent.activity.password = this.parent.activity.regResult.getString("password");
    new LoginActivity$LoginTask(this.parent.activity).execute(new String[] { this.parent.activity.username, this.parent.activity.password });
  }
}
