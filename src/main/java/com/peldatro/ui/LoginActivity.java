package com.peldatro.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.DBAdapter;

public class LoginActivity extends BaseActivity  {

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
	
	 RequestResult regResult = null;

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

		new LoginActivity$LoginTask(activity).execute(new String[] { activity.username, activity.password });
	}

	static void autoRegister(LoginActivity activity)
	{
		try{
		activity.progressDialog = ProgressDialogStyle.show(activity);
		ProgressDialogStyle.setMessage("正在为您注册, 大约需要15秒, 请耐心等候...稍后可到用户中心修改密码");
		
		//启动线程开始注册
		new Thread(new LoginActivity$4(activity)).start();
		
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
        loginButton.setOnClickListener(new LoginActivity$1(this));
        
        registerButton.setOnClickListener(new LoginActivity$2(this));
        
        usernameEdit.addTextChangedListener(new LoginActivity$SearchWather(this, usernameEdit));
       
        oneKeyRegButton.setOnClickListener(new LoginActivity$3(this));

    }

	@Override
	protected void onResume() {

		super.onResume();
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();

	}
}
