/*
 * Key listener for the progress dialog that routes the back key to ProgressDialogHelper.dismiss.
 */
package com.galtenor.kxqp.ui.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back dismisses the progress dialog and is consumed; other keys go on as usual.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final ProgressDialogHelper helper;

    public DialogKeyListener(ProgressDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            helper.dismiss();
            // Returning true stops the dialog's default back handling; both key-down and key-up
            // events of back arrive here.
            return true;
        }
        return false;
    }
}
