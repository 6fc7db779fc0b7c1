/*
 * The cancel button only finishes the host activity; nothing in the form fields is sent.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * 客户信息取消按钮事件: closes the screen.
 */
class CustomerInfoCancelListener implements View.OnClickListener {

  final CustomerInformation host;

  CustomerInfoCancelListener(CustomerInformation host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    host.finish();
  }

}
