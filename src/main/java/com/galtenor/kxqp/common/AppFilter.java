/*
 * Holds one shared AdChecker between init and reset and answers hasAds through it. It also drops
 * excluded packages from an AppEntry list via PackageFilter.
 */
package com.galtenor.kxqp.common;

import android.content.Context;

import com.galtenor.kxqp.AdChecker;
import com.galtenor.kxqp.filter.PackageFilter;

import java.util.ArrayList;

/**
 * Ad and exclusion checks for the app list cache. init and reset bracket one use, so the
 * AdChecker, which holds a Context, does not outlive it.
 */
public final class AppFilter {

	/**
	 * Guarded by the class lock. It is null before init and after reset, and each init replaces
	 * it.
	 */
	private static AdChecker adChecker;

	public static synchronized void init(Context context) {
		adChecker = new AdChecker(context);
	}

	/**
	 * False when no AdChecker is set up.
	 */
	public static synchronized boolean hasAds(String packageName) {
		return adChecker != null && adChecker.hasAds(packageName);
	}

	/**
	 * The AppEntry items whose package PackageFilter does not exclude, in their order.
	 */
	public static ArrayList filter(ArrayList entries) {
		ArrayList result = new ArrayList();
		for (Object entry : entries) {
			// Each item is cast to AppEntry, so an item of any other type throws
			// ClassCastException.
			if (!PackageFilter.isExcluded(((AppEntry) entry).packageName)) {
				result.add(entry);
			}
		}
		return result;
	}

	public static synchronized void reset() {
		adChecker = null;
	}
}
