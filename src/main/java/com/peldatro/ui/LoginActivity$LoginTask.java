package com.peldatro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PublicApi;
import com.peldatro.model.User;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MyLog;

import java.util.Map;

class LoginActivity$LoginTask extends AsyncTask
{
  final LoginActivity activity;
  ProgressDialogStyle progressDialog;

  LoginActivity$LoginTask(LoginActivity activity)
  {
    super();
    this.activity = activity;
    this.progressDialog = new ProgressDialogStyle(activity);
  }

  @Override
  protected Object doInBackground(Object... params)
  {
    String[] credentials = (String[])params;
    PublicApi api = new PublicApi();
    String imsi = CommonUtils.getDeviceUniqueId(this.activity);
    return api.loginImsi(credentials[0], credentials[1], imsi);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    RequestResult requestResult = (RequestResult)result;
    try
    {

      if(requestResult.isCorrect())
      {
        Map userMap = (Map)requestResult.getObj("user");
        try
        {
			User user = new User();
			user.setUsername(this.activity.username);
			user.setPassword(this.activity.password);
			user.setRole(Integer.parseInt(userMap.get("role").toString()));
			user.setNickname(userMap.get("nickname").toString());
			user.setPhone(userMap.get("phone").toString());

			user.getCity().setCityCode(userMap.get("cityCode").toString());
			App.setCurrentUser(user);
			App.getCurrentUser().saveToPrefs(this.activity);

        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
          
        Intent intent = new Intent();
        intent.setFlags(67108864);
        intent.putExtra("username", this.activity.username);
	    intent.putExtra("password", this.activity.password);
	    intent.putExtra("is_login", true);
	    
        intent.setClass(this.activity, NavigationActivity.class);
        this.activity.startActivity(intent);
        this.progressDialog.dismiss();
        this.activity.finish();
        return;
      }
      this.progressDialog.dismiss();
      Toast.makeText(this.activity, requestResult.getMsg(), 0).show();
      return;
    }
    catch (Exception ex)
    {
      this.progressDialog.dismiss();
      Toast.makeText(this.activity, "网络异常", 0).show();
    }
  }

  @Override
  protected void onPreExecute()
  {
    try
    {
      this.progressDialog = ProgressDialogStyle.show(this.activity);
      ProgressDialogStyle.setMessage("正在登录");
      this.progressDialog.show();
      this.progressDialog.setOnCancelListener(new LoginActivity$LoginTask$1(this));
      return;
    }
    catch (Exception ex)
    {
      MyLog.reportException(this, ex);
    }
  }
}
