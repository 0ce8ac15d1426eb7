/*
 * Broadcasts the add-list-done action, built from this package name, when the jump button is
 * tapped; AddListDoneReceiver, registered by HelloActivity, turns it into the move to the main
 * screen.
 */
package com.galtenor.kxqp.ui;

import android.content.Intent;
import android.view.View;

final class AddListDoneClickListener implements View.OnClickListener {
    final ChoiceAppFragment fragment;

    AddListDoneClickListener(ChoiceAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.context.getPackageName() + ".action.addList.done");
        fragment.context.sendBroadcast(intent);
    }
}
