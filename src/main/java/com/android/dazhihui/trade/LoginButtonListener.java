package com.android.dazhihui.trade;

import android.view.View;

/**
 * Logs in once a branch is given: the ordinary login, or the margin login.
 */
class LoginButtonListener implements View.OnClickListener {
  final TradeLogin login;

  LoginButtonListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onClick(View view) {
    if (!login.checkDepart() || !login.checkVerifyCode()) {
      return;
    }
    if (TradeLogin.loginState == 1) {
      login.loginDirect();
    } else {
      login.login();
    }
  }
}
