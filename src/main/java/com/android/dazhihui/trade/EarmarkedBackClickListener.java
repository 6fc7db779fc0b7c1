/*
 * Hands the editor's back button tap straight to EarmarkedEitor.quitEditor; nothing is sent first.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * 预留信息编辑返回按钮事件
 */
class EarmarkedBackClickListener implements View.OnClickListener {

  final EarmarkedEitor host;

  EarmarkedBackClickListener(EarmarkedEitor host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    host.quitEditor();
  }

}
