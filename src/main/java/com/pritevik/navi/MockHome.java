package com.pritevik.navi;

import android.app.Activity;

/**
 * A second home screen, disabled in the manifest: turned on for a moment, it makes the system ask
 * which home screen to use.
 */
public class MockHome extends Activity {
}
