/*
 * Drives the app choice page of HelloActivity with two installed apps. It covers ticking rows and
 * select all through the fragment's tracker, the OK button that starts SmtServService with the
 * chosen packages and shows a progress dialog, and both skip controls. Every way out must open
 * MainActivity, set guide_viewed and finish.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.common.res.ResourceUtil;
import com.galtenor.kxqp.ui.applist.AppData;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HelloActivity hello;
    private ListView list;

    @After
    public void cleanAppData() throws Exception {
        AppData.clean();
    }

    @Before
    public void openChoicePage() throws Exception {
        // ScanPage installs two ordinary apps and then opens HelloActivity on its choice page.
        ScanPage.install("com.example.a", "App A", 0);
        ScanPage.install("com.example.b", "App B", 0);
        hello = ScanPage.open().get();
        list = hello.findViewById(ResourceUtil.getId(hello, "lv_apps"));
        // Forgets services started while opening, so that getNextStartedService sees only those
        // started by the test.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void rowsToggleAndSelectAll() {
        // Gets a fresh row from the adapter each time, so its checkbox reflects the adapter's data
        // rather than an old view.
        View row = row(0);
        assertEquals("App A", ((TextView) row.findViewById(ResourceUtil.getId(hello, "app_name_01"))).getText().toString());
        assertNotNull(((ImageView) row.findViewById(ResourceUtil.getId(hello, "app_icon_01"))).getDrawable());
        CheckBox box = row.findViewById(ResourceUtil.getId(hello, "check_box_01"));

        row.performClick();
        assertTrue(box.isChecked());
        // joinPackages lists the checked packages ';'-joined, in the order they were first
        // checked.
        assertEquals("com.example.a", hello.choiceFragment.tracker.joinPackages());

        // a row checked before select all is kept once, so one tap unchecks it
        click("tv_allselects");
        assertTrue(((CheckBox) row(0).findViewById(box.getId())).isChecked());
        assertTrue(((CheckBox) row(1).findViewById(box.getId())).isChecked());
        assertEquals("com.example.a;com.example.b", hello.choiceFragment.tracker.joinPackages());
        row(0).performClick();
        assertFalse(((CheckBox) row(0).findViewById(box.getId())).isChecked());
        assertEquals("com.example.b", hello.choiceFragment.tracker.joinPackages());
    }

    @Test
    public void addChosenApps() {
        // With nothing checked, OK only shows a toast and starts no service.
        click("first_start_ok");
        assertEquals("请选择至少一个应用！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        row(0).performClick();
        row(1).performClick();
        click("first_start_ok");
        Intent add = shadowOf(app).getNextStartedService();
        assertEquals("com.galtenor.kxqp.action.addApps", add.getAction());
        // The extra holds both packages, in row order.
        assertEquals("com.example.a;com.example.b", add.getStringExtra("pkgs"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing back closes the progress dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        // Runs the service on the captured intent. appsConfig starts empty, so app_list becomes
        // exactly the list that was sent.
        Robolectric.buildService(SmtServService.class, add).create().startCommand(0, 1);
        assertEquals("com.example.a;com.example.b", app.getSharedPreferences("appsConfig", Context.MODE_MULTI_PROCESS)
                .getString("app_list", null));
        assertMovedToMain();
    }

    @Test
    public void skipLeadsToMain() {
        click("tv_jump");
        assertMovedToMain();
    }

    @Test
    public void skipAreaLeadsToMain() {
        click("ll_jump");
        assertMovedToMain();
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private void click(String name) {
        // performClick returns true only when a click listener is set, so each control named here
        // must have one.
        assertTrue(hello.findViewById(ResourceUtil.getId(hello, name)).performClick());
    }

    private void assertMovedToMain() {
        // Idles the main looper first so that posted work runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS).getBoolean("guide_viewed", false));
        // finish only marks the activity, and isFinishing then reports it.
        assertTrue(hello.isFinishing());
    }
}
