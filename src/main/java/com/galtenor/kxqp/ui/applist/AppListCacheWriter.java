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

/**
 * Thread that writes the app list cache as XML: icon PNGs first, then a temporary file renamed
 * into place, then it marks the cache ready.
 */
final class AppListCacheWriter extends Thread {

    final Context context;

    final File file;

    final String path;

    AppListCacheWriter(Context context, File file, String str) {
        this.context = context;
        this.file = file;
        this.path = str;
    }

    @Override
    public final void run() {
        int i = 0;
        String string = this.context.getSharedPreferences("appsConfig",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .getString("app_list", null);
        Map hashMap = new HashMap();
        if (string != null) {
            String[] strArr = string.split(";");
            if (strArr != null) {
                for (int i2 = 0; i2 < strArr.length; i2++) {
                    if (strArr[i2].length() > 0) {
                        hashMap.put(strArr[i2], Boolean.TRUE);
                    }
                }
            }
        }
        this.file.getParentFile().mkdirs();
        PackageManager packageManager = this.context.getPackageManager();
        AppFilter.init(this.context);
        List<ApplicationInfo> list;
        try {
            list = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            list = null;
        }
        // A failed or null query gives size 0, so no entries are found and no file is written.
        int size = list != null ? list.size() : 0;
        ArrayList arrayList = new ArrayList();
        StringBuilder stringBuilder = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><listpack ver=\"1.0\">");
        boolean hasEntries = false;
        for (int i3 = 0; i3 < size; i3++) {
            try {
                ApplicationInfo info;
                if (list == null || list.size() <= 0) {
                    info = null;
                } else {
                    info = list.get(i3);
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
                        Drawable loadIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                        string = CacheUtil.getCacheDir(this.context) + "game_res/3rd/icon/" + packageName + ".png";
                        // An icon that is not a BitmapDrawable throws here, and the catch skips
                        // just that app.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) loadIcon;
                        if (!(bitmapDrawable == null || label == null)) {
                            CacheUtil.saveBitmap(bitmapDrawable.getBitmap(), string);
                            arrayList.add(new AppEntry(packageName, label, versionCode, versionName, string, info.flags));
                            hasEntries = true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        arrayList = AppFilter.filter(arrayList);
        while (i < arrayList.size()) {
            AppEntry appEntry = (AppEntry) arrayList.get(i);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("<glist glib=\"" + appEntry.packageName + "\" ").append("gver=\"" + appEntry.versionCode + "\" ").append("gvname=\"" + String.valueOf(appEntry.versionName).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\" ");
            string = appEntry.label;
            // An "&amp;" already in the label is kept, so it is not escaped twice; every other "&"
            // is escaped, so "A & B" becomes "A &amp; B".
            string = string.replaceAll("&(?!amp;)", "&amp;");
            string = string.replace("\"", "&quot;").replace("<", "&lt;");
            stringBuffer.append("gname=\"" + string + "\" ").append("ppath=\"" + appEntry.iconPath + "\" ").append("flag=\"" + appEntry.flags + "\" ").append("/>");
            stringBuilder.append(stringBuffer);
            i++;
        }
        stringBuilder.append("</listpack>");
        // hasEntries is set before AppFilter.filter, so a file holding only the root element can
        // be written when filtering removes every entry.
        if (hasEntries) {
            // The XML goes to a .tmp file and is renamed only after it is closed, so the cache
            // path never shows a half-written file.
            File file = new File(this.path + ".tmp");
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                } else if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                try {
                    int length = stringBuilder.length();
                    size = length;
                    int offset = 0;
                    // write in chunks of 4096 chars
                    while (offset < length) {
                        // E.g. 10000 chars are written as 4096, 4096, then 1808.
                        if (size > 4096) {
                            bufferedWriter.write(stringBuilder.substring(offset, offset + 4096));
                            size -= 4096;
                            offset += 4096;
                        } else {
                            bufferedWriter.write(stringBuilder.substring(offset));
                            offset += size;
                            size = 0;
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
        // Runs after every attempt, even when nothing was written, so waiting callbacks always
        // fire; ready then stays true for the process.
        CacheUtil.loading = false;
        CacheUtil.ready = true;
        AppFilter.reset();
        if (CacheUtil.ready) {
            CacheUtil.runCallbacks();
        }
    }
}
