/*
 * Forwards a click on one view to the target TextView through performClick, so the target's own
 * listener runs as if it had been tapped.
 */
package com.galtenor.kxqp.ui;

import android.view.View;
import android.widget.TextView;

final class PerformClickListener implements View.OnClickListener {
    final ChoiceAppFragment fragment;
    final TextView target;

    PerformClickListener(ChoiceAppFragment fragment, TextView view) {
        this.fragment = fragment;
        this.target = view;
    }

    @Override
    public final void onClick(View v) {
        target.performClick();
    }
}
