/*
 * Click handler that holds a Security window and calls its startAccountVerify on every click of
 * the view it is attached to.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * 安全验证按钮事件
 */
class SecurityClickListener implements android.view.View.OnClickListener {

  /**
   * 安全窗体
   */
  final Security security;

  /**
   * 构造器
   * @param security 安全窗体
   */
  SecurityClickListener(Security security) {
    this.security = security;
  }

  @Override
  public void onClick(View view) {
    security.startAccountVerify();
  }

}
