/*
 * Draws a four-axis chart. It shows concentric scale rings and a cross through the centre. A shape
 * joins four points set on the right, left, top and bottom axes, each at a distance of (quadrant
 * value / max value) × half the view size. The shape's edges are bowed outward curves, filled,
 * outlined, and marked with hollow dots. An optional colour string gives the outline colour and a
 * translucent fill; without it, resource colours are used. Size comes from a dimension resource
 * rather than from measuring, and any drawing error is logged, leaving whatever was already drawn.
 */
package com.telrozo.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.View;

import com.telrozo.core.R;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.util.UIUtils;

import timber.log.Timber;

public class QuadrantGraphView extends View {

    private VisualStatStyles.QuadrantGraph feedItem;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int size;
    private int maxRadius;

    private String color;

    public QuadrantGraphView(Context context, VisualStatStyles.QuadrantGraph feedItem, String color) {
        super(context);
        this.size = context.getResources().getDimensionPixelSize(R.dimen.quadrant_graph_size);
        this.feedItem = feedItem;
        this.color = color;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {

            if (feedItem == null) {
                return;
            }

            int borderColor = getBorderColor();
            int fillColor = getFillColor();

            int space;
            int pointSpace = UIUtils.getPixelsForDip(getContext(), 4);
            // The outer ring sits 4dp inside the half-size, which leaves room for the point dots.
            // For example, a size of 200px at density 2 gives a maxRadius of 100 − 8 = 92.
            maxRadius = size / 2 - pointSpace;

            space = UIUtils.getPixelsForDip(getContext(), 10.5f);
            int borderSize = UIUtils.getPixelsForDip(getContext(), 0.5f);

            int radius = maxRadius;
            // Each ring is a scale-coloured disc covered by a background disc borderSize smaller,
            // which leaves a thin circle. Rings step inward by 10.5dp, so at density 2 the radii
            // are 92, 71, 50 and 29.
            for (int i = 0; i < 4; i++) {
                paint.setColor(getResources().getColor(R.color.quadrant_graph_scale_line));

                canvas.drawCircle(size / 2, size / 2, radius, paint);

                //draw circle with color backgroud
                paint.setColor(getResources().getColor(R.color.main_background));
                canvas.drawCircle(size / 2, size / 2, radius - borderSize, paint);

                radius -= space;
            }

            paint.setColor(getResources().getColor(R.color.quadrant_graph_scale_line));
            canvas.drawLine(0, size / 2, size, size / 2, paint);
            canvas.drawLine(size / 2, 0, size / 2, size, paint);

            // The points are ordered right, left, top, bottom, and the path below visits them as
            // right, top, left, bottom to trace the outline. For example, a size of 200 and a
            // right value of 5 out of 10 put the right point at x = 100 + 50 = 150.
            Point[] points = new Point[]{
                    new Point(size / 2 + getPoint(feedItem.getQuadrantRight()), size / 2),
                    new Point(size / 2 - getPoint(feedItem.getQuadrantLeft()), size / 2),
                    new Point(size / 2, size / 2 - getPoint(feedItem.getQuadrantTop())),
                    new Point(size / 2, size / 2 + getPoint(feedItem.getQuadrantBottom()))};


            paint.setAntiAlias(true);

            //draw background
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(UIUtils.getPixelsForDip(getContext(), 1));

            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(points[0].x, points[0].y);
            path.lineTo(points[2].x, points[2].y);
            path.lineTo(points[1].x, points[1].y);
            path.lineTo(points[3].x, points[3].y);
            path.close();
            canvas.drawPath(path, paint);

            // maxRadius / 4 is integer division before widening to float, so 92 gives 23.
            float spase = maxRadius / 4;

            Path curvePath = new Path();
            curvePath.setFillType(Path.FillType.EVEN_ODD);

            // The offset signs push each control point away from the centre. For example,
            // right→top uses +x and −y, which bends that edge toward the upper-right.
            curvePath.addPath(createCurvePath(points[0], points[2], spase, -spase));
            curvePath.addPath(createCurvePath(points[2], points[1], -spase, -spase));
            curvePath.addPath(createCurvePath(points[1], points[3], -spase, spase));
            curvePath.addPath(createCurvePath(points[3], points[0], spase, spase));

            paint.setStrokeWidth(UIUtils.getPixelsForDip(getContext(), 2));

            // The style is still FILL here, so the curved lobes are filled with the fill colour
            // first. They are then stroked in the border colour below.
            canvas.drawPath(curvePath, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(UIUtils.getPixelsForDip(getContext(), 0.7f));
            canvas.drawPath(curvePath, paint);

            //draw point
            int pointSize = UIUtils.getPixelsForDip(getContext(), 2);
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.FILL);

            // Border-coloured dots with smaller background-coloured dots drawn on top produce
            // hollow point markers.
            for (int i = 0; i < 4; i++) {
                canvas.drawCircle(points[i].x, points[i].y, pointSize, paint);
            }

            pointSize = UIUtils.getPixelsForDip(getContext(), 1.5f);
            paint.setColor(getResources().getColor(R.color.main_background));
            for (int i = 0; i < 4; i++) {
                canvas.drawCircle(points[i].x, points[i].y, pointSize, paint);
            }

        } catch (Exception e) {
            Timber.e(e, "Can't draw quadrant");
        }
    }

    private int getFillColor() {
        if (!TextUtils.isEmpty(color)) {
            // For a six-digit colour this inserts alpha 0x66. For example, "#FF0000" becomes
            // "#66FF0000".
            return Color.parseColor(color.replace("#", "#66"));
        }
        return getResources().getColor(R.color.quadrant_graph_fill);
    }

    private int getBorderColor() {
        if (!TextUtils.isEmpty(color)) {
            return Color.parseColor(color);
        }
        return getResources().getColor(android.R.color.black);
    }

    private Path createCurvePath(Point p1, Point p2, float x, float y) {
        Path path = new Path();
        path.moveTo(p1.x, p1.y);

        Point midPoint;
        midPoint = getCurve3dPoint(p2, p1, x, y);
        path.quadTo(midPoint.x, midPoint.y, p2.x, p2.y);

        return path;
    }

    private float getPoint(VisualStatStyles.Quadrant quadrant) {
        // A value of 0 puts the point at the centre. A value equal to the max puts it at size/2,
        // which is 4dp beyond the outer ring.
        double persent = quadrant.getValue() / feedItem.getMaxValue();
        return (float) (((float) size / 2) * persent);
    }

    private Point getCurve3dPoint(Point a, Point b, float offsetX, float offsetY) {
        // The offsets are added before the halving, so the control point moves by half the given
        // offset from the chord's midpoint.
        return new Point((a.x + b.x + offsetX) / 2, (a.y + b.y + offsetY) / 2);
    }

    static class Point {
        float x, y;

        Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
