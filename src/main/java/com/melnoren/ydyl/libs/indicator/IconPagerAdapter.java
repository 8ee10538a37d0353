package com.melnoren.ydyl.libs.indicator;

/**
 * A pager adapter that also supplies an icon resource id for each page index.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    public abstract int getCount();
}
