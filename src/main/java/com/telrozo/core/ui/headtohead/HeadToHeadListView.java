/*
 * A ListView that, after each draw, tells an optional listener three things: the first visible
 * position, the top offset of the first child view and that child's measured height. From these
 * the listener can work out the exact scroll offset.
 */
package com.telrozo.core.ui.headtohead;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

public class HeadToHeadListView extends ListView {

    public interface HeadToHeadListViewDrawListener {

        void updateListStatus(int listPosition, int topPosition, int height) ;
    }

    HeadToHeadListViewDrawListener listener;

    public HeadToHeadListView(Context context, AttributeSet attribute, int defStyle) {

        super(context, attribute, defStyle);
    }

    public void setOnDrawListener(HeadToHeadListViewDrawListener listener) {

        this.listener = listener;
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);

       // Skipped when no listener is set or the list has no children, since getChildAt(0) would
       // then be null. For example, position 3 with top -40 and height 120 means 40 pixels of row
       // 3 have scrolled above the edge.
       if (listener != null && getChildCount() > 0) {

           listener.updateListStatus(getFirstVisiblePosition(),
                                     getChildAt(0).getTop(),
                                     getChildAt(0).getMeasuredHeight());
       }
    }
}
