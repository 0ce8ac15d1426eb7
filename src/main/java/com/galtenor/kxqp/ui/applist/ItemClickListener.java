/*
 * Handles a tap on a list row: it flips the checked flag of the AppInfo the row currently shows,
 * sets the checkbox to match, and passes that item to the owner's callback so the screen can react
 * to the new selection.
 */
package com.galtenor.kxqp.ui.applist;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    final AppViewHolder holder;

    final AppInfo appInfo;

    ItemClickListener(AppViewHolder appViewHolder, AppInfo appInfo) {
        this.holder = appViewHolder;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(View view) {
        if (this.holder.item != null) {
            // The model is flipped first and the box then copies it, so a checked item becomes
            // unchecked and its box is cleared.
            this.holder.item.checked = !this.holder.item.checked;
        }
        this.holder.checkBox.setChecked(this.holder.item.checked);
        if (this.holder.owner.callback != null) {
            this.holder.owner.callback.apply(this.holder.item);
        }
    }
}
