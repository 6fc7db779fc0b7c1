package com.android.dazhihui.trade;

import android.view.View;

/**
 * 下拉接口
 */
interface DropdownItemCallback {

  /**
   * 下拉选择
   * @param view 视图
   * @param position 选择位置
   * @param text 文字
   */
  void onItemSelected(View view, int position, String text);

}
