/*
 * Dismiss listener that makes the owning DropdownPopup redraw its anchor arrow whenever the popup
 * closes, whatever closed it.
 */
package com.android.dazhihui.trade;

import android.widget.PopupWindow;

/**
 * 下拉列表关闭
 * @see DropdownPopup#DropdownPopup
 */
class DropdownDismissListener implements PopupWindow.OnDismissListener {

  /**
   * 拥有者
   */
  final DropdownPopup owner;

  /**
   * 构造器
   * @param owner 拥有者
   */
  DropdownDismissListener(DropdownPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss() {
    owner.updateArrow();
  }

}
