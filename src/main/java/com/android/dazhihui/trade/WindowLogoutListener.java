/*
 * Logout confirmation handler usable from any WindowsManager screen: it clears margin and login
 * state, stops the idle timer, closes screens 3050 and 3002, starts TradeLogin and finishes the
 * calling screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.f.MarginTypeHelper;
import com.android.dazhihui.trade.util.IdleLogoutTimer;
import com.android.dazhihui.trade.util.TradeHelper;

/**
 * 退出监听器
 */
class WindowLogoutListener implements DialogInterface.OnClickListener {

  /**
   * 持有者
   */
  private final WindowsManager manager;

  /**
   * 构造器
   * @param manager 持有者
   */
  WindowLogoutListener(WindowsManager manager) {
    this.manager = manager;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MarginTypeHelper.reset();
    // Besides what the next three lines do, clearLoginState also resets TradeLoginInfo.dataLoaded,
    // Security.verified and TradeLogin.loginMode, which SetupMenuLogoutListener leaves as they
    // are.
    TradeMenu.clearLoginState();
    TradeHelper.loaded = false;
    IdleLogoutTimer.getInstance().stop();
    TradeHelper.clearSession();
    manager.finishScreenById(3050);
    manager.finishScreenById(3002);
    Intent loginIntent = new Intent();
    loginIntent.setClass(manager, TradeLogin.class);
    manager.startActivity(loginIntent);

    manager.finish();
  }

}
