/*
 * A positive tap calls TradeMenu.queryBankBalance with "0"; the listener holds nothing but the
 * menu.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * 签署 in the delisting-board dialog: signs the agreement (12334, 1026 "0").
 */
class TradeMenuSignConfirmListener implements DialogInterface.OnClickListener {
  final TradeMenu menu;

  TradeMenuSignConfirmListener(TradeMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    menu.queryBankBalance("0");
  }
}
