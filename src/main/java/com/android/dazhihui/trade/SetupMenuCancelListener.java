/*
 * Dialog button handler tied to a SetupMenu whose onClick does nothing, so a click has no further
 * effect from here.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * 设置菜单取消
 */
class SetupMenuCancelListener implements DialogInterface.OnClickListener {

  /**
   * 设置菜单
   */
  final SetupMenu menu;

  /**
   * 构造器
   * @param menu 设置菜单
   */
  SetupMenuCancelListener(SetupMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
