/*
 * A ListView whose rows can be reordered by dragging a row's move_item handle. A press on the
 * handle is caught in onInterceptTouchEvent, where the row is snapshotted into a bitmap shown in a
 * floating overlay window and replaced in the adapter by the tmp placeholder. Moves reach
 * onTouchEvent, which shifts the overlay and, through onDragMove and updateDragPosition, swaps the
 * placeholder with the row under the finger. Release or cancel puts the dragged item where the
 * placeholder ended. setAdapter must be given a StockAddAdapter before any touch.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.view.StockAddAdapter;
import com.dongfangzq.dzh.R;

public class DragListView extends ListView {
	private WindowManager exchangeWindow;
	private ViewGroup dragView;
	private int downPosition;// 按下时所在的位置
	/**
	 * Index where the tmp placeholder currently sits; it moves to end after each swap.
	 */
	private int start;
	/**
	 * Row last found under the finger; finishDrop drops the dragged item here.
	 */
	private int end;
	private StockAddAdapter mAdapter;
	private ImageView exchangeImageView;
	private String[] dragTag;
	/**
	 * Distance from the dragged row's top to the touch point, so the overlay keeps that offset
	 * under the finger.
	 */
	private int orignalHeight;
	private int startY;// 列表在屏幕上的纵向偏移
	/**
	 * Placeholder row inserted where the dragged item was taken out.
	 */
	private String[] tmp = { "", "" };
	private WindowManager.LayoutParams layoutParam;
	private Context context;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			downPosition = pointToPosition(x, y);
			// A press outside any row falls back to normal ListView interception.
			if (downPosition == -1)
				flag = super.onInterceptTouchEvent(ev);
			else {
				start = downPosition;
				end = downPosition;
				dragTag = mAdapter.getItemAt(downPosition);
				// getChildAt counts only visible children, so the first visible position is
				// subtracted.
				dragView = (ViewGroup) getChildAt(downPosition
						- getFirstVisiblePosition());
				orignalHeight = y - dragView.getTop();
				// Raw screen Y minus local Y is the list's own offset on screen, e.g. raw 250 with
				// local 200 gives 50.
				startY = (int) (ev.getRawY() - y);
				View moveItem = dragView.findViewById(R.id.move_item);
				// Only a press inside the handle's horizontal span starts a drag; any other press
				// returns false and the list scrolls as usual.
				if (moveItem != null && x > moveItem.getLeft() && x < moveItem.getRight()) {
					dragView.setDrawingCacheEnabled(true);
					Bitmap bitmap = Bitmap.createBitmap(dragView
							.getDrawingCache());
					mAdapter.removeItem(dragTag);
					mAdapter.insertItem(tmp, downPosition);
					// Returning true sends the rest of the gesture to onTouchEvent.
					startDrag(bitmap, y);
					flag = true;
				}
				
			}
		}
		return flag;
	}

	/**
	 * Last finger Y in list coordinates during a drag; onDraw scrolls when it is below 0 or at or
	 * past the bottom, and 0 turns scrolling off.
	 */
	private int scrollSpeed = 0;

	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		int action = ev.getAction();
		// Drag events are consumed only while an overlay exists; otherwise the list behaves as
		// usual.
		if (exchangeImageView != null
				&& downPosition != AdapterView.INVALID_POSITION) {
			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				removeDragImage();
				finishDrop(end);

				scrollSpeed = 0;
				dragView.destroyDrawingCache();
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				// This raw screen Y is what onDragMove uses to place the overlay.
				int x = (int) ev.getRawY();
				scrollSpeed = y;
				onDragMove(y, x);
				break;
			}
			ret = true;
		} else
			ret = super.onTouchEvent(ev);
		return ret;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scrollSpeed != 0) {
			// Finger above the list: the first row is shifted 3 px down on each draw, scrolling
			// toward earlier rows; at or past the bottom it is shifted 3 px up.
			if (scrollSpeed != 0 && scrollSpeed <= 0) {
				View view = getChildAt(0);
				setSelectionFromTop(getFirstVisiblePosition(), view.getTop() + 3);
			} else if (scrollSpeed >= getHeight()) {
				View view = getChildAt(0);
				setSelectionFromTop(getFirstVisiblePosition(), view.getTop() - 3);
			}
		}
	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a StockAddAdapter or this cast throws.
		mAdapter = (StockAddAdapter) getAdapter();
	}

	public void startDrag(Bitmap dragBitmap, int moveY) {
		removeDragImage();// 先移除
		layoutParam = new WindowManager.LayoutParams();
		layoutParam.gravity = Gravity.TOP;
		layoutParam.x = 0;
		// Screen Y of the row's top: a touch at local 120 with orignalHeight 20 and startY 50
		// places the overlay at 150.
		layoutParam.y = moveY - orignalHeight + startY;
		layoutParam.width = LayoutParams.WRAP_CONTENT;
		layoutParam.height = LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so touch input keeps reaching the list beneath the
		// overlay.
		layoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		layoutParam.format = PixelFormat.TRANSLUCENT;
		layoutParam.windowAnimations = 0;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(dragBitmap);
		exchangeWindow = (WindowManager) getContext().getSystemService("window");
		exchangeWindow.addView(imageView, layoutParam);
		exchangeImageView = imageView;
	}

	/**
	 * Takes out the rows at startDropIndex and i, then inserts the row from i at startDropIndex
	 * and tmp at i. The lower index is filled first so that i is still valid. Rows between the two
	 * indices are not moved.
	 */
	private void shiftItemsDown(int startDropIndex, int i) {
		String[] itemAt = mAdapter.getItemAt(i);
		mAdapter.removeItem(mAdapter.getItemAt(startDropIndex));
		mAdapter.removeItem(itemAt);
		mAdapter.insertItem(itemAt, startDropIndex);
		mAdapter.insertItem(tmp, i);

	}

	/**
	 * 向上移动时，将目标位置的item移到原位置，并在目标位置放入占位项
	 */
	private void shiftItemsUp(int start, int y) {
		// Mirror of shiftItemsDown with y below start, so here y, the lower index, is filled
		// first.
		String[] itemAt = mAdapter.getItemAt(y);
		mAdapter.removeItem(mAdapter.getItemAt(start));
		mAdapter.removeItem(itemAt);
		mAdapter.insertItem(tmp, y);
		mAdapter.insertItem(itemAt, start);

	}

	/**
	 * 完成拖动交换功能
	 */
	private void finishDrop(int newIndex) {
		// Replaces what is at newIndex, normally the placeholder, with the item taken out at the
		// press.
		String[] aboutToDropItem = mAdapter.getItemAt(newIndex);
		mAdapter.removeItem(aboutToDropItem);
		mAdapter.insertItem(dragTag, newIndex);

	}

	/**
	 * 拖动时更新item的具体位置信息
	 */
	public void updateDragPosition(int position) {
		// Equal values mean the finger is still over the placeholder, so nothing changes.
		if (end > start) {
			shiftItemsDown(start, end);
			start = this.end;
		} else if (end < start) {
			shiftItemsUp(start, end);
			start = this.end;
		}
	}

	/**
	 * 更新交换窗口位置
	 */
	public void onDragMove(int y, int rawY) {
		// Clamping affects only the hit test below; the overlay follows the raw Y.
		if (y < 0) {
			y = 0;
		} else if (y > getHeight()) {
			y = getHeight();
		}
		postInvalidate();
		if (exchangeImageView != null) {
			layoutParam.alpha = 0.8F;
			layoutParam.y = rawY - orignalHeight;
			exchangeWindow.updateViewLayout(exchangeImageView, layoutParam);
		}
		// Hit-tests at x 0, the left edge; -1, over a gap or below the last row, leaves end
		// unchanged.
		int position = pointToPosition(0, y);
		if (position != -1) {
			this.end = position;
			updateDragPosition(y);
		}
	}

	/**
	 * 移除拖动交换的image
	 */
	public void removeDragImage() {
		// Does nothing when no overlay is shown, which lets startDrag call it first.
		if (exchangeImageView != null) {
			exchangeWindow.removeView(exchangeImageView);
			exchangeImageView = null;
			dragView.setBackgroundColor(context.getResources().getColor(
					R.color.touming_color));
		}
	}

}
