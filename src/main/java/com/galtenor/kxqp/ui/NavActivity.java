/*
 * Shows the first-run navigation pages in a ViewPager, with one indicator view per page.
 * NavPagerAdapter, NavPageChangeListener and NavHandler are all built with this activity.
 * goToHello is the way out: it starts HelloActivity, stores navig_viewed in the shared hello
 * preferences and finishes. hasInstalledApps counts launchable packages from a fixed list.
 */
package com.galtenor.kxqp.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtenor.kxqp.AdChecker;
import com.galtenor.kxqp.common.res.ResourceUtil;

/**
 * 导航页
 */
public class NavActivity extends FragmentActivity {
    Context appContext;
    private ViewPager viewPager;
    SharedPreferences prefs;
    private NavPagerAdapter pagerAdapter;
    LinearLayout indicatorLayout;
    int navigationBarHeight;


    Handler handler = new NavHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        View layoutView = ResourceUtil.getView(appContext, "ly_navigation");

        setContentView(layoutView);

        prefs = getSharedPreferences(
                        "hello",
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE
                                : Context.MODE_MULTI_PROCESS));
        boolean navigViewed = prefs.getBoolean("navig_viewed", false);

        // With the flag already set, a short error toast is shown and no pager or indicators are
        // wired.
        if(navigViewed) {
            Toast.makeText(appContext, "errror", Toast.LENGTH_SHORT).show();
            return;
        }

        navigationBarHeight = ResourceUtil.getNavigationBarHeight(appContext);
        int vpId = ResourceUtil.getId(appContext, "vp");
        if(vpId != 0) {
            viewPager = (ViewPager) findViewById(vpId);
            pagerAdapter = new NavPagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);

            viewPager.setOnPageChangeListener(new NavPageChangeListener(this));
            int indicateId = ResourceUtil.getId(appContext, "ll_indicate");
            if(indicateId != 0) {
                indicatorLayout = (LinearLayout) findViewById(indicateId);
                if(indicatorLayout != null) {
                    int drawableId = ResourceUtil.getDrawableId(appContext, "dr_indicate");
                    if(drawableId != 0) {
                        View indicatorItem = ResourceUtil.getView(appContext, "item_indicate");
                        if(indicatorItem != null) {
                            // Indicators already in the layout count toward the pages, so only the
                            // missing ones are added; for example, 1 existing and 4 pages adds 3.
                            int childCount = indicatorLayout.getChildCount();


                            for(int i = childCount; i < pagerAdapter.getCount(); i++) {
                                // A view can have only one parent, so a new item view is inflated
                                // after each add.
                                indicatorLayout.addView(indicatorItem);
                                // Only the item for page 0 starts pressed; when the layout already
                                // has children, i starts past 0 and none is pressed.
                                if(i == 0)
                                    indicatorItem.setPressed(true);
                                indicatorItem = ResourceUtil.getView(appContext, "item_indicate");
                            }

                        }
                    }
                }
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    final boolean hasInstalledApps() {
        boolean result = false;
        PackageManager pm = getPackageManager();
        int adNum = 0;
        // Counts launchable packages from AdChecker.adPackages and stops once three are found; a
        // package whose lookup throws counts as missing.
        for(int i = 0; i < AdChecker.adPackages.length; i++) {
            if(adNum >= 3) {
                break;
            }
            String appPkg = AdChecker.adPackages[i];
            Intent launch = null;
            try {
                launch = pm.getLaunchIntentForPackage(appPkg);
            } catch (Exception e) {
            }
            if(launch != null) {
                adNum++;
                //如果含有社交方面的app就默认有三个
                if(appPkg.equals("com.tencent.mm")
                        || appPkg.equals("com.facebook.katana")
                        || appPkg.equals("com.whatsapp")) {
                    // Any of these three packages counts as three at once, which makes the result
                    // true; for example, one other package found, then one of these, gives 3.
                    adNum = 3;
                }
            }
        }
        if(adNum >= 3) {
            result = true;
        }
        return result;
    }

    // 标记导航页已浏览并进入 HelloActivity
    final void goToHello() {
        Intent hello = new Intent();
        hasInstalledApps();
        hello.setComponent(new ComponentName(getPackageName(), "com.galtenor.kxqp.ui.HelloActivity"));
        hello.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(hello);
        // commit is synchronous, so the flag is stored before finish; HelloActivity reads it to
        // skip the pages next time.
        prefs.edit().putBoolean("navig_viewed", true).commit();
        finish();
    }
}
