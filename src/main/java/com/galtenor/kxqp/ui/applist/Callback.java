/*
 * Single-method hook that takes an object and returns one; callers here pass the tapped AppInfo or
 * null and ignore the result.
 */
package com.galtenor.kxqp.ui.applist;

public interface Callback {
    Object apply(Object obj);
}
