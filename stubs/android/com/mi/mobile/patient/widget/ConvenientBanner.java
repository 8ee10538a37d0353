// Stand-in for the ConvenientBanner widget (not served by any registry): shows one page of its
// list at a time and turns to the next one at a fixed interval.
package com.mi.mobile.patient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
	public enum Transformer {
		DefaultTransformer
	}

	private final List<View> pages = new ArrayList<View>();
	private int current;
	private long interval;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (!pages.isEmpty()) {
				showPage((current + 1) % pages.size());
			}
			postDelayed(this, interval);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> items) {
		removeAllViews();
		pages.clear();
		for (int i = 0; i < items.size(); i++) {
			Holder<T> holder = (Holder<T>) holderCreator.createHolder();
			View page = holder.createView(getContext());
			holder.UpdateUI(getContext(), i, items.get(i));
			pages.add(page);
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		showPage(0);
		return this;
	}

	/**
	 * The transformer is ignored and pages switch with no animation, where the library sets it on
	 * its ViewPager.
	 */
	public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
		return this;
	}

	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		interval = autoTurningTime;
		removeCallbacks(turn);
		postDelayed(turn, interval);
		return this;
	}

	public void stopTurning() {
		removeCallbacks(turn);
	}

	public int getCurrentItem() {
		return current;
	}

	private void showPage(int index) {
		current = index;
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
		}
	}
}
