/*
 * On a dialog button click, it opens FundCompanyTable through WindowsManager.launch using the
 * ProtectionActivity as the starting context, then finishes that activity so only the new screen
 * remains.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.f.FundCompanyTable;
import com.android.dazhihui.util.BitmapLoader;

class ProtectionFundCompanyListener implements DialogInterface.OnClickListener {
    final ProtectionActivity activity;

    ProtectionFundCompanyListener(ProtectionActivity protectionActivity) {
        this.activity = protectionActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WindowsManager.launch(this.activity, FundCompanyTable.class);
        this.activity.finish();
    }
}
