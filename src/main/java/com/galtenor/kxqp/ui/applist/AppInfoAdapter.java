/*
 * ListView adapter over a raw list of AppListItem objects; getView hands the shared callback to
 * each item and lets the item build or rebind its own row from convertView.
 */
package com.galtenor.kxqp.ui.applist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public final class AppInfoAdapter extends BaseAdapter {

    private Context context;

    public ArrayList items = new ArrayList();

    public Callback callback;

    public AppInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if it moves in the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppListItem appListItem = (AppListItem) getItem(position);
        appListItem.setCallback(this.callback);
        return appListItem.createView(this.context, convertView);
    }
}
