/*
 * Keeps a Context, its Resources and package name for whoever builds the dialog, plus the dialog
 * itself so that DialogKeyListener can close it.
 */
package com.galtenor.kxqp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the progress dialog and what it is built from; the caller builds the dialog.
 */
public final class ProgressDialogHelper {
    public final Context context;
    public final Resources resources;
    public final String packageName;
    /**
     * Stays null until the caller assigns a built dialog; dismiss does nothing while it is null or
     * not showing.
     */
    public Dialog dialog;

    public ProgressDialogHelper(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
