package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * The trade server failed the handshake: the login closes.
 */
class WarningOkListener implements DialogInterface.OnClickListener {
  final TradeLogin login;

  WarningOkListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    login.finish();
  }
}
