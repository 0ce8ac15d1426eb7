/*
 * Handler for NavActivity that finishes the activity when it receives a message whose what is 1;
 * every other message goes to the base Handler and is otherwise ignored.
 */
package com.galtenor.kxqp.ui;

import android.os.Handler;
import android.os.Message;

final class NavHandler extends Handler {

    final NavActivity activity;

    NavHandler(NavActivity navActivity) {
        this.activity = navActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
