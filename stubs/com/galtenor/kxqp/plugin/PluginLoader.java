package com.galtenor.kxqp.plugin;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the plugin engine, which runs other apps' code inside this one and is not part of
 * this build. load only keeps the application it is given; finish drops the instance.
 */
public final class PluginLoader {

	private static PluginLoader instance;

	Application application;

	public static synchronized PluginLoader getInstance() {
		if (instance == null) {
			instance = new PluginLoader();
		}
		return instance;
	}

	public final void load(Context context, Application application) {
		this.application = application;
	}

	public static synchronized void finish() {
		instance = null;
	}
}
