/*
 * Test helper that fakes installed apps in Robolectric's package manager and then drives
 * HelloActivity through its scan. install registers a package with the given label and flags, and
 * open marks onboarding as seen, sets up the activity and pumps the main looper through awaitScan
 * until the page has moved on. Tests call install before open so the fake apps exist when the
 * activity is set up.
 */
package com.galtenor.kxqp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the scan page as a launch after onboarding does, on apps that the test installs.
 */
final class ScanPage {

    static void install(String pkg, CharSequence label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static ActivityController<HelloActivity> open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so navig_viewed is already stored when setup runs the
        // activity's launch logic.
        app.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("navig_viewed", true).commit();
        ActivityController<HelloActivity> controller = Robolectric.buildActivity(HelloActivity.class).setup();
        awaitScan(controller.get());
        return controller;
    }

    /** Runs the main thread until the scan reaches 100% and the page has moved on. */
    static void awaitScan(HelloActivity activity) throws InterruptedException {
        // Bounded to 1000 passes of about 10 ms each, roughly ten seconds, and it stops early once
        // fragmentAdded turns true; hitting the limit does not fail here, so the caller's
        // assertions must catch it.
        for (int i = 0; i < 1000 && !activity.fragmentAdded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background work time to post results, which the next idle then runs
            // on the main thread.
            Thread.sleep(10);
        }
        // One more idle runs anything posted after fragmentAdded flipped.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
