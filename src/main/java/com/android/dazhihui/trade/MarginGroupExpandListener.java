/*
 * Adds an expanded group's number to the static MarginMenu.checkedPositions;
 * MarginGroupCollapseListener removes it again, keeping the record of open groups.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

class MarginGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
  final MarginMenu menu;

  MarginGroupExpandListener(MarginMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onGroupExpand(int group) {
    MarginMenu.checkedPositions.add(group);
  }
}
