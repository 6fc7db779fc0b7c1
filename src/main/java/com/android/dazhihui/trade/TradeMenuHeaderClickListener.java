/*
 * A tap collapses whichever group owns the first visible row of the menu's list, then selects that
 * group.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * The pinned group header: a tap folds its group.
 */
class TradeMenuHeaderClickListener implements View.OnClickListener {
  final TradeMenu menu;

  TradeMenuHeaderClickListener(TradeMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View view) {
    fold(menu.listView);
  }

  static void fold(ExpandableListView list) {
    // Converts the flat first-visible position into a packed position, then extracts its group
    // index.
    int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getFirstVisiblePosition()));
    list.collapseGroup(group);
    // Selecting the group keeps its header in view after its rows disappear.
    list.setSelectedGroup(group);
  }
}
