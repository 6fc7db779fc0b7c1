/*
 * Routes a tap on a child row of the margin menu by its group and by its name, read from
 * menu.groupList. Branches are tried in order and the first that fits wins: groups 0 and 2 by
 * position, then named rows, groups 4 and 5, and finally TradeMenuChildClickListener.open for any
 * other name.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.model2.ItemList;
import com.android.dazhihui.trade.f.MarColTransfer;
import com.android.dazhihui.trade.f.MarContrQue;
import com.android.dazhihui.trade.f.MarEntrust;
import com.android.dazhihui.trade.f.MarginQuirys;
import com.android.dazhihui.trade.newshare.NewShareMenu;

/**
 * Opens the margin function of a menu row: collateral and credit orders (margin marks 101/102,
 * 301-306), the margin queries (marks 401-412), and the rows it shares with the ordinary menu.
 */
class MarginChildClickListener implements ExpandableListView.OnChildClickListener {
  /**
   * The index in this array is the query mark minus 401. The empty entries leave marks 402 and 408
   * unused. Names must equal the row text exactly, including one entry's trailing space.
   */
  private static final String[] QUERIES = { "资金股份", "", "当日委托", "历史委托", "当日成交", "历史成交", "资产负债查询", "",
      "融券券源查询", "标的证券查询 ", "担保品证券查询", "资金流水" };
  final MarginMenu menu;

  MarginChildClickListener(MarginMenu menu) {
    this.menu = menu;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {
    String name = ((ItemList) menu.groupList.get(group)).getItem(child).getName();
    Bundle bundle = new Bundle();
    // Computed for every tap but used only in group 5. A name absent from QUERIES gives -1 there
    // and falls through to the later branches.
    int query = java.util.Arrays.asList(QUERIES).indexOf(name);
    if (group == 0 || group == 2) {
      // The mark comes from the child's position, not its name: group 0 child 1 gives 102, and
      // group 2 child 0 gives 301.
      bundle.putInt("margin_trading_mark", group == 0 ? 101 + child : 301 + child);
      menu.startScreen(MarEntrust.class, bundle);
    } else if (name.equals("担保品划转")) {
      menu.startScreen(MarColTransfer.class);
    } else if (group == 4) {
      NewShareMenu.dispatchItem(menu, name);
    } else if (group == 5 && name.startsWith("合约查询")) {
      menu.startScreen(MarContrQue.class);
    } else if (group == 5 && query >= 0) {
      // For example, "当日成交" is at index 4, so it opens MarginQuirys with mark 405.
      bundle.putInt("margin_trading_mark", 401 + query);
      menu.startScreen(MarginQuirys.class, bundle);
    } else if (name.equals("退出")) {
      MarginMenu.showQuitDialog(menu);
    } else if (name.equals("切换账号")) {
      menu.showSwitchAccountDialog();
    } else {
      TradeMenuChildClickListener.open(menu, name);
    }
    // Returned on every path, so each child tap counts as handled.
    return true;
  }
}
