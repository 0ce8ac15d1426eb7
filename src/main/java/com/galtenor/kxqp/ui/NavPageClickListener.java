/*
 * Click handler for a page's explore button; it reaches NavActivity through the adapter that
 * created it and calls goToHello.
 */
package com.galtenor.kxqp.ui;

import android.view.View;

final class NavPageClickListener implements View.OnClickListener {

    final NavPagerAdapter adapter;

    NavPageClickListener(NavPagerAdapter navPagerAdapter) {
        this.adapter = navPagerAdapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.activity.goToHello();
    }
}
