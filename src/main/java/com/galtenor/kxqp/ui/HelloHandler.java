/*
 * Runs on the UI thread for HelloActivity and acts on two message codes; other codes are ignored.
 * Code 0 refreshes the scan progress and, at 100%, either shows the app choice fragment or moves
 * to the main screen. Code 1 moves to the main screen and stores guide_viewed, so the scan is
 * skipped on later launches.
 */
package com.galtenor.kxqp.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.galtenor.kxqp.common.res.ResourceUtil;

final class HelloHandler extends Handler {
    final HelloActivity activity;

    HelloHandler(HelloActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Both readings come from the same count and index, and the percent is drawn only
                // when it equals the value seen by the previous message.
                int progress = activity.progressTracker.getProgress();
                if (activity.scanTextView != null) {
                    activity.scanTextView.setText(activity.progressTracker.text);
                }

                ProgressTracker tracker = activity.progressTracker;
                int currentProgress = tracker.getProgress();
                // Example: lastProgress 40 and now 42 leaves the view as is and stores 42; a next
                // message still at 42 draws 42%.
                if (tracker.lastProgress == currentProgress) {
                    tracker.stable = true;
                } else {
                    tracker.stable = false;
                }
                tracker.lastProgress = currentProgress;
                if (tracker.stable && activity.progressView != null) {
                    activity.progressView.setProgressValue(progress);
                    activity.progressView.setCenterTitle(progress + "%");
                }

                // With count 0, getProgress reports 100, so an empty scan also ends up here.
                if (progress == 100) {
                    int rootId = ResourceUtil.getId(activity.appContext, "rl_root");
                    if (rootId != 0 && !activity.fragmentAdded) {
                        // Set before the list check, so the 100% step runs once, whichever way it
                        // goes.
                        activity.fragmentAdded = true;
                        if (activity.appInfos != null && !activity.appInfos.isEmpty()) {
                            FragmentTransaction trans = activity.getSupportFragmentManager()
                                            .beginTransaction()
                                            .add(rootId, activity.choiceFragment);
                            trans.commit();
                        } else {
                            activity.isAppRunning();

                            Intent main = new Intent();
                            if(activity.appInfos == null || activity.appInfos.isEmpty()) {
                                // In this branch the list is null or empty, so MainActivity always
                                // receives showtoast true here.
                                main.putExtra("showtoast", true);
                            }
                            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            main.setComponent(new ComponentName(activity.getPackageName(),
                                    "com.galtenor.kxqp.ui.MainActivity"));


                            activity.startActivity(main);
                            if(activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }

                        }
                    }
                }
                break;
            }

            case 1: {
                //从扫描本地app的界面跳转至首页
                activity.goToMain();
                // commit writes synchronously, and the stored guide_viewed makes initStart go to
                // the main screen next time.
                activity.getSharedPreferences("hello",
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE
                        : Context.MODE_MULTI_PROCESS).edit().putBoolean("guide_viewed", true).commit();
                if(activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
            }
        }
    }
}
