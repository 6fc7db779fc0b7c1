package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * Leaves trading: the session ends and the trade menu closes.
 */
class TradeMenuQuitConfirmListener implements DialogInterface.OnClickListener {
  final TradeMenu menu;

  TradeMenuQuitConfirmListener(TradeMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    TradeMenu.clearLoginState();
    menu.finish();
  }
}
