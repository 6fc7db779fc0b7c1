/*
 * Validates the customer-information form, shows the hint for whatever code results, success
 * included, and submits only on code 9.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * 客户信息修改按钮事件: checks the fields in the order of showInputHint's codes, then submits.
 */
class CustomerInfoModifyListener implements View.OnClickListener {

  final CustomerInformation host;

  CustomerInfoModifyListener(CustomerInformation host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    String mobile = host.mobileField.getText().toString();
    // Only the first failing field is reported. For example, with phone and fax filled in and a
    // 10-character mobile, the code is 8 before the e-mail is ever checked. Length counts
    // characters, not digits.
    int hint = host.phoneField.length() == 0 ? 0 : host.faxField.length() == 0 ? 1 : mobile.length() == 0 ? 2
        : mobile.length() != 11 ? 8 : host.emailField.length() == 0 ? 3 : host.postcodeField.length() == 0 ? 4
        : host.addressField.length() == 0 ? 5 : host.idAddressField.length() == 0 ? 6 : 9;
    host.showInputHint(hint);
    if (hint == 9) {
      host.submitCustomerInfo();
    }
  }

}
