/*
 * Background thread that builds an XML cache of launchable installed apps at the path chosen by
 * CacheUtil.warmUp. It collects an AppEntry for each kept app, with its icon saved as a PNG under
 * the cache directory, passes the entries through AppFilter.filter, and serializes them as glist
 * elements inside a listpack root. The text is written to path.tmp and then renamed to path. After
 * the write, whether it worked or not, it clears CacheUtil.loading, sets ready, resets AppFilter
 * and runs the queued callbacks.
 */
package com.galtenor.kxqp.ui.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.galtenor.kxqp.common.AppEntry;
import com.galtenor.kxqp.common.AppFilter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppListCacheWriter extends Thread {

    final Context context;

    final File file;

    final String path;

    AppListCacheWriter(Context context, File file, String path) {
        this.context = context;
        this.file = file;
        this.path = path;
    }

    @Override
    public final void run() {
        // From Honeycomb on, MODE_MULTI_PROCESS makes the preference file be re-read from disk, so
        // a list saved by another process is seen.
        String appList = this.context.getSharedPreferences("appsConfig",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .getString("app_list", null);
        Map addedApps = new HashMap();
        if (appList != null) {
            // Empty segments are skipped, so "a;;b;" yields the keys a and b.
            String[] packageNames = appList.split(";");
            if (packageNames != null) {
                for (int i = 0; i < packageNames.length; i++) {
                    if (packageNames[i].length() > 0) {
                        addedApps.put(packageNames[i], Boolean.TRUE);
                    }
                }
            }
        }
        this.file.getParentFile().mkdirs();
        PackageManager packageManager = this.context.getPackageManager();
        AppFilter.init(this.context);
        List<ApplicationInfo> list;
        try {
            // A failed query is treated like an empty list: the loop is skipped and no file is
            // written.
            list = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            list = null;
        }
        int size = list != null ? list.size() : 0;
        ArrayList entries = new ArrayList();
        StringBuilder stringBuilder = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><listpack ver=\"1.0\">");
        boolean hasEntries = false;
        for (int i = 0; i < size; i++) {
            try {
                ApplicationInfo info;
                if (list == null || list.size() <= 0) {
                    info = null;
                } else {
                    info = list.get(i);
                }
                // An app is skipped only when AppFilter.hasAds is true and it is a system app;
                // apps without a launch intent are skipped as well.
                if (!AppFilter.hasAds(info.packageName) || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                        PackageInfo packageInfo = packageManager.getPackageInfo(info.packageName, 0);
                        String packageName = packageInfo.packageName;
                        String versionName = packageInfo.versionName;
                        int versionCode = packageInfo.versionCode;
                        String label = info.loadLabel(packageManager).toString();
                        Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                        // Icons go under getCacheDir, which may be external storage, while the XML
                        // lives at the path passed in from warmUp.
                        String iconPath = CacheUtil.getCacheDir(this.context) + "game_res/3rd/icon/" + packageName + ".png";
                        // An icon that is not a BitmapDrawable makes this cast throw, and the
                        // catch below then drops that app without an entry.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                        if (!(bitmapDrawable == null || label == null)) {
                            CacheUtil.saveBitmap(bitmapDrawable.getBitmap(), iconPath);
                            entries.add(new AppEntry(packageName, label, versionCode, versionName, iconPath, info.flags));
                            // This counts entries before filtering, so a file is still written,
                            // with an empty listpack, if AppFilter.filter removes them all.
                            hasEntries = true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        entries = AppFilter.filter(entries);
        for (int i = 0; i < entries.size(); i++) {
            AppEntry appEntry = (AppEntry) entries.get(i);
            StringBuffer line = new StringBuffer();
            // String.valueOf turns a null versionName into the text null; &, double quotes and <
            // are then escaped for the attribute.
            line.append("<glist glib=\"" + appEntry.packageName + "\" ").append("gver=\"" + appEntry.versionCode + "\" ").append("gvname=\"" + String.valueOf(appEntry.versionName).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\" ");
            // An "&amp;" already in the label is kept, so it is not escaped twice; every other "&"
            // is escaped, so "A & B" becomes "A &amp; B".
            String label = appEntry.label.replaceAll("&(?!amp;)", "&amp;");
            label = label.replace("\"", "&quot;").replace("<", "&lt;");
            line.append("gname=\"" + label + "\" ").append("ppath=\"" + appEntry.iconPath + "\" ").append("flag=\"" + appEntry.flags + "\" ").append("/>");
            stringBuilder.append(line);
        }
        stringBuilder.append("</listpack>");
        if (hasEntries) {
            // Writing to the .tmp file first means path is only replaced once the whole text has
            // been written.
            File file = new File(this.path + ".tmp");
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                } else {
                    file.delete();
                }
                file.createNewFile();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                try {
                    int length = stringBuilder.length();
                    // Trace: 9000 chars are written as 4096, then 4096, then the last 808, which
                    // leaves offset at 9000 and ends the loop.
                    int remaining = length;
                    int offset = 0;
                    // write in chunks of 4096 chars
                    while (offset < length) {
                        if (remaining > 4096) {
                            bufferedWriter.write(stringBuilder.substring(offset, offset + 4096));
                            remaining -= 4096;
                            offset += 4096;
                        } else {
                            bufferedWriter.write(stringBuilder.substring(offset));
                            offset += remaining;
                            remaining = 0;
                        }
                    }
                } finally {
                    bufferedWriter.close();
                }
                new File(this.path + ".tmp").renameTo(new File(this.path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CacheUtil.loading = false;
        CacheUtil.ready = true;
        AppFilter.reset();
        CacheUtil.runCallbacks();
    }
}
