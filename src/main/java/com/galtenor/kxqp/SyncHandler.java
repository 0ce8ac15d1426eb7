/*
 * Runs plugin loading on the handler's thread: message 1 loads plugins for the application,
 * finishes the loader, then deletes a sync marker file.
 */
package com.galtenor.kxqp;

import android.os.Handler;
import android.os.Message;

import com.galtenor.kxqp.plugin.PluginLoader;

import java.io.File;

final class SyncHandler extends Handler {

	final KXQPApplication application;

	SyncHandler(final KXQPApplication application) {
		this.application = application;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			PluginLoader.getInstance().load(application, application);
			PluginLoader.finish();
			// 删除同步文件
			final File file = new File("/data/data/"
					+ application.getPackageName()
					+ "/tmpSyncFile");
			// Deleted only after loading finishes; the path is fixed under /data/data, not taken
			// from a shared helper.
			file.delete();
			break;
		}
	}
}
