package com.android.dazhihui.trade;

import android.view.View;

/**
 * 修改认证口令提交按钮事件: checks the three fields (codes of showPasswordError), then submits.
 */
class AuthenticationSubmitListener implements View.OnClickListener {

  final AuthenticationPass host;

  AuthenticationSubmitListener(AuthenticationPass host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    String oldPass = host.et_old_authentication.getText().toString();
    String newPass = host.et_new_authentication.getText().toString();
    String confirm = host.et_confirm.getText().toString();
    // The old password is checked here only when login kept it; the server checks it in any case.
    int error = oldPass.length() == 0 ? 0 : newPass.length() == 0 ? 1 : confirm.length() == 0 ? 2
        : newPass.length() < 6 || newPass.length() > 10 ? 3
        : AuthenticationPass.savedPassword != null && !oldPass.equals(AuthenticationPass.savedPassword) ? 4
        : !confirm.equals(newPass) ? 5 : 6;
    host.showPasswordError(error);
    if (error == 6) {
      host.submitNewPassword();
    }
  }

}
