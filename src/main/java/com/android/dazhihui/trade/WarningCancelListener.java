package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * The handshake warning dismissed: the login closes as with its button.
 */
class WarningCancelListener implements DialogInterface.OnCancelListener {
  final TradeLogin login;

  WarningCancelListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    login.finish();
  }
}
