package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on the password logs in as the login button does.
 */
class PasswordEditorActionListener implements TextView.OnEditorActionListener {
  final TradeLogin login;

  PasswordEditorActionListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
      return true;
    }
    new LoginButtonListener(login).onClick(view);
    return true;
  }
}
