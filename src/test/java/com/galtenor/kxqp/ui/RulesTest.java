/*
 * Unit checks of the rules behind the pages. They cover AdChecker's verdicts for installed,
 * platform, own and missing packages, including a match by class-name prefix in an app's dex file.
 * They also cover ProgressTracker's percent, SelectedAppsTracker's set of checked packages and
 * HelloActivity.apply.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.galtenor.kxqp.AdChecker;
import com.galtenor.kxqp.ui.applist.AppInfo;

import dalvik.system.DexFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adCheckerHasAds() {
        // com.example.ads is found through the listed class AdViewLayout; com.android.ads is
        // excluded before any class is looked up.
        ScanPage.install("com.example.ads", "Ads", 0);
        ScanPage.install("com.android.ads", "Platform", 0);
        AdChecker checker = new AdChecker(app);

        // Reported true although the test never installs it.
        assertTrue(checker.hasAds("com.youku.phone"));
        assertTrue(checker.hasAds("com.example.ads"));
        assertFalse(checker.hasAds("com.android.ads"));
        assertFalse(checker.hasAds("com.galtenor.kxqp"));
        // A package that is not installed gives false rather than throwing.
        assertFalse(checker.hasAds("com.example.missing"));
    }

    /**
     * The DexClasses shadow below replaces the list of classes read from each dex file.
     */
    @Test
    @Config(shadows = RulesTest.DexClasses.class)
    public void adCheckerMatchesPrefixesInDexFile() {
        ScanPage.install("com.example.sdk", "Sdk", 0);
        ScanPage.install("com.example.plain", "Plain", 0);
        // a class loader that finds no listed class, so only a prefix entry can match
        AdChecker checker = new AdChecker(new ContextWrapper(app) {
            @Override
            public Context createPackageContext(String packageName, int flags) {
                return new ContextWrapper(app) {
                    @Override
                    public ClassLoader getClassLoader() {
                        // A null parent leaves only the bootstrap loader, which knows no app
                        // classes.
                        return new ClassLoader(null) {};
                    }
                };
            }
        });

        assertTrue(checker.hasAds("com.example.sdk"));
        assertFalse(checker.hasAds("com.example.plain"));
    }

    /** The classes in an app's dex file: com.example.sdk ships one under "com.adchina.". */
    @Implements(DexFile.class)
    public static class DexClasses {
        @RealObject
        private DexFile dexFile;

        @Implementation
        protected Enumeration<String> entries() {
            // The app whose dex is being read is told apart by the dex file's name.
            boolean sdk = dexFile.getName().contains("com.example.sdk");
            return Collections.enumeration(Arrays.asList(sdk ? "com.adchina.Banner" : "com.example.plain.Main"));
        }
    }

    @Test
    public void progressIsPercentAndEmptyReadsComplete() {
        // With no items, the progress reads 100 instead of dividing by zero.
        ProgressTracker tracker = new ProgressTracker(null);
        assertEquals(100, tracker.getProgress());
        tracker.count = 9;
        tracker.index = 7;
        // 7 of 9 is 77.7 percent, truncated to 77.
        assertEquals(77, tracker.getProgress());
    }

    @Test
    public void trackerKeepsEachCheckedPackageOnce() {
        SelectedAppsTracker tracker = new SelectedAppsTracker(null);
        tracker.apply(info("a", true));
        tracker.apply(info("b", true));
        // Checking "a" a second time adds nothing.
        tracker.apply(info("a", true));
        // Items that are not an AppInfo are ignored.
        tracker.apply("not an app");
        assertEquals("a;b", tracker.joinPackages());
        // Unchecking removes the package and keeps the order of the others.
        tracker.apply(info("a", false));
        assertEquals("b", tracker.joinPackages());
    }

    @Test
    public void helloApply() {
        // get without setup: the activity exists, but onCreate has not run.
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).get();
        // apply(0) hands back the activity's own appInfos list, the same object.
        assertSame(hello.appInfos, hello.apply(0));
        // apply(1) returns null and queues message 1 on the activity's handler.
        assertNull(hello.apply(1));
        assertTrue(hello.handler.hasMessages(1));
        assertNull(hello.apply(null));
        // Null and the string "0" both give null, unlike the Integer 0.
        assertNull(hello.apply("0"));
    }

    private static AppInfo info(String pkg, boolean checked) {
        AppInfo info = new AppInfo();
        info.packageName = pkg;
        info.checked = checked;
        return info;
    }
}
