/*
 * Loads player head shots into image views through Picasso at two fixed sizes, from one lazily
 * made shared instance; each call builds a versioned URL from the player's id and image version.
 */
package com.telrozo.core.image;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telrozo.core.data.Player;
import com.telrozo.core.util.ImageUtils;

/**
 * Loads player head shots from base_url_string + "images/<size>/players/<id>.png", with the
 * player's image version as the "v" query parameter. Without a player the view is cleared.
 */
public class PlayerImageManager {

    private static final String SIZE_THUMBNAIL = "120x120";
    private static final String SIZE_THUMBNAIL_LARGE = "240x240";

    private static PlayerImageManager instance;

    /**
     * Synchronized so that concurrent first calls make only one instance.
     */
    public static synchronized PlayerImageManager getInstance() {
        if (instance == null) {
            instance = new PlayerImageManager();
        }
        return instance;
    }

    public void loadThumbnail(ImageView imageView, Player player) {
        load(imageView, player, SIZE_THUMBNAIL);
    }

    public void loadThumbnailLarge(ImageView imageView, Player player) {
        load(imageView, player, SIZE_THUMBNAIL_LARGE);
    }

    private void load(ImageView imageView, Player player, String size) {
        if (imageView == null) {
            return;
        }
        if (player == null || player.getId() == null) {
            // Cancelling first stops a pending request for this view from filling it after it has
            // been cleared.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        // A new image version gives a new URL, so Picasso does not reuse the picture it cached
        // under the old one.
        ImageUtils.ImageMetaData image = new ImageUtils.ImageMetaData(null, "players/" + player.getId() + ".png", player.getImageVersion());
        Picasso.get().load(ImageUtils.createVersionedImageUrl(imageView.getContext(), image, size)).into(imageView);
    }
}
