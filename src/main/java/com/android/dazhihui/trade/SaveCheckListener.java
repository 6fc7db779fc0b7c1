/*
 * Only sets the static TradeLogin.rememberAccount; nothing is stored when the box changes, and the
 * flag lasts for the process rather than the screen.
 */
package com.android.dazhihui.trade;

import android.widget.CompoundButton;

/**
 * 记住账号: a successful login saves the account.
 */
class SaveCheckListener implements CompoundButton.OnCheckedChangeListener {
  final TradeLogin login;

  SaveCheckListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    TradeLogin.rememberAccount = checked;
  }
}
