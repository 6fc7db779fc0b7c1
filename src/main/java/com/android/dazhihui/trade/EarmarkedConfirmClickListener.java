/*
 * Relays the confirm tap to EarmarkedEitor.requestChange, which sends the edited text; this
 * listener checks nothing itself.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * 预留信息编辑确定按钮事件: sends the new text.
 */
class EarmarkedConfirmClickListener implements View.OnClickListener {

  final EarmarkedEitor host;

  EarmarkedConfirmClickListener(EarmarkedEitor host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    host.requestChange();
  }

}
