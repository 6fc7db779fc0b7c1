/*
 * Drops a collapsed group's number from the static MarginMenu.checkedPositions, undoing
 * MarginGroupExpandListener, so the record is shared by all margin menus.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

class MarginGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
  final MarginMenu menu;

  MarginGroupCollapseListener(MarginMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onGroupCollapse(int group) {
    MarginMenu.checkedPositions.remove(group);
  }
}
