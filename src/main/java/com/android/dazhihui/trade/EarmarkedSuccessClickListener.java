package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * 修改成功提示框确定事件: returns to where the editor was opened from.
 */
class EarmarkedSuccessClickListener implements DialogInterface.OnClickListener {

  final EarmarkedEitor host;

  EarmarkedSuccessClickListener(EarmarkedEitor host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    host.returnToMenu();
  }

}
