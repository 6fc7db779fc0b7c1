/*
 * A ListView of stock rows that pages through a larger result set when the user pulls past either
 * end. A loading header and footer are wrapped around the adapter. Scroll callbacks decide when
 * each of them shows and record whether the list sits at the top or the bottom. Touch events
 * measure the drag, turn an arrow once it passes 105 px, and on release ask the hosting
 * MainMenuScreen for the next or previous page. The host later calls setData with the rows, which
 * clears the loading flags and hides the indicators. Paging applies only when the list type is not
 * 0, 2, 3, 4 or 8, and the touch, scroll and loading flags are static, so every instance shares
 * them.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.adapter.StockListAdapter;
import com.android.dazhihui.model.StockInfo;
import com.android.dazhihui.view.MainMenuScreen;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.List;

public class MyListView extends ListView implements AbsListView.OnScrollListener {

    private Context context;
    private int firstVisible;
    private int itemCount;
    private int visibleCount;
    private int maxCount;
    private int contentHeight;
    private int preloadHeight;
    private int currentPosition;
    private int pageId;
    /**
     * Static, so it is shared by every instance; onScroll sets it and onTouchEvent reads it to
     * tell whether a drag reached an end of the list.
     */
    private static int scrollState = 2200; // 2200 普通, 2201 到达底部, 2202 到达顶部
    private int listType;
    private StockListAdapter adapter;
    private View headerView;
    private View footerView;
    private RotateAnimation arrowAnimation;

    private LayoutInflater inflater;
    private ImageView footerArrow;
    private int headerHeight;
    private int footerHeight;
    private static boolean footerLoading = false; //底部加载flag
    private static boolean loading = false; //数据加载flag,如果当前正在请求数据,则不进行翻页
    private static boolean headerLoading = false;//顶部加载flag
    private ImageView headerArrow;
    /**
     * Set once a drag at an end passes the threshold, so the arrow turns only once per gesture;
     * ACTION_UP clears it.
     */
    private static boolean pullTriggered = false;//是否触发翻页
    private boolean heightComputed = false;
    /**
     * While true, setData reports the first row's name to titleListener; it is cleared after that
     * report and set again by resetFirstLoad.
     */
    private boolean firstLoad = true;
    private static int touchState = 1003; // 1101 按下, 1002 拖动, 1003 抬起
    private float touchStartY = 0;

    private OnTextSelectListener titleListener;
    private int pageSize;

    public MyListView(Context cxt) {
        this(cxt, null);
    }

    public MyListView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        initView(cxt);
    }

    /**
     * Also resets the shared static flags, so creating a list clears any loading or drag state
     * left by another instance. Header and footer come from the same layout and are measured
     * unconstrained, so their heights can serve as negative top padding that slides them out of
     * view.
     */
    private void initView(Context cxt) {
        footerLoading = false;
        loading = false;
        headerLoading = false;
        pullTriggered = false;
        heightComputed = false;
        firstLoad = true;
        currentPosition = 0;
        touchStartY = 0;

        context = cxt;
        inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.list_loading, null);
        footerView = inflater.inflate(R.layout.list_loading, null);
        headerArrow = (ImageView) headerView.findViewById(R.id.imgArrow);
        footerArrow = (ImageView) footerView.findViewById(R.id.imgArrow);
        headerArrow.setImageResource(R.drawable.arrow);
        footerArrow.setImageResource(R.drawable.arrow1);
        setOnScrollListener(this); //设置滚动监听

        // Turns an arrow 180 degrees about its centre in 250 ms and holds the end pose, showing
        // that releasing now will load a page.
        arrowAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setDuration(250);
        arrowAnimation.setFillAfter(true);

        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
    }

    /**
     * Guarded by loading, so repeated calls before setData or finishLoad send only one request.
     * The context must be a MainMenuScreen or the cast throws; list type 7 requests index data and
     * every other type requests list data for pageId, both with a count of 20.
     */
    public void loadMore() { //请求加载数据
    	
        if (!loading) {
            ((MainMenuScreen) context).onLoadMoreStart();
            loading = true;
            if (listType != 7) {
                ((MainMenuScreen) context).requestListData(pageId, false, 20);
            } else
                ((MainMenuScreen) context).requestIndexData(20, false);

        }
    }

    /**
     * currentPosition is the offset of the first loaded row in the full set; at 0 there is no
     * earlier page, so the header is pushed up by its own height and stays hidden.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        if (listType != 0 && listType != 3 && listType != 4 && listType != 8 && listType != 2) {
            if (position != 0) { //位置不为0时显示头部
                headerView.setPadding(0, 0, 0, 0);
            } else
                headerView.setPadding(0, 0 - headerHeight, 0, 0);
        }
    }

    /** In the home screen's scroll view the list is as tall as all its rows, so each of them shows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // UNSPECIFIED comes from a scrolling parent; AT_MOST with the largest size a
            // MeasureSpec can carry makes ListView measure every row and report their summed
            // height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Called by the host when a page arrives. totalCount is stored as pageSize, while the footer
     * test below uses maxCount from setTotalCount. Any exception, including a null adapter before
     * setAdapter, is printed and the rest of the update is skipped.
     */
    public void setData(List data, int totalCount, boolean selectFirst) {
        try {
            pageSize = totalCount;
            adapter.setItems(data); //更新item
            if (titleListener != null && firstLoad && data.size() > 0) {
                String title = ((StockInfo) data.get(0)).getName().trim();
                if (title != null && title.length() > 0 && !"-".equals(title)) {
                    titleListener.onTextSelected(title);
                }
                firstLoad = false;
            }
            scrollState = 2200;
            // Position 1 is the first data row, because the header occupies position 0.
            if (selectFirst && data.size() > 0)
                this.setSelection(1); /*setSelection函数作用是设置选中位置,这里主要是数据加载完后定位到第一行*/

            if (loading) { /*加载结束后隐藏头部和底部加载视图*/
                loading = false;
                if (footerLoading) {
                    footerLoading = false;
                    footerView.setVisibility(View.GONE);
                }
                if (headerLoading) {
                    headerLoading = false;
                    headerView.setVisibility(View.GONE);
                }

            }
            contentHeight = 0;
            int dividerHeight = 0;
            int count = adapter.getCount();
            View itemView;
            int itemHeight = 0;
            // Each row is inflated unattached and measured unconstrained to total the content
            // height; itemHeight keeps the last row's height for the preload calculation.
            for (int i = 0; i < count; i++) {
                itemView = adapter.getView(i, null, this);
                itemView.measure(0, 0);
                itemHeight = itemView.getMeasuredHeight();
                dividerHeight = getDividerHeight();
                contentHeight += (itemHeight + dividerHeight);
            }

            if (!heightComputed && count > 0) {
                // Uses the last measured row. For example, 60 px rows with a 1 px divider give
                // 183. It is computed once per instance, from the first load that has rows.
                preloadHeight = 3 * itemHeight + 3 * dividerHeight;

                ((MainMenuScreen) context).setPreloadHeight(preloadHeight);
                heightComputed = true; /*初始化高度*/
            }

            if (listType != 0 && listType != 3 && listType != 4 && listType != 8 && listType != 2) { /*根据剩余数据显示或隐藏底部*/
                // For example, with currentPosition 40 and maxCount 55 the next page would reach
                // 60, so the footer is collapsed; with maxCount 100 it stays.
                if (currentPosition + 20 >= maxCount) {
                    footerView.setPadding(0, 0 - footerHeight, 0, 0); //到达最大行不显示上拉按钮
                } else
                    footerView.setPadding(0, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the adapter and collapses both indicators; loading and currentPosition are left as
     * they are.
     */
    public void clearData() {
        ArrayList data = new ArrayList();
        footerView.setPadding(0, 0 - footerHeight, 0, 0);
        headerView.setPadding(0, 0 - headerHeight, 0, 0);
        adapter.setItems(data);
    }

    public void setTotalCount(int total) {
        maxCount = total;
    }

    public void setTitleListener(OnTextSelectListener listener) {
        titleListener = listener;
    }

    public void resetFirstLoad() {
        firstLoad = true;
    }

    /**
     * Types 0, 2, 3, 4 and 8 do not page, so both indicators are collapsed, while every other type
     * shows them at full height. The same test guards setCurrentPosition, setData, onScroll and
     * onScrollStateChanged.
     */
    public void setListType(int type) { /*设置list页面类型*/
        listType = type;
        if (type != 0 && type != 3 && type != 4 && type != 8 && type != 2) {
            headerView.setPadding(0, 0, 0, 0);
            footerView.setPadding(0, 0, 0, 0);
        } else {
            headerView.setPadding(0, 0 - headerHeight, 0, 0);
            footerView.setPadding(0, 0 - footerHeight, 0, 0);
        }
    }

    /**
     * Lets the host clear the request guard when no setData will follow, so a later pull can call
     * loadMore again.
     */
    public void finishLoad() {
        loading = false;
    }

    public void setPageId(int id) {
        pageId = id;
    }


    /**
     * Saves the visible window for onScrollStateChanged and onTouchEvent, then, for paging types,
     * shows or hides the indicators and sets scrollState.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        firstVisible = firstVisibleItem;
        itemCount = totalItemCount;
        visibleCount = visibleItemCount;
        if (listType != 0 && listType != 3 && listType != 4 && listType != 8 && listType != 2) {
            if (currentPosition == 0 || firstVisibleItem == 0) {
                if (firstVisibleItem == 0 && headerLoading && currentPosition != 0) { /*到达最顶行*/
                    // During a drag, reaching the header marks the top state for onTouchEvent;
                    // otherwise the list is pushed back to row 1 so the header is not left
                    // showing.
                    if (touchState == 1002) {
                        scrollState = 2202;
                    } else {
                        scrollState = 2200;
                        this.setSelection(1);
                    }
                } else if (currentPosition == 0 && headerLoading) { /*第一页不显示头部加载*/
                    headerLoading = false;
                    headerView.setVisibility(View.GONE);
                    this.setSelection(1);
                }
            } else if (!headerLoading && !loading) { /*不在第一页,显示头部加载视图*/
                headerView.setVisibility(View.VISIBLE);
                headerLoading = true; /*显示头部加载*/
            }

            // Counts the rows loaded so far without the header and footer. For example, 22 items
            // with one header and one footer at currentPosition 0 give 20; with maxCount 50 more
            // rows remain, so the footer shows once the last two items come into view.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 2 && currentPosition + totalItemCount - getHeaderViewsCount() - getFooterViewsCount() < maxCount) { /*接近尾部且还有数据*/

                if (!footerLoading && !loading) { /*显示底部加载视图*/
                    footerView.setVisibility(View.VISIBLE);
                    footerLoading = true; /*显示底部加载*/
                }
            } else if (footerLoading) {
                footerLoading = false;
                footerView.setVisibility(View.GONE); /*隐藏底部加载视图*/
            }

            if (firstVisibleItem + visibleItemCount == totalItemCount) { /*滚动到尾部*/
                if (touchState == 1002) {
                    scrollState = 2201;
                } else {
                    scrollState = 2200;
                    // Keeps the list pinned at its end: with 22 items and 8 visible, the selection
                    // goes to 14.
                    this.setSelection(itemCount - visibleCount);
                }
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (listType != 0 && listType != 3 && listType != 4 && listType != 8 && listType != 2) {
                    // When scrolling stops on the header or at the very end, the list snaps back
                    // so that neither indicator stays in view; the end case applies only when
                    // there are more items than fit on screen.
                    if (firstVisible == 0) {
                        /*滚到顶部时跳过头部视图*/
                        setSelection(1);
                    } else if ((firstVisible + visibleCount) == itemCount && itemCount > visibleCount) { /*滚动到底部时重新定位*/
                        this.setSelection(itemCount - visibleCount);
                    }
                }
                break;
        }
    }

    /**
     * Always passes the event on to ListView after its own handling, so normal scrolling keeps
     * working.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:{
                    touchState = 1101;
                    touchStartY = ev.getY();
                    if (scrollState == 2201 || scrollState == 2202) {
                        touchStartY = ev.getY();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    touchState = 1002;
                    if (scrollState == 2201) {
                        // Drag distance as a percentage of 105 px: a 63 px drag gives 60, and a
                        // 105 px drag gives 100 and turns the arrow.
                        int moveValue = (int) (Math.abs(ev.getY() - touchStartY) / 105.0F * 100.0F);

                        if (moveValue >= 100) {
                            if (!pullTriggered) {
                                footerArrow.clearAnimation();
                                footerArrow.startAnimation(arrowAnimation);
                                pullTriggered = true;
                            }
                        }
                    } else if (scrollState == 2202) {
                        int moveValue = (int) (Math.abs(ev.getY() - touchStartY) / 105.0F * 100.0F);

                        if (moveValue >= 100) {
                            if (!pullTriggered) {
                                headerArrow.clearAnimation();
                                headerArrow.startAnimation(arrowAnimation);
                                pullTriggered = true;
                            }
                        }
                    } else {
                        // Dragging while away from either end resets both arrows and the trigger.
                        footerArrow.clearAnimation();
                        headerArrow.clearAnimation();
                        pullTriggered = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float moveValue = Math
                            .abs(ev.getY() - touchStartY);
                    // A load needs a release more than 105 px from the touch-down point, an end
                    // reached during the drag and a turned arrow; otherwise the list is snapped
                    // back off the indicator.
                    if (moveValue > 105.0F) {
                        if (scrollState == 2201 && touchState == 1002 && pullTriggered) { /*到达最底移动后抬起*/
                            // Asks for a full page of 20 unless fewer remain: at currentPosition
                            // 40 with maxCount 55 the range is 15 rows starting at 40.
                            if (currentPosition + 20 < maxCount)
                                ((MainMenuScreen) context).setLoadRange(20, currentPosition); /*记录要加载的个数跟当前所在页的位置*/
                            else
                                ((MainMenuScreen) context).setLoadRange(maxCount - currentPosition, currentPosition);

                            if (currentPosition < maxCount)
                                loadMore();
                            else
                                loading = false;
                        } else if (scrollState == 2202 && touchState == 1002 && pullTriggered) { /*到达最顶部移动后抬起*/
                            // At currentPosition 1 there is nothing earlier to load, so the header
                            // is only scrolled away.
                            if (currentPosition != 1) {
                                ((MainMenuScreen) context).setPreviousLoadRange();
                                if (currentPosition > 0)
                                    loadMore();
                                else
                                    loading = false;
                            } else
                                this.setSelection(1);
                        } else if (scrollState == 2201
                                && touchState == 1002 && !pullTriggered) {
                            setSelection(itemCount - visibleCount);
                        } else if (scrollState == 2201
                                && touchState != 1002
                                && !pullTriggered) {
                            setSelection(itemCount - visibleCount);
                        }
                    } else { /*移动距离较小*/
                        if (scrollState == 2201) {
                            setSelection(itemCount - visibleCount);
                        } else if (scrollState == 2202) {
                            this.setSelection(1);
                        }
                    }
                    // Reset at the end of each gesture, so the next drag measures from its own
                    // touch-down point.
                    touchStartY = 0;
                    touchState = 1003;
                    pullTriggered = false;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The adapter must be a StockListAdapter or the cast throws. Header and footer are added
     * before the superclass receives the adapter, so they are wrapped around it. Both start
     * hidden, and position 1 is selected so the first data row sits at the top.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        addFooterView(footerView);
        addHeaderView(headerView);
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        this.adapter = (StockListAdapter) adapter;
        super.setAdapter(adapter);
        setSelection(1); //默认选择第二项
    }
}
