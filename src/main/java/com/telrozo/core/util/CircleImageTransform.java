/*
 * A Picasso transformation that centre-crops the source to a square, then draws it into a new
 * ARGB_8888 bitmap in layers. The layers are an optional background circle, the image as a circle
 * through a BitmapShader, and an optional white ring. Both the source and the intermediate square
 * are recycled, so the caller gets only the new bitmap. key() contains both options, so images
 * cached with different settings are kept apart.
 */
package com.telrozo.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to a centred circle. The circle can be filled with a background colour (seen
 * through transparent pixels) and ringed with a white border.
 */
public class CircleImageTransform implements Transformation {

    private final boolean border;
    private final String backgroundColor;

    public CircleImageTransform(boolean border) {
        this(border, null);
    }

    /** backgroundColor is a colour string such as "#EDEFF3", or null for none. */
    public CircleImageTransform(boolean border, String backgroundColor) {
        this.border = border;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 source, size is 200, x is 50 and y is 0, which keeps the middle 200x200.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers the whole image.
        // Recycling it then would destroy the square that is still needed.
        if (square != source) {
            source.recycle();
        }

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;

        if (backgroundColor != null) {
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Color.parseColor throws IllegalArgumentException for a string it cannot read.
            background.setColor(Color.parseColor(backgroundColor));
            canvas.drawCircle(radius, radius, radius, background);
        }

        Paint image = new Paint(Paint.ANTI_ALIAS_FLAG);
        image.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius, image);

        if (border) {
            // The ring width is a twentieth of the size, so 200 gives 10. Any size under 20 still
            // gets a 1-pixel ring.
            float width = Math.max(1f, size / 20f);
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(width);
            ring.setColor(Color.WHITE);
            // Drawing at the radius minus half the stroke width keeps the whole ring inside the
            // bitmap instead of clipping its outer half.
            canvas.drawCircle(radius, radius, radius - width / 2f, ring);
        }

        // The shader has already drawn the square into the result, so the square can be freed.
        // When it is the source, this is also where the source is recycled.
        square.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle(border=" + border + ",background=" + backgroundColor + ")";
    }
}
