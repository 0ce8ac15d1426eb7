/*
 * At process start, installs the crash handler for this application, then posts message 1 to a
 * SyncHandler on the main thread.
 */
package com.galtenor.kxqp;

import android.app.Application;

import com.obnotix.CrashHandler;

/**
 * Installs the crash handler and starts the plugin sync on the main thread.
 */
public final class KXQPApplication extends Application {

	@Override
	public final void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
		new SyncHandler(this).sendEmptyMessage(1);
	}
}
