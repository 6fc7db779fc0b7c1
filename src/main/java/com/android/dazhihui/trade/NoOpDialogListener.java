/*
 * Empty dialog button handler; TradeMenu uses it for its cancel buttons.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * 空操作对话框
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
