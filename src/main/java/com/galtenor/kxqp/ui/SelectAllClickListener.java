/*
 * Select all calls check() on each item in the adapter's list and reports the item to the
 * fragment's tracker, which adds a checked package name only when it is absent. It then redraws
 * the list; a null list does nothing.
 */
package com.galtenor.kxqp.ui;

import android.view.View;

import com.galtenor.kxqp.ui.applist.AppListItem;

final class SelectAllClickListener implements View.OnClickListener {
    final ChoiceAppFragment fragment;

    SelectAllClickListener(ChoiceAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.appInfos = fragment.adapter.items;
        if (fragment.appInfos != null) {
            for (int i = 0; i < fragment.appInfos.size(); i++) {
                AppListItem item = (AppListItem) fragment.appInfos.get(i);
                item.check();
                fragment.tracker.apply(item);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
