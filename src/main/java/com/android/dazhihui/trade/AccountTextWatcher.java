/*
 * Each edit to the account field is looked up in the static AccountStore.accounts. The first saved
 * row whose login state equals TradeLogin.loginState and whose account equals the text fills the
 * type spinner and the branch. It also sets login.accountTypeMatched, which tells
 * AccountTypeListener that the coming spinner change came from a saved account.
 */
package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * An account typed or picked that is saved for this kind of login brings back its type and branch.
 */
class AccountTextWatcher implements TextWatcher {
  final TradeLogin login;

  AccountTextWatcher(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void afterTextChanged(Editable text) {
    if (AccountStore.accounts == null || TradeLogin.accountTypeCodes == null) {
      return;
    }
    for (String[] account : AccountStore.accounts) {
      // A saved row is {login state, branch code, account, type code, branch name, ...}. Only the
      // first matching row is used, so later duplicates are ignored.
      if (account[0].equals(String.valueOf(TradeLogin.loginState)) && account[2].equals(text.toString())) {
        for (int i = 0; i < TradeLogin.accountTypeCodes.length; i++) {
          // A type code that is not in accountTypeCodes leaves the spinner and the flag unchanged,
          // but the branch is still filled in.
          if (TradeLogin.accountTypeCodes[i].equals(account[3])) {
            login.accountTypeSpinner.setSelection(i);
            login.accountTypeMatched = true;
          }
        }
        login.departEdit.setText(account[4]);
        login.departId = account[1];
        return;
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
  }
}
