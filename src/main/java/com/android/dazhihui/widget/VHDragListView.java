package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.android.dazhihui.adapter.ColoredTableAdapter;
import com.dongfangzq.dzh.R;

/**
 * List of ColoredTableAdapter rows under a DragTitleEx: a sideways drag scrolls the title's columns
 * and every row's item_content strip together, from 0 to the range the title reports. It shows all
 * its rows, as it sits inside a scroll view.
 */
public class VHDragListView extends ListView {
	private ColoredTableAdapter adapter;
	private PanelHost dragTitle;
	private int scrollRange;
	private int offsetX;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;
	private final int touchSlop;

	public VHDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ColoredTableAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	public void setDragTitle(DragTitleEx title) {
		this.dragTitle = title;
	}

	public void setScrollRange(int range) {
		this.scrollRange = range;
		scrollColumns(this.offsetX);
	}

	private void scrollColumns(int x) {
		this.offsetX = Math.max(0, Math.min(x, this.scrollRange));
		if (this.dragTitle != null) {
			this.dragTitle.findViewById(R.id.title_content).scrollTo(this.offsetX, 0);
			this.dragTitle.setExpanded(this.offsetX > 0);
			this.dragTitle.setScrollable(this.offsetX < this.scrollRange);
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).findViewById(R.id.item_content).scrollTo(this.offsetX, 0);
		}
		// Rows bound later start at the same offset.
		this.adapter.onSelected(this.offsetX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = this.lastX = ev.getX();
			this.downY = ev.getY();
			this.dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - this.downX);
			// Nothing scrolls sideways until the title has reported how far its columns reach.
			if (!this.dragging && this.scrollRange > 0 && dx > this.touchSlop && dx > Math.abs(ev.getY() - this.downY)) {
				this.dragging = true;
			}
			if (this.dragging) {
				scrollColumns(this.offsetX + (int) (this.lastX - ev.getX()));
				this.lastX = ev.getX();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
