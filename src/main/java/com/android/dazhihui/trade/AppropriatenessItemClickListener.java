/*
 * Relays a tap on the appropriateness-management list to the static
 * AppropriatenessMenu.dispatchMenuItem, with the menu as the first argument.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 适当性管理条目点击事件: passes the row's title, without its "n." prefix, on.
 */
class AppropriatenessItemClickListener implements AdapterView.OnItemClickListener {

  final AppropriatenessMenu menu;

  AppropriatenessItemClickListener(AppropriatenessMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    String title = (String) parent.getItemAtPosition(position);
    // Everything after the first '.' is passed on, so "2.Foo" gives "Foo". A title with no '.'
    // gives indexOf -1 and substring(0), so the title is passed whole.
    AppropriatenessMenu.dispatchMenuItem(menu, title.substring(title.indexOf('.') + 1));
  }

}
