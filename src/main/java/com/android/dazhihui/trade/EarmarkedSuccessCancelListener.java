/*
 * Cancelling the success dialog calls EarmarkedEitor.returnToMenu, as
 * EarmarkedSuccessClickListener does for its buttons, so both ways out of the dialog end alike.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * 修改成功提示框取消事件: same as its OK button.
 */
class EarmarkedSuccessCancelListener implements DialogInterface.OnCancelListener {

  final EarmarkedEitor host;

  EarmarkedSuccessCancelListener(EarmarkedEitor host) {
    this.host = host;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    host.returnToMenu();
  }

}
