/*
 * Turns a tap on the menu list into a screen: a low position becomes the mode of a ThreeEntrust
 * screen, and any later row opens an EntrustQuery titled by its own label.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.f.EntrustQuery;
import com.android.dazhihui.trade.f.ThreeEntrust;

/**
 * 报价转让条目点击事件: rows 0-5 open ThreeEntrust in that mode, the last row queries the quotes board (12074).
 */
class ThreeTradeItemClickListener implements AdapterView.OnItemClickListener {

  /**
   * The owning menu, used as the screen that starts the next one.
   */
  final ThreeTradeMenu menu;

  ThreeTradeItemClickListener(ThreeTradeMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions 0 to 5 pass as screenId unchanged, so the row order must match the modes
    // ThreeEntrust reads.
    if (position < 6) {
      Bundle bundle = new Bundle();
      bundle.putInt("screenId", position);
      menu.startScreen(ThreeEntrust.class, bundle);
    } else {
      // The text after the first '.' becomes the title, so "7.abc" gives "abc"; a label without
      // '.' is kept whole because indexOf gives -1 and the substring starts at 0.
      String title = (String) parent.getItemAtPosition(position);
      EntrustQuery.open(menu, 12074, title.substring(title.indexOf('.') + 1));
    }
  }

}
