package com.galtenor.kxqp.ui;

import android.support.v4.view.ViewPager;

/**
 * Keeps the page indicator in step with the pager: only the child at the selected position is
 * shown pressed.
 */
final class NavPageChangeListener implements ViewPager.OnPageChangeListener {

    final NavActivity activity;

    NavPageChangeListener(NavActivity navActivity) {
        this.activity = navActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        int childCount = this.activity.indicatorLayout.getChildCount();
        // A position at or beyond the indicator count leaves every indicator unchanged.
        if (i < childCount) {
            for (int i2 = 0; i2 < childCount; i2++) {
                if (i2 == i) {
                    this.activity.indicatorLayout.getChildAt(i2).setPressed(true);
                } else {
                    this.activity.indicatorLayout.getChildAt(i2).setPressed(false);
                }
            }
        }
    }
}
