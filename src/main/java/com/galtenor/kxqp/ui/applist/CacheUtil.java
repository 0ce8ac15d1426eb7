/*
 * Coordinates the build of the app-list cache file. warmUp starts an AppListCacheWriter unless a
 * build is already running or the file already exists, and the writer sets ready and calls
 * runCallbacks when it is done. getCacheDir and saveBitmap give the writer its icon directory and
 * PNG writing. The static loading and ready flags are shared between warmUp and the writer thread.
 */
package com.galtenor.kxqp.ui.applist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class CacheUtil {

    // set once the app list cache has been written
    static boolean ready = false;

    // set while the app list cache is being written
    static boolean loading = false;

    /**
     * Callbacks waiting for the cache; runCallbacks calls each non-null one with null and then
     * empties the list.
     */
    private static ArrayList callbacks = new ArrayList();

    public static synchronized void warmUp(Context context) {
        // A call made during a build runs callbacks only if ready is already set; otherwise it
        // returns without starting another writer.
        if (loading) {
            if (ready) {
                runCallbacks();
            }
        } else {
            loading = true;
            String dir = "/data/data/" + context.getPackageName() + "/.dygameres.adblocker/";
            String path = dir + "game_res" + "/3rd/config" + "/" + "cache_list.config";
            File file = new File(path);
            // An existing file means no rebuild; callbacks run only if an earlier build in this
            // process has set ready.
            if (file.exists()) {
                loading = false;
                if (ready) {
                    runCallbacks();
                }
            } else {
                new AppListCacheWriter(context, file, path).start();
            }
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        if (!(bitmap == null || path == null || path.length() == 0)) {
            File file = new File(path);
            // Parent directories are created first, since FileOutputStream does not create missing
            // directories.
            if (!file.exists() || !file.isDirectory()) {
                file.getParentFile().mkdirs();
            }
            try {
                OutputStream outputStream = new FileOutputStream(path);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } finally {
                    outputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static String getCacheDir(Context context) {
        String dir = null;
        String packageName = context.getPackageName();
        // Mounted external storage is preferred; otherwise the app's /data/data directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().toString() + "/" + ".dygameres.adblocker" + "/";
        }
        if (dir == null) {
            return "/data/data/" + packageName + "/";
        }
        return dir;
    }

    static void runCallbacks() {
        Log.v("CacheUtil", "callWhenAfter");
        Iterator it = callbacks.iterator();
        while (it.hasNext()) {
            Callback callback = (Callback) it.next();
            if (callback != null) {
                callback.apply(null);
            }
        }
        callbacks.clear();
    }
}
