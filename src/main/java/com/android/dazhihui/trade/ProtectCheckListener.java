package com.android.dazhihui.trade;

import android.widget.CompoundButton;

/**
 * 保护账号: the account is shown hidden in the field and masked in the dropdown.
 */
class ProtectCheckListener implements CompoundButton.OnCheckedChangeListener {
  final TradeLogin login;

  ProtectCheckListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    TradeLogin.protectAccount = checked;
    // 129: a password-style text field, 1: plain text
    login.accountEdit.setInputType(checked ? 129 : 1);
    login.accountPopup.refresh();
  }
}
