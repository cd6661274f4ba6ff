/*
 * Loads team logos through Picasso at four fixed sizes, either into an image view asynchronously
 * or as a bitmap for widgets; every path builds its URL in getUrl from the team id.
 */
package com.telrozo.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.util.ImageUtils;

import java.io.IOException;

/**
 * Loads team logos by team id, from base_url_string + "images/<size>/teams/<id>.png".
 */
public class TeamImageManager2 {

    private static final String SIZE_SMALL = "48x48";
    private static final String SIZE_MEDIUM = "96x96";
    private static final String SIZE_LARGE = "144x144";
    private static final String SIZE_WIDGET = "72x72";

    private static TeamImageManager2 instance;

    /**
     * Synchronized so that concurrent first calls make only one instance.
     */
    public static synchronized TeamImageManager2 getInstance() {
        if (instance == null) {
            instance = new TeamImageManager2();
        }
        return instance;
    }

    public void loadSmall(ImageView imageView, int teamId) {
        load(imageView, teamId, SIZE_SMALL);
    }

    public void loadMedium(ImageView imageView, int teamId) {
        load(imageView, teamId, SIZE_MEDIUM);
    }

    public void loadLarge(ImageView imageView, int teamId) {
        load(imageView, teamId, SIZE_LARGE);
    }

    /** Fetches the logo at widget size on the calling thread, which must not be the main one. */
    public Bitmap loadBitmapWidgetSize(Context context, int teamId) throws IOException {
        // Picasso's get() blocks until the image arrives and throws IOException when the fetch
        // fails.
        return Picasso.get().load(getUrl(context, teamId, SIZE_WIDGET)).get();
    }

    private void load(ImageView imageView, int teamId, String size) {
        // The view is needed for its context as well as its image.
        if (imageView == null) {
            return;
        }
        Picasso.get().load(getUrl(imageView.getContext(), teamId, size)).into(imageView);
    }

    private static String getUrl(Context context, int teamId, String size) {
        // Falls back to the application context, so loadBitmapWidgetSize also works with a null
        // context.
        Context ctx = context != null ? context : SMApplicationCore.getInstance();
        // No image version is passed here; for example team 12 at SIZE_MEDIUM asks for
        // images/96x96/teams/12.png.
        return ImageUtils.createVersionedImageUrl(ctx, "teams/" + teamId + ".png", size);
    }
}
