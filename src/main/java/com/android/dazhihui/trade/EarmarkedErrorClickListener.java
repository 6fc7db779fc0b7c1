/*
 * Every button of the failure dialog calls EarmarkedEitor.exitPage, since which is ignored;
 * EarmarkedErrorCancelListener handles the cancelled case.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * 修改失败提示框确定事件: leaves the editor.
 */
class EarmarkedErrorClickListener implements DialogInterface.OnClickListener {

  final EarmarkedEitor host;

  EarmarkedErrorClickListener(EarmarkedEitor host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    host.exitPage();
  }

}
