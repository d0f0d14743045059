/*
 * Declares an activity that adds nothing to android.app.Activity.
 */
package com.lanleto.ui.screens;

import android.app.Activity;

public class OLD_MainActivity extends Activity {

}
