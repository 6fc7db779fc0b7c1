/*
 * A tap on the margin menu's header folds menu.expandableList through the static
 * TradeMenuHeaderClickListener.fold.
 */
package com.android.dazhihui.trade;

import android.view.View;

class MarginHeaderClickListener implements View.OnClickListener {
  final MarginMenu menu;

  MarginHeaderClickListener(MarginMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View view) {
    TradeMenuHeaderClickListener.fold(menu.expandableList);
  }
}
