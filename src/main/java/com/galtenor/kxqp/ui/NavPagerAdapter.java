/*
 * Supplies the intro pages of NavActivity's ViewPager, inflating each page from a layout name
 * through ResourceUtil and adding it to the container, then removing it again in destroyItem. On
 * each inflated page, the bt_explore button, if present, gets its bottom margin reduced by the
 * activity's navigationBarHeight and a NavPageClickListener that leads to goToHello. The page view
 * itself serves as the key object, so isViewFromObject compares by identity.
 */
package com.galtenor.kxqp.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtenor.kxqp.common.res.ResourceUtil;

public final class NavPagerAdapter extends PagerAdapter {

    final NavActivity activity;

    /**
     * Resource id of bt_explore, looked up lazily; 0 means it has not been found, so the lookup is
     * retried on each page until it succeeds.
     */
    private int exploreButtonId;

    /**
     * The array order sets the page order, and getCount follows its length.
     */
    public final String[] pageLayouts = {"nav_page1", "nav_page2", "nav_page3"};

    public NavPagerAdapter(NavActivity navActivity) {
        this.activity = navActivity;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return this.pageLayouts.length;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = ResourceUtil.getView(this.activity.appContext, this.pageLayouts[position]);
        if (this.exploreButtonId == 0) {
            this.exploreButtonId = ResourceUtil.getId(this.activity.appContext, "bt_explore");
        }
        if (this.exploreButtonId != 0) {
            View exploreButton = view.findViewById(this.exploreButtonId);
            if (exploreButton != null) {
                ViewGroup.LayoutParams layoutParams = exploreButton.getLayoutParams();
                // A button with no params gets new wrap-content RelativeLayout params, which pass
                // the check below starting from a zero margin, so the margin ends at 5 whenever
                // the bar height is positive.
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The bottom margin shrinks by the navigation bar height, and a negative result
                // becomes 5; e.g. margin 20 with a bar height of 30 gives 5.
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                    relativeParams.bottomMargin -= this.activity.navigationBarHeight;
                    if (relativeParams.bottomMargin < 0) {
                        relativeParams.bottomMargin = 5;
                    }
                    exploreButton.setLayoutParams(layoutParams);
                }
                exploreButton.setOnClickListener(new NavPageClickListener(this));
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
