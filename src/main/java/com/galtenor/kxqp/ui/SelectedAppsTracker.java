package com.galtenor.kxqp.ui;

import android.util.Log;

import com.galtenor.kxqp.ui.applist.AppInfo;
import com.galtenor.kxqp.ui.applist.Callback;

import java.util.ArrayList;

/**
 * 追踪用户选择的app
 */
public final class SelectedAppsTracker implements Callback {
    /**
     * Package names of checked apps, in the order they were checked. A name is kept once, even
     * when its item is reported as checked again, as select all does for checked rows.
     */
    ArrayList packages;
    final ChoiceAppFragment fragment;

    public SelectedAppsTracker(ChoiceAppFragment fragment) {
        this.fragment = fragment;
        packages = new ArrayList();
    }

    // returns a string separated by ;
    public final String joinPackages() {
        // An empty list gives "". E.g. [a, b] gives "a;b". The lock is held while reading.
        final StringBuilder sb = new StringBuilder();
        synchronized (packages) {
            int size = packages.size();
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    sb.append(";");
                }
                sb.append((String) packages.get(i));
            }
        }
        return sb.toString();
    }

    @Override
    public final Object apply(Object o) {
        if (o != null && o instanceof AppInfo) {
            AppInfo item = (AppInfo) o;
            Log.v("ChoiceAppFragment", "addapp :" + item.toString());
            // Unchecking removes only the first matching entry.
            if (!item.checked) {
                int size = packages.size();
                for (int i = 0; i < size; i++) {
                    if (item.packageName.equals(packages.get(i))) {
                        packages.remove(i);
                        break;
                    }
                }
            } else if (!packages.contains(item.packageName)) {
                packages.add(item.packageName);
            }
        }
        return null;
    }
}
