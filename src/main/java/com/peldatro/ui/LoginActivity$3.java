package com.peldatro.ui;

import android.view.View;

import com.peldatro.ui.widgets.MsgDialog;

class LoginActivity$3
  implements View.OnClickListener
{
  final LoginActivity activity;

  LoginActivity$3(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    new MsgDialog.Builder(this.activity).setTitle("一键注册").setMessage("说明:速卡拼车会帮您自动发送一条短信完成注册，由运营商收取普通短信费用").setPositiveButton("确定", new LoginActivity$3$1(this)).setNegativeButton("取消", new LoginActivity$3$2(this)).create().show();
  }
}
