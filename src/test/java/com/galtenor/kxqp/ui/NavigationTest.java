/*
 * Covers the first-launch guide. A launcher start of HelloActivity goes to NavActivity and
 * finishes. NavActivity pages through three views whose indicators follow the current page, and
 * its explore button records navig_viewed and returns to HelloActivity.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.galtenor.kxqp.common.res.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchOpensNavigationAndFinishes() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // With fresh preferences, HelloActivity starts NavActivity during setup and finishes.
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class, launcher).setup().get();

        Intent next = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity returns the oldest start that has not been taken yet.
        assertEquals(NavActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(hello.isFinishing());
    }

    @Test
    public void pagesIndicatorsAndExplore() {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        ViewPager pager = nav.findViewById(ResourceUtil.getId(nav, "vp"));
        LinearLayout indicators = nav.findViewById(ResourceUtil.getId(nav, "ll_indicate"));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicators.getChildCount());
        // Exactly one indicator is pressed: the one for the current page.
        assertPressedOnly(indicators, 0);

        pager.setCurrentItem(1);
        assertPressedOnly(indicators, 1);

        pager.setCurrentItem(2);
        // Idling lets the pager attach its third page, so that bt_explore can be found.
        shadowOf(Looper.getMainLooper()).idle();
        View explore = pager.findViewById(ResourceUtil.getId(nav, "bt_explore"));
        assertTrue(explore.performClick());

        assertTrue(app.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS).getBoolean("navig_viewed", false));
        assertEquals(HelloActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(nav.isFinishing());

        // Starts a second NavActivity after the guide was viewed; the test expects its toast text
        // exactly as written.
        Robolectric.buildActivity(NavActivity.class).setup();
        assertEquals("errror", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handlerMessageOneFinishes() {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        // Message 1 on the activity's handler makes it finish.
        nav.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nav.isFinishing());
    }

    private static void assertPressedOnly(LinearLayout indicators, int selected) {
        // Checks every indicator: pressed at the selected index and not pressed anywhere else.
        for (int i = 0; i < indicators.getChildCount(); i++) {
            assertEquals(i == selected, indicators.getChildAt(i).isPressed());
        }
    }
}
