package com.telrozo.core.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public class ViewUtils {

    /** True when the whole of the view lies inside the visible part of the scroll view. */
    public static boolean isView100Visible(View view, View scrollView) {
        Rect visible = new Rect();
        scrollView.getDrawingRect(visible);
        int top = getTopInside(view, scrollView);
        return view.isShown() && top >= visible.top && top + view.getHeight() <= visible.bottom;
    }

    /** True when some of the view lies inside the visible part of the scroll view. */
    static boolean isViewPartlyVisible(View view, View scrollView) {
        Rect visible = new Rect();
        scrollView.getDrawingRect(visible);
        int top = getTopInside(view, scrollView);
        return view.isShown() && top < visible.bottom && top + view.getHeight() > visible.top;
    }

    /** The view's top in the scroll view's content coordinates. */
    private static int getTopInside(View view, View scrollView) {
        int top = view.getTop();
        ViewParent parent = view.getParent();
        while (parent instanceof View && parent != scrollView) {
            top += ((View) parent).getTop();
            parent = parent.getParent();
        }
        return top;
    }
}
