/*
 * On a dialog button click, it opens FundRiskEvaluation2 through WindowsManager.launch from the
 * WarnActivity, then finishes that activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.f.FundRiskEvaluation2;
import com.android.dazhihui.util.BitmapLoader;

class WarnRiskEvaluationListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnRiskEvaluationListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WindowsManager.launch(this.activity, FundRiskEvaluation2.class);
        this.activity.finish();
    }
}
