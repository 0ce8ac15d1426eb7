/*
 * Keeps NavActivity's page indicator in step with the ViewPager: when a page is selected, the
 * indicator child at that position is marked pressed and every other child unpressed. Scroll
 * callbacks do nothing.
 */
package com.galtenor.kxqp.ui;

import android.support.v4.view.ViewPager;

final class NavPageChangeListener implements ViewPager.OnPageChangeListener {

    final NavActivity activity;

    NavPageChangeListener(NavActivity navActivity) {
        this.activity = navActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        int childCount = this.activity.indicatorLayout.getChildCount();
        // A position with no matching indicator child leaves every indicator as it was, e.g.
        // position 3 with children 0 to 2.
        if (position < childCount) {
            for (int i = 0; i < childCount; i++) {
                if (i == position) {
                    this.activity.indicatorLayout.getChildAt(i).setPressed(true);
                } else {
                    this.activity.indicatorLayout.getChildAt(i).setPressed(false);
                }
            }
        }
    }
}
