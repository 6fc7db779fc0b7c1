/*
 * Logout confirmation handler for the setup menu: it resets margin and trade state, stops the idle
 * logout timer, clears the session, closes the screens with ids 3050 and 3002, opens TradeLogin
 * and finishes the menu.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.trade.f.MarginTypeHelper;
import com.android.dazhihui.trade.util.IdleLogoutTimer;
import com.android.dazhihui.trade.util.TradeHelper;

/**
 * 设置菜单注销事件
 */
class SetupMenuLogoutListener implements DialogInterface.OnClickListener {

  /**
   * 设置菜单
   */
  final SetupMenu menu;

  /**
   * 构造器
   * @param menu 设置菜单
   */
  SetupMenuLogoutListener(SetupMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MarginTypeHelper.reset();
    TradeHelper.loaded = false;
    IdleLogoutTimer.getInstance().stop();
    TradeHelper.clearSession();
    // 3050 is the id TradeMenu gives itself in initView.
    menu.finishScreenById(3050);
    menu.finishScreenById(3002);
    Intent intent = new Intent();
    intent.setClass(menu, TradeLogin.class);
    menu.startActivity(intent);
    menu.finish();
  }

}
