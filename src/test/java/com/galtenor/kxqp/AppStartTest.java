/*
 * Robolectric checks of what KXQPApplication.onCreate sets up. The plugin sync, run by idling the
 * main looper, must delete its marker file. The crash handler it installs must clear the game
 * state, count the crash, broadcast, start a service and kill the process.
 */
package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.galtenor.kxqp.ui.applist.AppData;
import com.obnotix.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Robolectric has already run onCreate on this application once; each test calls it again.
     */
    private final KXQPApplication app = (KXQPApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startSyncsPluginsAndRemovesMarker() throws Exception {
        File marker = new File(AppData.DIR, "tmpSyncFile");
        marker.getParentFile().mkdirs();
        // The test fails here if a marker is left over from an earlier run.
        assertTrue(marker.createNewFile());

        app.onCreate();
        // The sync runs as a posted message, so nothing happens until the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(marker.exists());
        // Removes the app data so that the next test starts from nothing.
        AppData.clean();
    }

    @Test
    public void crashReportsTheRunningGame() {
        // With a handler already in place, the crash handler kills the process without System.exit.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        app.onCreate();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        String apk = new File("target/game.apk").getAbsolutePath();
        // Stored as the running game that the crash should report.
        prefs("gameInfo").edit().putString("currentGameId", "7").putString("currentGamePath", apk)
                .putString("currentGameProcess", "com.example.game").commit();
        // A crash count of 2 is already stored for this package/version key.
        prefs("platform_apps_count").edit().putInt("com.example.game/1.2", 2).commit();

        // Calls the handler directly, as a crash on this thread would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));

        // Afterwards gameInfo is emptied, platform_apps holds 1 and the count goes from 2 to 3.
        assertTrue(prefs("gameInfo").getAll().isEmpty());
        assertEquals(1, prefs("platform_apps").getInt("com.example.game/1.2", 0));
        assertEquals(3, prefs("platform_apps_count").getInt("com.example.game/1.2", 0));
        List<String> actions = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            actions.add(broadcast.getAction());
        }
        assertTrue(actions.contains("com.galtenor.kxqp.action.appstate"));
        assertTrue(actions.contains("com.galtenor.kxqp.action.notifystatus"));
        Intent service = shadowOf(app).getNextStartedService();
        // The service intent carries the same key with '/' turned into '_'.
        assertEquals("com.android.ggapsvc.LBService", service.getComponent().getClassName());
        assertEquals("com.example.game_1.2", service.getStringExtra("pkg"));
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
