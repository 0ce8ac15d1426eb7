/*
 * Plain Activity subclass with no members of its own.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
