/*
 * Catches the add-list-done broadcast for HelloActivity and hands it to the activity's handler as
 * message 1, which opens the main screen and stores guide_viewed.
 */
package com.galtenor.kxqp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

final class AddListDoneReceiver extends BroadcastReceiver {
    final HelloActivity activity;

    AddListDoneReceiver(HelloActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(context.getPackageName() + ".action.addList.done")) {
            Log.d(HelloActivity.TAG, "mReceiver ACTION_ADD_LIST_DONE ");
            // Pending copies of message 1 are dropped first, so repeated broadcasts queue at most
            // one switch to the main screen.
            activity.handler.removeMessages(1);
            Message msg = activity.handler.obtainMessage(1);
            activity.handler.sendMessage(msg);
        }

    }
}
