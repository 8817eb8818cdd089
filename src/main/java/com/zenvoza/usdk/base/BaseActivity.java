package com.zenvoza.usdk.base;

import android.app.Activity;

/**
 * Base of the SDK's own activities and of the web game activity.
 */
public abstract class BaseActivity extends Activity {
}
