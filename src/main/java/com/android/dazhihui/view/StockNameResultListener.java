/*
 * Puts a chosen stock name into the search box with all whitespace removed.
 */
package com.android.dazhihui.view;

import java.util.regex.Pattern;

import com.android.dazhihui.MenuItemSelectListener;
import com.android.dazhihui.pinyin.PinyinInitials;

class StockNameResultListener implements MenuItemSelectListener {
    final SearchStockScreen screen;

    StockNameResultListener(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public void onItemSelected(int i, String str) {
        if (str != null) {
            String str2 = Pattern.compile("\\s+").matcher(str).replaceAll("");
            // Chinese text is replaced by its pinyin initials
            if (Pattern.matches("[\\u4E00-\\u9FA5]+", str2)) {
                String[] initials = PinyinInitials.initials(str2);
                if (initials != null && initials.length > 0) {
                    str2 = initials[0];
                }
            }
            this.screen.searchInput.setText(str2);
            // The cursor goes after the last character, so typing continues from the end.
            this.screen.searchInput.setSelection(str2.length());
        }
    }
}
