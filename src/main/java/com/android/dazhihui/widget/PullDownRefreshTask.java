/*
 * Returns a PullDownView to its idle look. It needs at least three children: child 0 is the
 * header, child 1 the content and child 2 the footer.
 */
package com.android.dazhihui.widget;

import android.view.View;

import com.dongfangzq.dzh.R;

class PullDownRefreshTask implements Runnable {
    final PullDownView pullDownView;

    PullDownRefreshTask(PullDownView pullDownView2) {
        this.pullDownView = pullDownView2;
    }

    public void run() {
        // hides header and footer again and moves all three children back to their rest positions
        View childAt = this.pullDownView.getChildAt(0);
        View childAt2 = this.pullDownView.getChildAt(1);
        View childAt3 = this.pullDownView.getChildAt(2);
        // 0 is VISIBLE and 8 is GONE, so the arrow comes back and the progress bar disappears,
        // ready for the next pull.
        childAt.findViewById(R.id.iv_arrow).setVisibility(0);
        childAt.findViewById(R.id.pb).setVisibility(8);
        childAt.setVisibility(8);
        childAt3.findViewById(R.id.iv_arrow).setVisibility(0);
        childAt3.findViewById(R.id.pb).setVisibility(8);
        childAt3.setVisibility(8);
        // Each offset is the distance to the target, so it works from any current position. For
        // example, a header at top 40 with headerOffset 60 moves by -100 to top -60. The footer's
        // bottom lands at viewHeight + headerOffset.
        childAt.offsetTopAndBottom(-childAt.getTop() - this.pullDownView.headerOffset);
        childAt2.offsetTopAndBottom(-childAt2.getTop());
        childAt3.offsetTopAndBottom((this.pullDownView.viewHeight - childAt3.getBottom()) + this.pullDownView.headerOffset);
        this.pullDownView.topNoticeText.setText(R.string.top_slide_notice);
        this.pullDownView.bottomNoticeText.setText(R.string.bottom_slide_notice);
        this.pullDownView.headState = 0;
        this.pullDownView.footState = 0;
        this.pullDownView.invalidate();
    }
}
