/*
 * Decides at launch whether to show the navigation pages, go straight to the main screen, or run
 * the local app scan and offer the app choice list. The choice rests on two flags in the shared
 * preferences file hello: without navig_viewed the user goes to NavActivity, and with guide_viewed
 * to MainActivity. During a scan, an AppListLoader built with this activity runs on its own
 * thread. apply returns the list for 0 and posts any other code to HelloHandler, which shows
 * progress from progressTracker, adds the ChoiceAppFragment or leaves for the main screen.
 * appInfos is shared by reference with that fragment.
 */
package com.galtenor.kxqp.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TextView;

import com.galtenor.kxqp.common.res.ResourceUtil;
import com.galtenor.kxqp.ui.applist.CacheUtil;
import com.galtenor.kxqp.ui.applist.Callback;
import com.galtenor.kxqp.ui.view.WaveLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制程序进入引导页还是主页
 */
public class HelloActivity extends FragmentActivity implements Callback {
    /**
     * Copies of the hello preference flags, read in initStart.
     */
    private boolean navigViewed = false;
    private boolean guideViewed = false;

    Context appContext;

    static String TAG = "HelloActivity";

    WaveLoadingView progressView;
    TextView scanTextView;

    /**
     * Created during construction on the main thread, so its messages are handled on the UI
     * thread.
     */
    Handler handler = new HelloHandler(this);

    /**
     * Null when no scan runs; onNewIntent sets cancelled on it before starting over.
     */
    AppListLoader scanTask;
    ProgressTracker progressTracker = new ProgressTracker(this);

    ArrayList appInfos = new ArrayList();

    /**
     * Set once the 100% step has been handled, so later progress messages neither add the fragment
     * again nor reopen the main screen.
     */
    boolean fragmentAdded = false;
    public ChoiceAppFragment choiceFragment = new ChoiceAppFragment();

    private boolean receiverRegistered;
    private BroadcastReceiver addListDoneReceiver = new AddListDoneReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        Log.d(TAG, "onCreate" + System.currentTimeMillis());
        boolean gotomain = initStart();
        if (gotomain) {
            return;
        }
    }


    /**
     * 判断app引导页是否已经浏览过
     *
     * @return 未进入扫描页面时为 true
     */
    private boolean initStart() {
        Log.v(TAG, "initStart");
        boolean result = true;
        Intent intent = getIntent();
        // The finish extra ends here, before any other activity, scan or service is started.
        if (intent != null && intent.getBooleanExtra("finish", false)) {
            Log.v(TAG, "initStart finish");
            finish();
            return result;
        }
        // NavActivity and HelloHandler open the same file in the same mode; from Honeycomb on,
        // MODE_MULTI_PROCESS makes it check for changes written by other processes.
        final SharedPreferences hello = getSharedPreferences(
                "hello",
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE
                        : Context.MODE_MULTI_PROCESS));
        navigViewed = hello.getBoolean("navig_viewed", false);
        // First run: hand over to the navigation pages and drop any cached app list config before
        // finishing.
        if (!navigViewed) {
            guideViewed = hello.getBoolean("guide_viewed", false);
            Intent toNavigation = new Intent();
            toNavigation.setClassName(this, "com.galtenor.kxqp.ui.NavActivity");
            toNavigation.setPackage(getPackageName());
            startActivity(toNavigation);
            String cacheDir = CacheUtil.getCacheDir(appContext);
            Log.v(TAG, "CacheUtil.getCacheDir(appContext):" + cacheDir);
            File appListConfig = new File(cacheDir, "game_res/3rd/config/app_list.config");
            // The config is deleted only when it is a regular file, so a directory of that name
            // stays.
            if (appListConfig.exists() && appListConfig.isFile()) {
                appListConfig.delete();
            }
            finish();
        } else {
            guideViewed = hello.getBoolean("guide_viewed", false);
            // guide_viewed is stored by HelloHandler when the scan screen is left for the main
            // screen, so later launches skip the scan.
            if (guideViewed) {
                goToMain();
                finish();
                result = true;
            } else {
                String pkgName = appContext.getPackageName();


                int pageLayoutId = appContext.getResources().getIdentifier(
                        "hello_activity", "layout", pkgName);
                setContentView(pageLayoutId);

                int progressId = ResourceUtil.getId(appContext, "cp_progress");
                if (progressId != 0) {
                    progressView = (WaveLoadingView) findViewById(progressId);
                    progressView.setCenterTitleSize(30);
                    progressView.setBorderColor(Color.WHITE);
                    progressView.setBorderWidth(2f);
                    progressView.setCenterTitle("0%");
                }
                int scanAppId = ResourceUtil.getId(appContext, "tv_scan_app");
                if (scanAppId != 0) {
                    scanTextView = (TextView) findViewById(scanAppId);
                }
                CacheUtil.warmUp(appContext);
                scanTask = new AppListLoader(this);
                // The loader runs on a new thread, so it must not touch views; view updates happen
                // in HelloHandler on the UI thread.
                new Thread(scanTask).start();

                IntentFilter filter = new IntentFilter();
                filter.addAction(getPackageName() + ".action.addList.done");
                // Lets the jump button in the choice fragment end this activity through message 1.
                registerReceiver(addListDoneReceiver, filter);
                receiverRegistered = true;

                Intent service = new Intent();
                service.setComponent(new ComponentName(appContext.getPackageName(), "com.galtenor.kxqp.SmtServService"));
                appContext.startService(service);
                result = false;
            }
        }

        return result;
    }

    // 系统应用或本应用本身
    final boolean isSystemOrOwnApp(ApplicationInfo info) {
        // FLAG_SYSTEM is bit 0, so the masked value is 1 exactly for system apps; this app itself
        // is matched by package name.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 1 || info.packageName.equals(appContext.getPackageName());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // receiverRegistered must hold.
        if (receiverRegistered) {
            unregisterReceiver(addListDoneReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        appContext = this;
        Log.v(TAG, "onNewIntent");
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // A fragment from an earlier scan is removed so that the next 100% step can add it again.
        if(fragmentAdded && fragmentList != null && fragmentList.contains(choiceFragment)) {
            getSupportFragmentManager().beginTransaction().remove(choiceFragment).commit();
            fragmentAdded = false;
        }
        if(scanTask != null) {
            // Flags the old loader to stop, and clears the field so initStart can start a fresh
            // loader.
            scanTask.cancelled = true;
            scanTask = null;
        }
        // The new scan fills the same list, which the choice fragment shares.
        appInfos.clear();
        // Reruns the launch decision for the new intent, so a finish extra closes the activity
        // here too.
        initStart();
    }



    /**
     * 判断本应用的进程是否正在运行
     * @return boolean    true:是  false:否
     */
    final boolean isAppRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Searches the running processes for one named exactly like this package; a null or empty
        // list gives false.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
            return false;
        }
        String pkgName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess != null && appProcess.processName.equals(pkgName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 跳转至首页
     */
    final void goToMain() {
        isAppRunning();
        Intent main = new Intent();
        // NEW_TASK is set on the launch, and callers finish this activity after it.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.setComponent(new ComponentName(getPackageName(), "com.galtenor.kxqp.ui.MainActivity"));
        startActivity(main);
    }

    /**
     * 获取扫描本地app列表结束后的回调返回数据
     * 点击跳过按钮时，进入首页
     */
    @Override
    public final Object apply(Object o) {
        // For 0 it returns the shared list itself; any other Integer is posted to handler as the
        // message code, for example 1 leads to the main screen. A null or non-Integer argument
        // yields null.
        if (o != null && o instanceof Integer) {
            Integer res = (Integer) o;
            if (res == 0) {
                Log.v(TAG, "appInfos.size:" + appInfos.size());
                return appInfos;
            } else {
                Message msg = handler.obtainMessage(res);
                handler.sendMessage(msg);
            }
        }
        return null;
    }
}
