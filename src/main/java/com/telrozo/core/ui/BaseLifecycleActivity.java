package com.telrozo.core.ui;

/**
 * Base of the activities that observe LiveData with themselves as the LifecycleOwner.
 */
public class BaseLifecycleActivity extends BaseActivity {
}
