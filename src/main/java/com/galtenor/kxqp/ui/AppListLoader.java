/*
 * Scans installed applications on whichever thread runs it, and appends an AppInfo to the
 * activity's appInfos for each app that is neither a system app nor this app and that AdChecker
 * reports as having ads. Progress is shared through the activity's progressTracker (count, index,
 * text). After each app, a message 0 is posted to the activity's handler so the screen can
 * refresh. Setting cancelled, or the activity finishing, stops the scan before the next app.
 */
package com.galtenor.kxqp.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;

import com.galtenor.kxqp.AdChecker;
import com.galtenor.kxqp.ui.applist.AppInfo;

import java.util.List;

public final class AppListLoader implements Runnable {

    final HelloActivity activity;

    /**
     * Read on every loop pass, so setting it stops the scan before the next app is examined.
     */
    boolean cancelled = false;

    public AppListLoader(HelloActivity helloActivity) {
        this.activity = helloActivity;
    }

    @Override
    public final void run() {
        PackageManager packageManager = this.activity.appContext.getPackageManager();
        AdChecker adChecker = new AdChecker(this.activity.appContext);
        List<ApplicationInfo> list = adChecker.packageManager.getInstalledApplications(
                PackageManager.GET_UNINSTALLED_PACKAGES);
        if (list != null) {
            // The total is set before the loop so the screen can show progress such as 3 of 40
            // while scanning.
            this.activity.progressTracker.count = list.size();
            for (int i = 0; i < this.activity.progressTracker.count && !this.cancelled && !this.activity.isFinishing(); i++) {
                // Progress is 1-based, so index equals count after the last item.
                this.activity.progressTracker.index = i + 1;
                ApplicationInfo applicationInfo = list.get(i);
                // isSystemOrOwnApp is tested first, so AdChecker is only queried for the remaining
                // apps.
                if (!this.activity.isSystemOrOwnApp(applicationInfo) && adChecker.hasAds(applicationInfo.packageName)) {
                    AppInfo appInfo = new AppInfo();
                    Context context = this.activity.appContext;
                    String packageName = applicationInfo.packageName;
                    PackageManager appPackageManager = context.getPackageManager();
                    // Label and icon lookups sit in separate try blocks, so a failed label lookup
                    // leaves name, description and packageName null while the icon can still load,
                    // and the reverse.
                    try {
                        appInfo.name = appPackageManager.getApplicationInfo(packageName, 0).loadLabel(appPackageManager).toString();
                        appInfo.description = appInfo.name;
                        appInfo.packageName = packageName;
                    } catch (Exception e) {
                    }
                    try {
                        appInfo.icon = appPackageManager.getPackageInfo(packageName, 0).applicationInfo.loadIcon(appPackageManager);
                    } catch (Exception e) {
                    }
                    // Video app packages are inserted at the front, so they are listed first; a
                    // later video app lands ahead of an earlier one.
                    if (AdChecker.isVideoAppPackage(applicationInfo.packageName)) {
                        this.activity.appInfos.add(0, appInfo);
                    } else {
                        this.activity.appInfos.add(appInfo);
                    }
                }
                // The progress text is set for every scanned app, whether it was kept or not.
                this.activity.progressTracker.text = applicationInfo.loadLabel(packageManager).toString();
                Message msg = this.activity.handler.obtainMessage(0);
                // Any older pending message 0 is dropped before the new one is sent, so at most
                // one progress update waits in the queue.
                this.activity.handler.removeMessages(0);
                this.activity.handler.sendMessage(msg);
            }
            return;
        }
        // Reached only when the installed-app list came back null.
        Log.v(HelloActivity.TAG, "getAllAppList is null");
    }
}
