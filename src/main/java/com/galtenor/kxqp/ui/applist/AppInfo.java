/*
 * One row of the ad-app list: it holds an app's name, description, package name, icon and checked
 * flag, and binds them to a new or recycled AppViewHolder row in createView. The callback set by
 * the adapter is what ItemClickListener calls when the row is tapped.
 */
package com.galtenor.kxqp.ui.applist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

public final class AppInfo implements AppListItem {
    public String name;
    public String description;
    public String packageName;
    public Drawable icon;
    public boolean checked = false;
    public AppViewHolder holder;
    Callback callback;

    @Override
    public final void check() {
        this.checked = true;
    }

    @Override
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final View createView(Context context, View view) {
        if (view == null) {
            this.holder = new AppViewHolder(this, context);
            view = this.holder.itemView;
            view.setTag(this.holder);
        }
        // For a new or a recycled view alike, the holder comes from the view's tag, and item is
        // pointed at this AppInfo so that listeners built for an earlier item act on the one now
        // shown.
        this.holder = (AppViewHolder) view.getTag();
        this.holder.item = this;
        this.holder.nameView.setText(this.name);
        this.holder.icon.setImageDrawable(this.icon);
        Log.v("AppInfo", "isChecked:" + this.checked + "  name:" + this.name + "  " + this.packageName);
        // The box mirrors the model flag on every bind, so a recycled row never shows the previous
        // item's state.
        this.holder.checkBox.setChecked(this.checked);
        return view;
    }

    @Override
    public final String toString() {
        return "AppInfo{appName='" + this.name + '\'' + ", desc='" + this.description + '\'' + ", pkg='" + this.packageName + '\'' + ", isChecked=" + this.checked + '}';
    }
}
