/*
 * Row contract used by AppInfoAdapter: an item builds or rebinds its view, can be marked checked,
 * and receives the adapter's callback.
 */
package com.galtenor.kxqp.ui.applist;

import android.content.Context;
import android.view.View;

public interface AppListItem {
    View createView(Context context, View view);

    void check();

    void setCallback(Callback callback);
}
