/*
 * Click handler that holds an AccountVerify window and calls its verifyPassword on every click of
 * the view it is attached to.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * 账号验证按钮事件
 */
class AccountVerifyClickListener implements android.view.View.OnClickListener {

  /**
   * 账号验证窗体
   */
  final AccountVerify verify;

  /**
   * 构造器
   * @param verify 账号验证窗体
   */
  AccountVerifyClickListener(AccountVerify verify) {
    this.verify = verify;
  }

  @Override
  public void onClick(View view) {
    verify.verifyPassword();
  }

}
