/*
 * Listens for check changes on a row's checkbox, holding the row's holder and the AppInfo it was
 * built for; the handler body is empty, so the checked flag is changed only by ItemClickListener.
 */
package com.galtenor.kxqp.ui.applist;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final AppViewHolder holder;

    final AppInfo appInfo;

    CheckedChangeListener(AppViewHolder appViewHolder, AppInfo appInfo) {
        this.holder = appViewHolder;
        this.appInfo = appInfo;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
