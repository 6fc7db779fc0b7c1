/*
 * Watches one of AddWarningScreen's price inputs to cap decimal places and move focus forward.
 * onTextChanged works out the allowed decimal count and sets two flags. afterTextChanged then acts
 * on them: it moves focus to the next input when the limit is reached, and deletes the last
 * character when the limit is passed.
 */
package com.android.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;

class PriceInputWatcher implements TextWatcher {
	final AddWarningScreen screen;
	
	private int decimalMode;
	private int index;
	private boolean overflow;
	private boolean jumpNext;
	private int maxDecimals;

	public PriceInputWatcher(AddWarningScreen w, int dm, int index) {
		this.screen = w;
		overflow = false;
		jumpNext = false;
		maxDecimals = 2;
		
		this.decimalMode = dm;
		this.index = index;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (decimalMode == 1) {
			// In decimal mode 1, stockType 1 codes starting with SH or SZ allow 2 decimals and
			// everything else allows 3; any other mode allows 2.
			if ((screen.stockType == 1) && (screen.stockCode.startsWith("SH") || screen.stockCode.startsWith("SZ")))
				maxDecimals = 2;
			else
				maxDecimals = 3;
		} else {
			maxDecimals = 2;
		}

		if (countDecimals(String.valueOf(s)) == maxDecimals) {
			jumpNext = true;
		} else {
			jumpNext = false;
		}

		if (countDecimals(String.valueOf(s)) > maxDecimals) {
			overflow = true;
		} else {
			overflow = false;
		}
	}

	// numero de decimales; 0 si no hay parte decimal
	private int countDecimals(String szNum) {
		// With no dot, index 1 is missing, so the exception leaves 0. For example, "12.345" gives
		// 3, "12" gives 0, and "12." also gives 0 because split drops trailing empty strings.
		int nRet = 0;

		try {
			String[] arr_bumber = szNum.split("\\.");
			nRet = arr_bumber[1].length();
		} catch (Exception e) {
		}

		return nRet;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Focus moves to the next input with the cursor placed at the end of its text.
		if (jumpNext && (index < 4)) {
			screen.priceInputs[index + 1].requestFocus();
			screen.priceInputs[index+1].setSelection(screen.priceInputs[index+1].getText().toString().length());
		}
		if (overflow) {
			// Only one character is removed; the delete fires the watcher again, which recomputes
			// both flags for the shorter text.
			s.delete(s.length() - 1, s.length());
		}
	}

}
