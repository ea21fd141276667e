package com.telvator.bfglib;

import android.app.Activity;

/**
 * Stand-in for the bfglib SDK's base activity: a plain Activity.
 */
public class bfgActivity extends Activity {
}
