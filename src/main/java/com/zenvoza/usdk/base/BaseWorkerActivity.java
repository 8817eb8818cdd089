package com.zenvoza.usdk.base;

/**
 * Base of the SDK's dialog activities.
 */
public abstract class BaseWorkerActivity extends BaseActivity {
}
