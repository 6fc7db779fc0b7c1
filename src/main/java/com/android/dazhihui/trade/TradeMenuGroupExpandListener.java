package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

/**
 * An open group gets the pinned header while its rows scroll.
 */
class TradeMenuGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
  final TradeMenu menu;

  TradeMenuGroupExpandListener(TradeMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onGroupExpand(int group) {
    TradeMenu.pendingRequests.add(group);
  }
}
