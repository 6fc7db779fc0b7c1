/*
 * Keeps a header row pinned over the top of an expandable list while it scrolls. setAdapter
 * requires the adapter to also implement ViewPositionCallback and makes the list its own scroll
 * listener. Each scroll and each layout turns the first visible position into a group and child
 * and passes them to updateHeader, where the adapter reports a header state and binds the header
 * view, which is then placed at or above the top edge. onMeasure supplies the header size used
 * both for that placement and for touch hit-testing, dispatchDraw paints the header over the rows,
 * and a short tap inside it goes to the header click listener.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

/**
 * @Description: 自定义组合列表控件
 * 滚动时固定在顶部的条目
 */
public class ExpandableListViewEx extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Never added as a child, so this list measures, lays out and draws it itself.
     */
    private View headerView;
    private boolean headerVisible;
    private int headerWidth, headerHeight;
    /**
     * State last returned by indexAt in onLayout; -1 means none yet, so the first layout with an
     * adapter resets the header position.
     */
    private int lastHeaderState = -1;
    private ViewPositionCallback adapter;
    private OnClickListener headerClickListener;
    /**
     * Touch-down point, compared with the touch-up point to tell a tap on the header from a drag.
     */
    private float downX, downY;

    public ExpandableListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateHeader(int group, int child) {
        if (headerView != null && adapter != null) {
            // 0: header hidden, 1: header pinned at top, 2: header pushed up by the next group
            switch (adapter.indexAt(group, child)) {
                case 0:
                    headerVisible = false;
                    break;
                case 1:
                    adapter.onItemLayout(headerView, group, child, 0xFF);
                    // Re-layout happens only when the header has moved or been resized, so scrolling
                    // while pinned does not lay it out again each frame.
                    if (headerView.getTop() != 0 || headerView.getWidth() != headerWidth
                            || headerView.getHeight() != headerHeight)
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    headerVisible = true;
                    break;
                case 2: {
                    int alpha = 0xFF;
                    View v = getChildAt(0);
                    // With no visible rows, headerVisible keeps its previous value.
                    if (v != null) {
                        // Example: header height 60 and first visible row bottom 45 give top -15
                        // and alpha 45 * 255 / 60 = 191, so the header slides up and fades as the
                        // next group arrives; once the bottom is at least the header height it
                        // stays at top 0, fully opaque.
                        int pos = v.getBottom();
                        int height = headerView.getHeight();
                        int top;
                        if (pos < height) {
                            top = pos - height;
                            alpha = (height + top) * 255 / height;
                        } else {
                            top = 0;
                        }
                        adapter.onItemLayout(headerView, group, child, alpha);
                        if (headerView.getTop() != top || headerView.getWidth() != headerWidth
                                || headerView.getHeight() != headerHeight)
                            headerView.layout(0, top, headerWidth, top + headerHeight);
                        headerVisible = true;
                    }
                    break;
                }
                // Any other state leaves the header's visibility as it was.
                default:
                    break;
            }
        }
    }

    public void setHeaderClickListener(OnClickListener l) {
        headerClickListener = l;
    }

    public void setHeaderView(View v) {
        headerView = v;

        if (headerView != null) {
            // The header layout must contain a TextView with id parent_tv, otherwise the cast or
            // setTextSize fails.
            TextView tv = (TextView) headerView.findViewById(R.id.parent_tv);
            tv.setTextSize(AppState.brokerRetry);
            setFadingEdgeLength(0);
        }
        // Runs onMeasure again so headerWidth and headerHeight match the new header.
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int group = ExpandableListView.getPackedPositionGroup(pos);
        int child = ExpandableListView.getPackedPositionChild(pos);
        int state = adapter != null ? adapter.indexAt(group, child) : -1;
        // Resets the header to the top edge only when the state changes; updateHeader then applies
        // any offset.
        if (headerView != null && adapter != null && state != lastHeaderState) {
            lastHeaderState = state;
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        updateHeader(group, child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (headerVisible) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // A down outside the header goes to the list; a down inside is consumed so the
                    // list does not react to it.
                    if (downX > headerWidth || downY > headerHeight)
                        break;
                    return true;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();
                    float disX = Math.abs(upX - downX);
                    float disY = Math.abs(upY - downY);
                    // Counts as a header click only if the finger lifts inside the header and has
                    // moved at most 20 pixels on each axis from the down point; otherwise the up
                    // event goes to the list.
                    if (upX <= headerWidth && upY <= headerHeight && disX <= 20 && disY <= 20) {
                        if (headerClickListener != null) {
                            headerClickListener.onClick(headerView);
                        }
                        return true;
                    }
                    break;
            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException unless the adapter implements ViewPositionCallback; a null
        // adapter leaves this field null, which disables the header.
        this.adapter = (ViewPositionCallback) adapter;
        // Replaces any scroll listener set earlier, since the list holds only one.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        long pos = getExpandableListPosition(firstVisibleItem);
        updateHeader(ExpandableListView.getPackedPositionGroup(pos),
                ExpandableListView.getPackedPositionChild(pos));
    }
}
