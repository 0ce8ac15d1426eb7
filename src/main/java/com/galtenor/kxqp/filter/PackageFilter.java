/*
 * A single static test decides which package names the ad scan skips.
 */
package com.galtenor.kxqp.filter;

/**
 * Packages that are never scanned for ads: the platform and this app itself.
 */
public final class PackageFilter {

	private static final String OWN_PACKAGE = "com.galtenor.kxqp";

	/**
	 * True for null, "android", any "com.android." package and this app's own package.
	 */
	public static boolean isExcluded(String packageName) {
		// The trailing dot matters: "com.android.ads" is excluded and "com.androidx" is not.
		return packageName == null
				|| packageName.equals("android")
				|| packageName.startsWith("com.android.")
				|| packageName.equals(OWN_PACKAGE);
	}
}
