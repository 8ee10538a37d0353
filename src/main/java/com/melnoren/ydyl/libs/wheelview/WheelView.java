/*
 * Draws visibleItems rows of adapter text around currentItem, with the middle row in black, and
 * moves the selection one step per tap. setCurrentItem is the single path that changes the
 * selection: it wraps or rejects out-of-range indices, then tells each listener and redraws.
 * onMeasure sizes the view from TEXT_SIZE and visibleItems, and onDraw splits the actual height
 * evenly among the rows.
 */
package com.melnoren.ydyl.libs.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of items with the current one in the middle. A tap above the middle turns to the
 * previous item and one below it to the next; a cyclic wheel wraps around at both ends.
 */
public class WheelView extends View {
	/** The text size in pixels. */
	public int TEXT_SIZE = 40;

	private WheelAdapter adapter;
	private boolean isCyclic;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// The measured height depends on the row count, so layout must run again.
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Only a cyclic wheel wraps: with 10 items, -1 becomes 9 and 10 becomes 0. A
			// non-cyclic wheel ignores the request.
			index = (index % count + count) % count;
		}
		// Listeners hear only real changes and receive the old and new index; setting the current
		// item again does nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each row is one and a half text heights, truncated: 40 px text gives 60 px rows, or 300
		// px for five rows, though the parent's spec may still cap it.
		int height = (int) (TEXT_SIZE * 1.5f) * visibleItems;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		float rowHeight = getHeight() / (float) visibleItems;
		// With five rows, middle is 2, so row 0 shows currentItem-2 and row 4 shows currentItem+2.
		int middle = visibleItems / 2;
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem + row - middle;
			int count = adapter.getItemsCount();
			if (isCyclic && count > 0) {
				index = (index % count + count) % count;
			}
			// On a non-cyclic wheel an out-of-range index is passed on as it is, and a null item
			// leaves that row blank.
			String text = adapter.getItem(index);
			if (text != null) {
				paint.setColor(row == middle ? Color.BLACK : Color.GRAY);
				// Adding a third of the text size lowers the baseline so the text sits roughly
				// centred in its row.
				canvas.drawText(text, getWidth() / 2f, rowHeight * row + rowHeight / 2 + TEXT_SIZE / 3f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setCurrentItem(currentItem + (event.getY() < getHeight() / 2f ? -1 : 1));
		}
		// Consumes every event, including ACTION_DOWN, so the later ACTION_UP is delivered here.
		return true;
	}
}
