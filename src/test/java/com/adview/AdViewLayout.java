package com.adview;

/**
 * Test data: a class named in AdChecker's list. Robolectric gives every package context this
 * class loader, so each installed app that the checker inspects is seen to carry it.
 */
public class AdViewLayout {
}
