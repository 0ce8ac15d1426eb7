/*
 * Takes the addApps action, appends its ';'-joined package list to app_list in appsConfig, then
 * broadcasts addList.done under this package's name. The service never binds and is not restarted
 * after being killed.
 */
package com.galtenor.kxqp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps the apps that the user chose in the "app_list" of "appsConfig", ';'-joined, and tells
 * the app with the addList.done broadcast.
 */
public final class SmtServService extends Service {

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.galtenor.kxqp.action.addApps".equals(intent.getAction())) {
			addApps(intent.getStringExtra("pkgs"));
			sendBroadcast(new Intent(getPackageName() + ".action.addList.done"));
		}
		return START_NOT_STICKY;
	}

	private void addApps(String pkgs) {
		// MODE_MULTI_PROCESS was added in Honeycomb and lets other processes that read appsConfig
		// see this write.
		SharedPreferences prefs = getSharedPreferences("appsConfig",
				Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
		String list = prefs.getString("app_list", "");
		// There is no duplicate check, so "a" plus "a;b" gives "a;a;b".
		prefs.edit().putString("app_list", list.length() == 0 ? pkgs : list + ";" + pkgs).commit();
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
}
