package com.android.dazhihui.trade.f;

import android.widget.RadioGroup;

/** Keeps the checked option of the question on screen as "n," (n from 1). */
class AnswerChangeListener implements RadioGroup.OnCheckedChangeListener {
    final FundRiskEvaluation2 evaluation;

    AnswerChangeListener(FundRiskEvaluation2 evaluation) {
        this.evaluation = evaluation;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        if (index >= 0) {
            this.evaluation.pendingAnswer = (index + 1) + ",";
        }
    }
}
