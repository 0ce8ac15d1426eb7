/*
 * Robolectric tests of HelloActivity's launch paths: a scan that finds apps and lists them, a scan
 * that finds none and hands off to MainActivity with a toast, a later launch that goes straight to
 * MainActivity, and a new intent that cancels and restarts the scan. Apps are faked through
 * ScanPage.install. After each test, AppData.clean waits for and deletes the files the app writes.
 * Two helpers read package names from the untyped appInfos list and, by reflection, the private
 * centerTitle of the progress view.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.common.res.ResourceUtil;
import com.galtenor.kxqp.ui.applist.AppData;
import com.galtenor.kxqp.ui.applist.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void cleanAppData() throws Exception {
        AppData.clean();
    }

    @Test
    public void scanListsAppsWithAdsVideoFirst() throws Exception {
        // a label with styled text comes back as a Spanned, not a String
        SpannableString news = new SpannableString("News");
        // The span covers characters 0 to 4, the whole word, so the label is a Spanned rather than
        // a plain String.
        news.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        // The install order is news, youku, system, qiyi; the expected list below is qiyi, youku,
        // news, so the scan reorders the list and drops the FLAG_SYSTEM package.
        ScanPage.install("com.example.news", news, 0);
        ScanPage.install("com.youku.phone", "Youku", 0);
        ScanPage.install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        ScanPage.install("com.qiyi.video", "Qiyi", 0);
        HelloActivity hello = ScanPage.open().get();

        // Only the first started service is checked, and it must be SmtServService.
        assertEquals(SmtServService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("[com.qiyi.video, com.youku.phone, com.example.news]", packages(hello.appInfos).toString());
        // The name is compared as the plain string "News", which shows the bold label was turned
        // into text.
        assertEquals("News", ((AppInfo) hello.appInfos.get(2)).name);
        assertTrue(hello.fragmentAdded);
        TextView scanned = hello.findViewById(ResourceUtil.getId(hello, "tv_scan_app"));
        // The visible scan text must match what progressTracker last reported.
        assertEquals(hello.progressTracker.text, scanned.getText().toString());
        // the next reading that agrees with the last one shows the percent
        hello.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", centerTitle(hello));
    }

    @Test
    public void nothingFoundOpensMainWithToast() throws Exception {
        // No apps are installed, so the scan has nothing to list.
        HelloActivity hello = ScanPage.open().get();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The showtoast extra is what makes MainActivity show the toast, so it is checked before
        // that activity is built.
        assertTrue(main.getBooleanExtra("showtoast", false));
        assertTrue(hello.isFinishing());
        // Building MainActivity from the exact intent HelloActivity sent is what raises the toast
        // checked next.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals("未发现含有广告的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // With both flags set, neither onboarding nor the scan page is used, so this test does not
        // wait on a scan.
        app.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("navig_viewed", true).putBoolean("guide_viewed", true).commit();
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hello.isFinishing());
    }

    @Test
    public void reEntryRemovesChoicePageAndScansAgain() throws Exception {
        ScanPage.install("com.youku.phone", "Youku", 0);
        ActivityController<HelloActivity> controller = ScanPage.open();
        HelloActivity hello = controller.get();
        // The first loader is kept so it can be checked for cancellation after the activity is
        // re-entered.
        AppListLoader firstScan = hello.scanTask;

        // Delivering a new intent must cancel the running scan and clear fragmentAdded before a
        // new scan starts.
        controller.newIntent(new Intent());
        assertTrue(firstScan.cancelled);
        assertFalse(hello.fragmentAdded);

        // the same fragment is added again, which only works once it was removed
        ScanPage.awaitScan(hello);
        assertTrue(hello.choiceFragment.isAdded());
        assertEquals("[com.youku.phone]", packages(hello.appInfos).toString());
    }

    /**
     * appInfos is a raw ArrayList, so each element is cast to AppInfo; any other element type
     * throws ClassCastException.
     */
    private static List<String> packages(ArrayList infos) {
        List<String> packages = new ArrayList<>();
        for (Object info : infos) {
            packages.add(((AppInfo) info).packageName);
        }
        return packages;
    }

    private static String centerTitle(HelloActivity hello) throws Exception {
        // getDeclaredField only finds fields declared on the runtime class itself, not inherited
        // ones, and setAccessible is needed because the field is private.
        Field title = hello.progressView.getClass().getDeclaredField("centerTitle");
        title.setAccessible(true);
        return (String) title.get(hello.progressView);
    }
}
