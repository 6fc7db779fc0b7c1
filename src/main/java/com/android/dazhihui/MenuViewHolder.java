/*
 * Caches a row's TextView so MenuAdapter can reuse an inflated row without calling findViewById
 * again.
 */
package com.android.dazhihui;

import android.widget.TextView;

class MenuViewHolder {
	
	final MenuAdapter adapter;

    MenuViewHolder(MenuAdapter menuAdapter) {
        adapter = menuAdapter;
    }
	TextView label;

}
