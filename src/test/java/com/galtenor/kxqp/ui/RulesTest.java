package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtenor.kxqp.AdChecker;
import com.galtenor.kxqp.ui.applist.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adCheckerHasAds() {
        ScanPage.install("com.example.ads", "Ads", 0);
        ScanPage.install("com.android.ads", "Platform", 0);
        AdChecker checker = new AdChecker(app);

        assertTrue(checker.hasAds("com.youku.phone"));
        assertTrue(checker.hasAds("com.example.ads"));
        assertFalse(checker.hasAds("com.android.ads"));
        assertFalse(checker.hasAds("com.galtenor.kxqp"));
        assertFalse(checker.hasAds("com.example.missing"));
    }

    @Test
    public void progressIsPercentAndEmptyReadsComplete() {
        ProgressTracker tracker = new ProgressTracker(null);
        assertEquals(100, tracker.getProgress());
        tracker.count = 9;
        tracker.index = 7;
        assertEquals(77, tracker.getProgress());
    }

    @Test
    public void trackerUncheckRemovesFirstMatchOnly() {
        SelectedAppsTracker tracker = new SelectedAppsTracker(null);
        tracker.apply(info("a", true));
        tracker.apply(info("b", true));
        tracker.apply(info("a", true));
        tracker.apply("not an app");
        assertEquals("a;b;a", tracker.joinPackages());
        tracker.apply(info("a", false));
        assertEquals("b;a", tracker.joinPackages());
    }

    @Test
    public void helloApply() {
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).get();
        assertSame(hello.appInfos, hello.apply(0));
        assertNull(hello.apply(1));
        assertTrue(hello.handler.hasMessages(1));
        assertNull(hello.apply(null));
        assertNull(hello.apply("0"));
    }

    private static AppInfo info(String pkg, boolean checked) {
        AppInfo info = new AppInfo();
        info.packageName = pkg;
        info.checked = checked;
        return info;
    }
}
