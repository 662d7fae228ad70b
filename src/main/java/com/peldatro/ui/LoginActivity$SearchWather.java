package com.peldatro.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

class LoginActivity$SearchWather
  implements TextWatcher
{
  final LoginActivity activity;

  public LoginActivity$SearchWather(LoginActivity activity, EditText editText)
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
    String filtered = SignActivity.stripNonAlphanumeric(text.toString());
    if (!text.equals(SignActivity.stripNonAlphanumeric(filtered)))
    {
      this.activity.usernameEdit.setText(filtered);
      this.activity.usernameEdit.setSelection(filtered.length());
      Toast.makeText(this.activity, "账号不允许输入中文", 0).show();
    }
  }
}
