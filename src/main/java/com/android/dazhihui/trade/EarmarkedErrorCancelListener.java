/*
 * A failure dialog cancelled by the back key or an outside touch still calls
 * EarmarkedEitor.exitPage, so cancelling and confirming end alike.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * 修改失败提示框取消事件: same as its OK button.
 */
class EarmarkedErrorCancelListener implements DialogInterface.OnCancelListener {

  final EarmarkedEitor host;

  EarmarkedErrorCancelListener(EarmarkedEitor host) {
    this.host = host;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    host.exitPage();
  }

}
