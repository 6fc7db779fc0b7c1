/*
 * A click on any view finishes the FundRiskEvaluation2 screen this listener was built with; it
 * does nothing else.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

/** Leaves the questionnaire unanswered. */
class ReturnClickListener implements View.OnClickListener {
    final FundRiskEvaluation2 evaluation;

    ReturnClickListener(FundRiskEvaluation2 evaluation) {
        this.evaluation = evaluation;
    }

    @Override
    public void onClick(View v) {
        this.evaluation.finish();
    }
}
