/*
 * Reserves a gap after each item in getItemOffsets and paints the divider into that gap in onDraw.
 * Both constructors fix the drawable and its thickness, size, once, and the two callbacks only
 * read them.
 */
package com.telrozo.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider between the rows (orientation VERTICAL, 1) or the columns (HORIZONTAL, 0) of a
 * RecyclerView, with the given drawable or a thin grey line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // 0x1F000000 is ARGB black with alpha 0x1F, about 12% opacity.
        this.divider = new ColorDrawable(0x1F000000);
        // The thickness is the display density rounded, and never below 1: density 2.625 gives 3,
        // and density 0.4 rounds to 0 and becomes 1.
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        // The thickness is read along the axis being divided: the drawable's height for vertical
        // lists and its width for horizontal ones. A drawable with no intrinsic size reports -1
        // and falls back to one density-scaled pixel.
        int intrinsic = orientation == RecyclerView.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        this.size = intrinsic > 0 ? intrinsic : Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    private final int size;

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The loop stops one short of the child count, so no line is drawn after the last visible
        // child, even though getItemOffsets still leaves a gap there.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                int top = child.getBottom();
                // The line starts at the child's bottom edge, inside the gap its offset created,
                // and spans the list's width between its paddings.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull android.graphics.Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            // Every item, the last included, gets size pixels of space below it (vertical) or to
            // its right (horizontal).
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
