/*
 * Handles the start button of the app choice list. With nothing selected it shows a toast;
 * otherwise it sends the selected package names to the background service as one semicolon-joined
 * extra and then shows a modal progress dialog. The names come from the fragment's tracker. The
 * dialog lives in a fresh ProgressDialogHelper stored back on the fragment, so the fragment can
 * dismiss it when it is destroyed.
 */
package com.galtenor.kxqp.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenor.kxqp.common.res.ResourceUtil;
import com.galtenor.kxqp.ui.view.DialogKeyListener;
import com.galtenor.kxqp.ui.view.ProgressDialogHelper;

final class AddAppsClickListener implements View.OnClickListener {
    final ChoiceAppFragment fragment;

    AddAppsClickListener(ChoiceAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Log.v("ChoiceAppFragment", "addapp obtainPkgOfAdsApps.pkgs:" + fragment.tracker.packages);
        // An empty tracker list means no row is checked, so no service is started and no dialog is
        // shown.
        if (fragment.tracker.packages.isEmpty()) {
            Toast.makeText(fragment.context, "请选择至少一个应用！", Toast.LENGTH_SHORT).show();
        } else {
            // The explicit component aims the intent at the service in this package; the list
            // follows in the pkgs extra, for example a;b when packages a and b are checked.
            Intent intent = new Intent("com.galtenor.kxqp.action.addApps");
            intent.setComponent(new ComponentName(fragment.context.getPackageName(),
                    "com.galtenor.kxqp.SmtServService"));
            String pkgs = fragment.tracker.joinPackages();
            Log.d("ChoiceAppFragment", "addapp addApps(): " + pkgs);
            intent.putExtra("pkgs", pkgs);
            fragment.context.startService(intent);

            // Any dialog left from an earlier tap is dismissed before the helper is replaced,
            // otherwise it would stay on screen with nothing left holding it.
            if (fragment.progressHelper != null) {
                fragment.progressHelper.dismiss();
            }
            fragment.progressHelper = new ProgressDialogHelper(fragment.context);
            ProgressDialogHelper helper = fragment.progressHelper;
            // 首次使用时创建进度对话框
            if (helper.dialog == null) {
                View dialogView = ResourceUtil.getView(helper.context, "custom_progress_dialog");
                ImageView spinnerView = (ImageView) dialogView.findViewById(ResourceUtil.getId(helper.context,
                        "custom_progress_dialog_img"));
                int spinnerId = helper.resources.getIdentifier("spinner", "drawable", helper.packageName);
                spinnerView.setImageDrawable(helper.resources.getDrawable(spinnerId));
                int animId = helper.resources.getIdentifier("progress_animator", "anim", helper.packageName);
                spinnerView.startAnimation(AnimationUtils.loadAnimation(helper.context, animId));
                ((TextView) dialogView.findViewById(ResourceUtil.getId(helper.context, "progress_note")))
                        .setText(helper.resources.getIdentifier("adding", "string", helper.packageName));
                int themeId = helper.resources.getIdentifier("custom_dialog_theme", "style", helper.packageName);
                // Each resource here is looked up by name at run time, and getIdentifier yields 0
                // when a name is missing.
                helper.dialog = new Dialog(helper.context, themeId);
                int bgId = helper.resources.getIdentifier("dialog_transparent_bg", "drawable", helper.packageName);
                helper.dialog.getWindow().setBackgroundDrawable(helper.resources.getDrawable(bgId));
                helper.dialog.setContentView(dialogView);
                // Touches outside the dialog don't close it, and key events go to a
                // DialogKeyListener built with this helper.
                helper.dialog.setCanceledOnTouchOutside(false);
                helper.dialog.setOnKeyListener(new DialogKeyListener(helper));
                dialogView.findViewById(ResourceUtil.getId(helper.context, "ll_more_info"));
                dialogView.findViewById(ResourceUtil.getId(helper.context, "iv_more_info"));
            }
            if (!helper.dialog.isShowing()) {
                helper.dialog.show();
            }
        }
    }
}
