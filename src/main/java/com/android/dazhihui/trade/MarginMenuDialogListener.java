/*
 * Dialog button handler bound to a MarginMenu whose onClick takes no action, so a click has no
 * effect of its own.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * 融资融券对话框
 */
class MarginMenuDialogListener implements DialogInterface.OnClickListener {

  /**
   * 融资融券
   */
  final MarginMenu menu;

  /**
   * 构造器
   * @param menu 融资融券
   */
  MarginMenuDialogListener(MarginMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
