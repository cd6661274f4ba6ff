package com.telrozo.core.util;

import android.view.View;

public class ViewUtilsExtensions {

    /** True when any part of the view is on screen inside the scroll view. */
    public static boolean isViewVisible(View view, View scrollView) {
        return ViewUtils.isViewPartlyVisible(view, scrollView);
    }
}
