/*
 * Detects single taps with a GestureDetector during the RecyclerView's touch interception and
 * turns them into row clicks. Every touch event reaches onInterceptTouchEvent, which finds the row
 * under the finger and feeds the event to the detector. Only the event that completes a single tap
 * produces a click, and that event is then intercepted.
 */
package com.telrozo.core.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView row to an {@link OnItemClickListener}, with the row's position.
 */
public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true on tap-up is what makes onTouchEvent report true for the lifting
                // event. The down event and scroll events return false, so scrolling still works.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView parent, @NonNull MotionEvent e) {
        View child = parent.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The adapter position is NO_POSITION for a row being removed or not yet laid out, and
            // a tap on such a row is ignored.
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(parent, child, position);
                // Returning true intercepts the event, so the RecyclerView takes it over from its
                // child views.
                return true;
            }
        }
        return false;
    }
}
