/*
 * Resolves names to resource ids through Resources.getIdentifier against the context's own
 * package, inflates layouts by name and reads the platform's navigation bar height.
 */
package com.galtenor.kxqp.common.res;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks resources up by name in the context's package; an id of 0 means the resource is absent.
 */
public final class ResourceUtil {

    public static int getId(Context context, String name) {
        // Type "id" finds view ids for findViewById, such as "lv_apps".
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Inflates the named layout without a parent; null when there is no such layout.
     */
    public static View getView(Context context, String name) {
        // A missing layout gives 0, which is checked before inflating, because inflating id 0
        // would throw.
        int layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        if (layoutId == 0) {
            return null;
        }
        // With a null parent, the root's own layout_ attributes are not applied and the caller
        // gets a detached view.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * The height in pixels of the system navigation bar, which pages keep clear of; 0 when the
     * system names none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // The dimen is looked up in the "android" package, the platform's, not in this app's
        // package.
        int dimenId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return dimenId == 0 ? 0 : resources.getDimensionPixelSize(dimenId);
    }
}
