/*
 * Drives a login screen that sends a username, password and device identifier to the server, then
 * stores the reply as the current user and opens the navigation screen. The credentials come
 * either from the two edit fields or from a server reply after SMS-based one-key registration.
 * Each listener and runnable is a static nested class holding the activity and sharing its package
 * fields username, password, regPhone, regResult and progressDialog. Manual login fills username
 * and password in login(). Auto-registration works on a plain thread and posts to the UI thread,
 * where AutoRegisterLogin sets those fields before starting the same LoginTask, whose
 * onPostExecute reads them again.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PublicApi;
import com.peldatro.model.User;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.DBAdapter;
import com.peldatro.utils.MyLog;

import java.util.Map;

public class LoginActivity extends BaseActivity  {

	 /**
	  * With "login", login() reads the edit fields; any other value makes it submit the username
	  * and password already stored on the activity. Nothing shown assigns it, so
	  * LoginClickListener always passes "login".
	  */
	 String action = "login";//默认登录
	 String username;
	 String password;
	 private boolean pending = false;

	 EditText usernameEdit;
	 EditText passwordEdit;
	 private Button loginButton;
	 private Button registerButton;
	 private Button oneKeyRegButton;
	 ProgressDialogStyle progressDialog;
	 String regPhone;
	
	 /**
	  * Written on the registration thread by AutoRegisterRunnable and read on the UI thread by
	  * AutoRegisterLogin; reset to null at the start of each run.
	  */
	 RequestResult regResult = null;

	/**
	 * Null or empty username or password shows a toast and returns with no network call. Otherwise
	 * it may clear local data, then starts LoginTask.
	 */
	static void login(LoginActivity activity, String action)
	{
		if(action.equals("login"))
		{
			activity.username = activity.usernameEdit.getText().toString();
			activity.password = activity.passwordEdit.getText().toString();
		}
		
		if((activity.username==null || activity.username.length()<=0) || (activity.password==null || activity.password.length()<=0))
		{
			Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		/**
		 * 清空上一个用户的相关内容
		 */
		String usernameLocal = App.getCurrentUser().getUsername();

		// Example: saved user "abc" and typed "abd" makes clearAll wipe the local database before
		// the request; typing "abc" again keeps the data, and with no saved user nothing is
		// cleared.
		if(usernameLocal!=null && usernameLocal.length()>0)
		{
			//说明已经登录过一个账户了
			
			if(!usernameLocal.equals(activity.username))
			{
				DBAdapter db = new DBAdapter(activity);
				db.open();
				db.clearAll();
				db.close();
					
			}
			
		}

		// The String[] is passed as the varargs array itself, so doInBackground can cast params
		// back to String[] with index 0 as username and 1 as password.
		new LoginTask(activity).execute(new String[] { activity.username, activity.password });
	}

	/**
	 * Shows the progress dialog and starts the registration thread, which dismisses it when run
	 * ends; any exception here is only printed.
	 */
	static void autoRegister(LoginActivity activity)
	{
		try{
		activity.progressDialog = ProgressDialogStyle.show(activity);
		ProgressDialogStyle.setMessage("正在为您注册, 大约需要15秒, 请耐心等候...稍后可到用户中心修改密码");
		
		//启动线程开始注册
		new Thread(new AutoRegisterRunnable(activity)).start();
		
		activity.progressDialog.show();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        
        loginButton = (Button)findViewById(R.id.login_btn);
        registerButton = (Button)findViewById(R.id.register_btn);
        usernameEdit = (EditText)findViewById(R.id.edit1);
        passwordEdit = (EditText)findViewById(R.id.edit2);
        oneKeyRegButton = (Button)findViewById(R.id.reg_btn);

        // When the launching intent supplies reg_phone, AutoRegisterRunnable uses it and skips
        // asking the server for the SMS number.
        if((getIntent().getExtras() != null && getIntent().getExtras().containsKey("reg_phone")))
        {
        	regPhone = getIntent().getExtras().getString("reg_phone");
        }
      
        //取出上一个用户，作为默认登录用户名
        
        String usernameLocal = App.getCurrentUser().getUsername();
        String passwordLocal = App.getCurrentUser().getPassword();
        if(usernameLocal != null && usernameLocal.length() > 0)
        {
        	usernameEdit.setText(usernameLocal);
        }
        
        if(passwordLocal != null && passwordLocal.length() > 0)
        {
        	passwordEdit.setText(passwordLocal);
        	 
        }
       
        //登录按钮点击事件
        loginButton.setOnClickListener(new LoginClickListener(this));
        
        registerButton.setOnClickListener(new RegisterClickListener(this));
        
        // Its constructor also assigns usernameEdit from the argument, here the same view found
        // above.
        usernameEdit.addTextChangedListener(new SearchWather(this, usernameEdit));
       
        oneKeyRegButton.setOnClickListener(new OneKeyRegisterClickListener(this));

    }

	@Override
	protected void onResume() {

		super.onResume();
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	static class LoginClickListener
	  implements View.OnClickListener
	{
	  final LoginActivity activity;

	  LoginClickListener(LoginActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    LoginActivity.login(this.activity, this.activity.action);
	  }
	}

	static class RegisterClickListener
	  implements View.OnClickListener
	{
	  final LoginActivity activity;

	  RegisterClickListener(LoginActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    Intent intent = new Intent();
	    intent.setClass(this.activity, SignActivity.class);
	    this.activity.startActivity(intent);
	    // Finishing after starting SignActivity removes the login screen from the back stack.
	    this.activity.finish();
	  }
	}

	static class OneKeyRegisterClickListener
	  implements View.OnClickListener
	{
	  final LoginActivity activity;

	  OneKeyRegisterClickListener(LoginActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    // SMS is sent only after this dialog is confirmed: confirm dismisses it and calls
	    // autoRegister, cancel only dismisses it.
	    new MsgDialog.Builder(this.activity).setTitle("一键注册").setMessage("说明:速卡拼车会帮您自动发送一条短信完成注册，由运营商收取普通短信费用").setPositiveButton("确定", new OneKeyRegisterConfirmListener(this)).setNegativeButton("取消", new OneKeyRegisterCancelListener(this)).create().show();
	  }
	}

	static class OneKeyRegisterConfirmListener
	  implements DialogInterface.OnClickListener
	{
	  final OneKeyRegisterClickListener parent;

	  OneKeyRegisterConfirmListener(OneKeyRegisterClickListener parent)
	  {
	    this.parent = parent;
	  }

	  @Override
	  public void onClick(DialogInterface dialog, int which)
	  {
	    dialog.dismiss();
	    LoginActivity.autoRegister(this.parent.activity);
	  }
	}

	static class OneKeyRegisterCancelListener
	  implements DialogInterface.OnClickListener
	{
	  final OneKeyRegisterClickListener parent;

	  OneKeyRegisterCancelListener(OneKeyRegisterClickListener parent)
	  {
	    this.parent = parent;
	  }

	  @Override
	  public void onClick(DialogInterface dialog, int which)
	  {
	    dialog.dismiss();
	  }
	}

	/**
	 * Steps, off the UI thread: find the SMS number from the intent or the server, send an SMS
	 * carrying the device id, ask the server for the registration result under that same id, then
	 * log in or toast the message. Each UI action goes through runOnUiThread.
	 */
	static class AutoRegisterRunnable
	  implements Runnable
	{
	  final LoginActivity activity;

	  AutoRegisterRunnable(LoginActivity activity)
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
	        this.activity.runOnUiThread(new RegPhoneFailedToast(this, msg));
	      }
	    }
	    // An empty or failed phone lookup, or a false result from sendLongSms, skips the
	    // registration query; in the SMS case no toast is shown and the dialog simply closes.
	    if ((phone != null) && (phone.length() > 0))
	    {
	      String imsi = CommonUtils.getDeviceUniqueId(this.activity);
	      if (CommonUtils.sendLongSms(phone, imsi, this.activity))
	      {
	        this.activity.regResult = api.getAutoRegResult(imsi);
	        if (this.activity.regResult.isCorrect())
	        {
	          this.activity.runOnUiThread(new AutoRegisterLogin(this));
	        }
	        else
	        {
	          String msg = this.activity.regResult.getMsg();
	          this.activity.runOnUiThread(new AutoRegisterFailedToast(this, msg));
	        }
	      }
	    }
	    // Reached on each path that does not throw, so the dialog closes whether registration
	    // succeeded, failed or was skipped.
	    this.activity.progressDialog.dismiss();
	  }
	}

	static class RegPhoneFailedToast
	  implements Runnable
	{
	  final AutoRegisterRunnable parent;
	  private final String message;

	  RegPhoneFailedToast(AutoRegisterRunnable parent, String message)
	  {
	    this.parent = parent;
	    this.message = message;
	  }

	  @Override
	  public void run()
	  {
	    Toast.makeText(this.parent.activity, this.message, Toast.LENGTH_SHORT).show();
	  }
	}

	static class AutoRegisterLogin
	  implements Runnable
	{
	  final AutoRegisterRunnable parent;

	  AutoRegisterLogin(AutoRegisterRunnable parent)
	  {
	    this.parent = parent;
	  }

	  @Override
	  public void run()
	  {
	    // Stored on the activity rather than only passed to the task, because
	    // LoginTask.onPostExecute builds the User and the intent extras from these fields.
	    this.parent.activity.username = this.parent.activity.regResult.getString("username");
	    this.parent.activity.password = this.parent.activity.regResult.getString("password");
	    new LoginTask(this.parent.activity).execute(new String[] { this.parent.activity.username, this.parent.activity.password });
	  }
	}

	static class AutoRegisterFailedToast
	  implements Runnable
	{
	  final AutoRegisterRunnable parent;
	  private final String message;

	  AutoRegisterFailedToast(AutoRegisterRunnable parent, String message)
	  {
	    this.parent = parent;
	    this.message = message;
	  }

	  @Override
	  public void run()
	  {
	    Toast.makeText(this.parent.activity, this.message, Toast.LENGTH_SHORT).show();
	  }
	}

	/**
	 * Raw AsyncTask: onPreExecute shows a dialog on the UI thread, doInBackground calls loginImsi
	 * with the device id, and onPostExecute handles the RequestResult.
	 */
	static class LoginTask extends AsyncTask
	{
	  final LoginActivity activity;
	  ProgressDialogStyle progressDialog;

	  LoginTask(LoginActivity activity)
	  {
	    super();
	    this.activity = activity;
	    // onPreExecute replaces this dialog with the one returned by ProgressDialogStyle.show, and
	    // the dismiss calls act on that replacement.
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

	      // On failure the server message is toasted; a null result throws here and falls to the
	      // outer catch, which toasts a network error.
	      if(requestResult.isCorrect())
	      {
	        Map userMap = (Map)requestResult.getObj("user");
	        // A missing key in userMap or a non-numeric role throws before setCurrentUser, so
	        // nothing is saved to prefs, yet navigation still goes ahead below. Example: role "2"
	        // parses to 2.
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
	        // If NavigationActivity is already in the task, CLEAR_TOP removes the activities above
	        // it; the extras carry the credentials and is_login true.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
	      Toast.makeText(this.activity, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
	      return;
	    }
	    catch (Exception ex)
	    {
	      this.progressDialog.dismiss();
	      Toast.makeText(this.activity, "网络异常", Toast.LENGTH_SHORT).show();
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
	      // Cancelling the dialog cancels the task with interruption, and AsyncTask then skips
	      // onPostExecute, so no navigation or toast follows.
	      this.progressDialog.setOnCancelListener(new LoginCancelListener(this));
	      return;
	    }
	    catch (Exception ex)
	    {
	      MyLog.reportException(this, ex);
	    }
	  }
	}

	static class LoginCancelListener
	  implements DialogInterface.OnCancelListener
	{
	  final LoginTask task;

	  LoginCancelListener(LoginTask task)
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

	/**
	 * Filters the username text on every change.
	 */
	static class SearchWather
	  implements TextWatcher
	{
	  final LoginActivity activity;

	  public SearchWather(LoginActivity activity, EditText editText)
	  {
	    this.activity = activity;
	    activity.usernameEdit = editText;
	  }

	  @Override
	  public void afterTextChanged(Editable editable)
	  {
	  }

	  @Override
	  public void beforeTextChanged(CharSequence s, int start, int count, int after)
	  {
	  }

	  @Override
	  public void onTextChanged(CharSequence s, int start, int before, int count)
	  {
	    // 账号不允许输入中文，过滤后回写并把光标移到末尾
	    String text = this.activity.usernameEdit.getText().toString();
	    String filtered = SignActivity.stripNonAlphanumeric(text);
	    // Rewrites only when filtering changed the text. setText below fires this listener again,
	    // and the loop ends only once filtering the rewritten text leaves it unchanged.
	    if (!text.equals(SignActivity.stripNonAlphanumeric(filtered)))
	    {
	      this.activity.usernameEdit.setText(filtered);
	      // Puts the cursor after the last character so typing continues at the end of the
	      // filtered text.
	      this.activity.usernameEdit.setSelection(filtered.length());
	      Toast.makeText(this.activity, "账号不允许输入中文", Toast.LENGTH_SHORT).show();
	    }
	  }
	}
}
