package com.telrozo.core.ui;

import android.app.Fragment;

/**
 * Base of the screens built on the platform's fragments (shown through getFragmentManager()).
 */
public class BaseFragment extends Fragment {
}
