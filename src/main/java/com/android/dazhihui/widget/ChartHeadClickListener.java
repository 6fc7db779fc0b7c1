package com.android.dazhihui.widget;

import android.view.View;

import com.android.dazhihui.view.InterestLevelScreen;
import com.dongfangzq.dzh.R;

/**
 * ChartHeadField's arrows: the right one moves to the next stock of the list, the left one to the
 * previous. The field's screen must be an InterestLevelScreen.
 */
class ChartHeadClickListener implements View.OnClickListener {
	final ChartHeadField field;

	ChartHeadClickListener(ChartHeadField field) {
		this.field = field;
	}

	public void onClick(View view) {
		((InterestLevelScreen) this.field.manager).switchStock(view.getId() == R.id.charthead_iv2 ? 0 : 1);
	}
}
