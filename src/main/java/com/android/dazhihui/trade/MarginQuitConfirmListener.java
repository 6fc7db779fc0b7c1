package com.android.dazhihui.trade;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.dazhihui.trade.f.MarginTypeHelper;

/**
 * Leaves margin trading: the session and its margin state end and the screen closes.
 */
class MarginQuitConfirmListener implements DialogInterface.OnClickListener {
  private final Activity activity;

  MarginQuitConfirmListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MarginTypeHelper.reset();
    TradeMenu.clearLoginState();
    activity.finish();
  }
}
