package com.telrozo.core.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens built on the support (AndroidX) fragments.
 */
public class BaseFragmentV4 extends Fragment {
}
