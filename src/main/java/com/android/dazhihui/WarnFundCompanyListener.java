/*
 * On a dialog button click, it opens FundCompanyTable via WindowsManager.launch with the
 * WarnActivity as context, then finishes that activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.f.FundCompanyTable;
import com.android.dazhihui.util.BitmapLoader;

class WarnFundCompanyListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnFundCompanyListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WindowsManager.launch(this.activity, FundCompanyTable.class);
        this.activity.finish();
    }
}
