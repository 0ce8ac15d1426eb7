/*
 * Shows the scanned app list with check boxes, together with the buttons that act on it. onAttach
 * takes the list from the host activity when it implements Callback and wires the adapter to a
 * SelectedAppsTracker. onActivityCreated then finds views by resource name and attaches the jump,
 * start and select-all listeners. The listeners reach back into the fragment's package-visible
 * fields for the context, adapter, list, tracker and dialog helper, and onDestroy closes any
 * progress dialog the start listener left open.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenor.kxqp.common.res.ResourceUtil;
import com.galtenor.kxqp.ui.applist.AppInfoAdapter;
import com.galtenor.kxqp.ui.applist.Callback;
import com.galtenor.kxqp.ui.view.ProgressDialogHelper;

import java.util.ArrayList;

public final class ChoiceAppFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so the resource lookups there already have
     * a context.
     */
    Context context;
    private ViewGroup bottomLayout;
    private TextView startButton, selectAllView;
    ListView listView;
    public AppInfoAdapter adapter;

    private Callback callback;
    ArrayList appInfos;
    /**
     * Replaced on each start tap by AddAppsClickListener and kept here so onDestroy can dismiss
     * its dialog.
     */
    ProgressDialogHelper progressHelper;
    /**
     * Set as the adapter's callback in onAttach and also fed directly by select all; its package
     * list is what the start button sends.
     */
    SelectedAppsTracker tracker = new SelectedAppsTracker(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v("ChoiceAppFragment", "onCreateView");
        View v = ResourceUtil.getView(context, "choice_app_fragment");
        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int layoutId = ResourceUtil.getId(context, "first_title_layout");
        // Each id is 0 when the named resource is missing, and that part of the screen is then
        // left unwired.
        if(layoutId != 0) {
            View titleLayout = getView().findViewById(layoutId);
            if(titleLayout != null) {
                int bgId = ResourceUtil.getDrawableId(context, "add_title_bg");
                if(bgId != 0) {
                    if (bgId > 0) {
                        // setBackground exists only from API 16; older releases need
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            titleLayout.setBackground(context.getResources().getDrawable(bgId));
                        } else {
                            titleLayout.setBackgroundDrawable(context.getResources().getDrawable(bgId));
                        }
                    }
                }
            }
        }
        int jumpId = ResourceUtil.getId(context, "tv_jump");
        if(jumpId != 0) {
            TextView jumpButton;
            jumpButton = (TextView) getView().findViewById(jumpId);
            jumpButton.setOnClickListener(new AddListDoneClickListener(this));
            int jumpAreaId = ResourceUtil.getId(context, "ll_jump");
            if(jumpAreaId != 0) {
                View jumpArea = getView().findViewById(jumpAreaId);
                // Taps on the wider jump area are forwarded to the jump button, so both end in
                // AddListDoneClickListener.
                jumpArea.setOnClickListener(new PerformClickListener(this, jumpButton));
            }
        }

        // bottom panel
        int startId = ResourceUtil.getId(context, "first_start_ok");
        if (startId != 0) {
            startButton = (TextView) getView().findViewById(startId);
            startButton.setOnClickListener(new AddAppsClickListener(this));
        }

        int lvAppsId = ResourceUtil.getId(context, "lv_apps");
        //list apps
        if(lvAppsId != 0) {
            listView = (ListView) getView().findViewById(lvAppsId);
            // adapter is still null here when the host activity doesn't implement Callback, and
            // the list then shows no rows.
            listView.setAdapter(adapter);
            int allSelectId = ResourceUtil.getId(context, "tv_allselects");
            if(allSelectId != 0) {
                selectAllView = (TextView) getView().findViewById(allSelectId);
                selectAllView.setOnClickListener(new SelectAllClickListener(this));
            }
        }

        int rlBottomId = ResourceUtil.getId(context, "rl_bottom");
        if(rlBottomId!= 0) {
            bottomLayout = (ViewGroup) getView().findViewById(rlBottomId);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        Log.v("ChoiceAppFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        Log.v("ChoiceAppFragment", "activity instanceof CallBack:" + (activity instanceof Callback));
        if(activity instanceof Callback) {
            callback = (Callback) activity;
            // With argument 0, HelloActivity returns its own appInfos object rather than a copy,
            // so the adapter shows the activity's list.
            appInfos = (ArrayList) callback.apply(0);

            // The adapter survives re-attachment; only its items and callback are replaced.
            if (adapter == null) {
                adapter = new AppInfoAdapter(context);
            }
            adapter.items = appInfos;
            adapter.callback = tracker;
        }
    }

    @Override
    public final void onDestroy() {
        if (progressHelper != null) {
            progressHelper.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
