/*
 * An immutable record of one installed app for the app list cache: package, label, version code
 * and name, icon file path and flags. AppFilter.filter reads only its packageName.
 */
package com.galtenor.kxqp.common;

/**
 * One installed app as written to the app list cache.
 */
public final class AppEntry {
	public final String packageName;
	public final String label;
	public final int versionCode;
	public final String versionName;
	public final String iconPath;
	public final int flags;

	public AppEntry(String packageName, String label, int versionCode, String versionName,
			String iconPath, int flags) {
		this.packageName = packageName;
		this.label = label;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.iconPath = iconPath;
		this.flags = flags;
	}
}
