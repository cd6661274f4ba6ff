package com.telrozo.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;

public class MyGraphView2 extends View {

    /**
     * Only index 0 is drawn: a sweep in degrees, clockwise from the top.
     */
    private float[] valueDegree;
    // variable that will support our paint object
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Use the colors you want to draw for different parts
    private int[] COLORS = new int[]{0xFF30B0F0, 0xFFE8E9EB};

    private RectF rectf;

    public MyGraphView2(Context context, float[] values, int size) {
        super(context);
        this.valueDegree = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            valueDegree[i] = values[i];
        }

        // Shifts the circle down 5dp; e.g. density 2 gives 10 px. The view needs a height of size
        // plus this offset.
        int topOffset = (int) (5 * SMApplicationCore.getScreenDensity());

        // set the bounds for our Circle
        this.rectf = new RectF(0, topOffset, size, topOffset + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Draw background circle
        paint.setColor(0xFFDBDBDB);
        // With zero insets, the next disc covers this one entirely, so only its colour shows.
        canvas.drawArc(rectf, 90, 360, true, paint);
        paint.setColor(0xFFE8E9EB);
        RectF progressRect = new RectF(rectf.left + 0, rectf.top + 0, rectf.right - 0, rectf.bottom - 0);
        canvas.drawArc(progressRect, 90, 360, true, paint);

        for (int i = 0; i < valueDegree.length; i++) {
            if (i == 0) {
                paint.setColor(COLORS[i]);
                // Starting at -90 puts the start at 12 o'clock.
                canvas.drawArc(rectf, -90, valueDegree[i], true, paint);
            }
        }

		/*
         * Circle 2 : an inner circle drawn in the background color
		 * turns the pie into a ring.
		 */

        //Draw background
        paint.setColor(0xFFDBDBDB);
        // E.g. size 250: 250 / 2.5 = 100, times 0.3617021 ≈ 36.17, truncated to 36 px of inset per
        // side, leaving a 36 px ring.
        int progressWidth = (int) ((rectf.right - rectf.left) / 2.5f * 0.3617021f);
        RectF innerRect = new RectF(rectf.left + progressWidth, rectf.top + progressWidth, rectf.right - progressWidth, rectf.bottom - progressWidth);
        canvas.drawArc(innerRect, 90, 360, true, paint);
        paint.setColor(getResources().getColor(R.color.main_background));
        RectF centreRect = new RectF(innerRect.left + 0, innerRect.top + 0, innerRect.right - 0, innerRect.bottom - 0);
        // Drawn last in the background colour, this covers the pie's centre. centreRect equals innerRect,
        // so the grey disc under it is hidden.
        canvas.drawArc(centreRect, 90, 360, true, paint);
    }
}
