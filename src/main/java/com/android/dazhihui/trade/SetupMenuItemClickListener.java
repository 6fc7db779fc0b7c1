/*
 * Maps row positions of the setup menu list to actions; positions other than 0, 1 and 2 are
 * ignored.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.f.AccountPass;
import com.android.dazhihui.trade.f.ProtectorForm;

/**
 * 设置菜单条目点击
 */
class SetupMenuItemClickListener implements AdapterView.OnItemClickListener {

  /**
   * 设置菜单
   */
  final SetupMenu menu;

  /**
   * 构造器
   * @param menu 设置菜单
   */
  SetupMenuItemClickListener(SetupMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    switch (position) {
      case 0:
        menu.startScreen(ProtectorForm.class);
        break;

      case 1:
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 3086);
        // The value 3086 is sent both as the screenId extra and as the request code, so the result
        // returns to the menu under 3086.
        Intent intent = new Intent(menu, AccountPass.class);
        intent.putExtras(bundle);
        menu.startActivityForResult(intent, 3086);
        break;

      case 2:
        menu.confirmChangeAccount();
        break;
    }
  }

}
