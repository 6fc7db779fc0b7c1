package com.android.dazhihui.trade.f;

import android.view.View;

/** Records the answer and goes to the next question, or submits after the last. */
class NextClickListener implements View.OnClickListener {
    final FundRiskEvaluation2 evaluation;

    NextClickListener(FundRiskEvaluation2 evaluation) {
        this.evaluation = evaluation;
    }

    @Override
    public void onClick(View v) {
        this.evaluation.nextQuestion();
    }
}
