/*
 * Tests CacheUtil.warmUp, which writes an XML list of installed apps to cache_list.config and a
 * PNG icon for each listed app on a background writer. Each test fakes packages with install,
 * calls warmUp, waits with AppData.awaitWriter and then reads the files back. clean runs before
 * and after every test, so no earlier output can satisfy or break an assertion.
 */
package com.galtenor.kxqp.ui.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private static final File CONFIG = new File(AppData.DIR, ".dygameres.adblocker/game_res/3rd/config/cache_list.config");
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Running before and after each test means every test starts with an empty data folder and
     * leaves none behind.
     */
    @Before
    @After
    public void clean() throws Exception {
        AppData.clean();
    }

    @Test
    public void warmUpWritesListAndIconsOnce() throws Exception {
        install("com.example.game", "Game", "1.2", 0, true, true);
        CacheUtil.warmUp(app);
        AppData.awaitWriter();

        String xml = new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8");
        // The icon path is built the same way the writer builds ppath, so the whole XML can be
        // compared as one string.
        String icon = CacheUtil.getCacheDir(app) + "game_res/3rd/icon/com.example.game.png";
        // gver is the fixed versionCode 7 from install, and flag is expected to be FLAG_INSTALLED
        // even though install passed 0.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><listpack ver=\"1.0\">"
                + "<glist glib=\"com.example.game\" gver=\"7\" gvname=\"1.2\" gname=\"Game\" ppath=\"" + icon
                + "\" flag=\"" + ApplicationInfo.FLAG_INSTALLED + "\" /></listpack>", xml);
        assertTrue(new File(icon).length() > 0);

        // With the icon deleted, a second warmUp must not write it again, which shows the list and
        // icons are written only once.
        new File(icon).delete();
        CacheUtil.warmUp(app);
        AppData.awaitWriter();
        assertFalse(new File(icon).exists());
    }

    @Test
    public void writerEscapesLabelsAndSkips() throws Exception {
        // The label and version hold quotes, an ampersand and angle brackets to exercise escaping.
        install("com.example.quote", "Tom & \"Jerry\" <3>", "1.2 \"beta\" & up", 0, true, true);
        // A label that already contains "&amp;" must come out unchanged, not as "&amp;amp;".
        install("com.example.escaped", "Salt &amp; Pepper", "1.2", 0, true, true);
        // These four packages are skipped: a system app, one with no launcher activity, one with
        // no bitmap icon, and one under com.android.
        install("com.example.system", "System", "1.2", ApplicationInfo.FLAG_SYSTEM, true, true);
        install("com.example.nolauncher", "No launcher", "1.2", 0, false, true);
        install("com.example.adaptive", "Adaptive icon", "1.2", 0, true, false);
        install("com.android.excluded", "Excluded", "1.2", 0, true, true);
        CacheUtil.warmUp(app);
        AppData.awaitWriter();

        String xml = new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8");
        // & becomes &amp;, " becomes &quot;, < becomes &lt;, and > is left as it is.
        assertTrue(xml.contains("gvname=\"1.2 &quot;beta&quot; &amp; up\" gname=\"Tom &amp; &quot;Jerry&quot; &lt;3>\""));
        assertTrue(xml.contains("gname=\"Salt &amp; Pepper\""));
        // Splitting on "<glist " gives one more piece than there are entries, so 3 pieces means
        // exactly the quote and escaped packages were written.
        assertEquals(2, xml.split("<glist ").length - 1);
    }

    private void install(String pkg, String label, String versionName, int flags, boolean launcher, boolean bitmapIcon) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The versionCode is fixed at 7 for every package and is expected back as gver.
        info.versionCode = 7;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        // Only packages with a MAIN/LAUNCHER activity are listed by the writer, so this filter
        // controls inclusion.
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
        // A 4 by 4 bitmap is enough to give a BitmapDrawable icon; when bitmapIcon is false no
        // icon is set, and the writer skips that package.
        if (bitmapIcon) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            pm.setUnbadgedApplicationIcon(pkg, new BitmapDrawable(app.getResources(), bitmap));
        }
    }
}
