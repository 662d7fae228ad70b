package com.peldatro.ui;

import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PublicApi;
import com.peldatro.utils.CommonUtils;

class LoginActivity$4
  implements Runnable
{
  final LoginActivity activity;

  LoginActivity$4(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.regResult = null;
    PublicApi api = new PublicApi();
    String phone = this.activity.regPhone;
    // 未指定短信号码时从服务器获取
    if ((phone == null) || (phone.length() == 0))
    {
      RequestResult phoneResult = api.getRegPhone();
      if (phoneResult.isCorrect())
      {
        phone = phoneResult.getString("phone");
      }
      else
      {
        String msg = phoneResult.getMsg();
        this.activity.runOnUiThread(new LoginActivity$4$1(this, msg));
      }
    }
    if ((phone != null) && (phone.length() > 0))
    {
      String imsi = CommonUtils.getDeviceUniqueId(this.activity);
      if (CommonUtils.sendLongSms(phone, imsi, this.activity))
      {
        this.activity.regResult = api.getAutoRegResult(imsi);
        if (this.activity.regResult.isCorrect())
        {
          this.activity.runOnUiThread(new LoginActivity$4$2(this));
        }
        else
        {
          String msg = this.activity.regResult.getMsg();
          this.activity.runOnUiThread(new LoginActivity$4$3(this, msg));
        }
      }
    }
    this.activity.progressDialog.dismiss();
  }
}
