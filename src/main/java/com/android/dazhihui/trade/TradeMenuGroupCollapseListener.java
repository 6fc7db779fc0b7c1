/*
 * On collapse, removes the group from TradeMenu's shared pendingRequests, undoing what the expand
 * listener added.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

class TradeMenuGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
  final TradeMenu menu;

  TradeMenuGroupCollapseListener(TradeMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onGroupCollapse(int group) {
    TradeMenu.pendingRequests.remove(group);
  }
}
