/*
 * Inflates the ly_first_recomm_item layout by name and keeps its icon, name, description and
 * checkbox views for reuse by AppInfo.createView. When a check_box_01 id exists, the checkbox gets
 * the recomm_checkbox drawable and a CheckedChangeListener, and the whole row gets an
 * ItemClickListener. Both listeners are built with the AppInfo that created the holder, while item
 * is repointed at whichever AppInfo the row currently shows.
 */
package com.galtenor.kxqp.ui.applist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenor.kxqp.common.res.ResourceUtil;

public final class AppViewHolder {

    /**
     * The AppInfo that created this holder; ItemClickListener calls its callback even after the
     * row is recycled for another item.
     */
    final AppInfo owner;

    public ViewGroup itemView;

    private View layout;

    public ImageView icon;

    public TextView nameView;

    public TextView descView;

    public CheckBox checkBox;

    /**
     * Set by AppInfo.createView on each bind; the click listener toggles this item rather than
     * owner.
     */
    public AppInfo item;

    public AppViewHolder(AppInfo appInfo, Context context) {
        int id;
        this.owner = appInfo;
        this.itemView = (ViewGroup) ResourceUtil.getView(context, "ly_first_recomm_item");
        id = ResourceUtil.getId(context, "first_main_layout");
        this.layout = this.itemView.findViewById(id);
        id = ResourceUtil.getId(context, "app_icon_01");
        this.icon = (ImageView) this.itemView.findViewById(id);
        id = ResourceUtil.getId(context, "app_name_01");
        this.nameView = (TextView) this.itemView.findViewById(id);
        id = ResourceUtil.getId(context, "app_desc_01");
        this.descView = (TextView) this.itemView.findViewById(id);
        id = ResourceUtil.getId(context, "check_box_01");
        // Without that id, checkBox stays null and no listeners are attached, so tapping the row
        // does nothing.
        if (id != 0) {
            this.checkBox = (CheckBox) this.itemView.findViewById(id);
            id = ResourceUtil.getDrawableId(context, "recomm_checkbox");
            Drawable drawable = context.getResources().getDrawable(id);
            this.checkBox.setButtonDrawable(drawable);
            this.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, this.owner));
            this.itemView.setOnClickListener(new ItemClickListener(this, this.owner));
        }
    }
}
