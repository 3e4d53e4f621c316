/*
 * Empty subclass of Activity; it adds no behaviour of its own.
 */
package com.dalveto;

import android.app.Activity;

public class BaseActivity extends Activity {
}
