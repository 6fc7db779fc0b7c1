/*
 * Confirms a saved account's removal: remaining replaces AccountStore.accounts, is written as the
 * ACCOUNTS record, and the login reloads its list.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * Keeps the saved accounts without the removed one.
 */
class RemoveAccountListener implements DialogInterface.OnClickListener {
  final TradeLogin login;
  private final String[][] remaining;

  RemoveAccountListener(TradeLogin login, String[][] remaining) {
    this.login = login;
    this.remaining = remaining;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The store is made before accounts is set; if it is the process's first store, its
    // constructor load would otherwise overwrite remaining.
    AccountStore store = new AccountStore(login);
    AccountStore.accounts = remaining;
    store.save(AccountStore.ACCOUNTS);
    store.close();
    login.reloadAccounts();
  }
}
