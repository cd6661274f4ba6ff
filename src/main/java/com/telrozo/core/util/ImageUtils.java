package com.telrozo.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.telrozo.core.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Builds image URLs. Feeds name images in two ways:
 * <ul>
 * <li>an absolute URL, which may hold the size placeholder {size}, e.g.
 * "http://host/img/{size}/a.jpg";</li>
 * <li>an image name relative to the image server, e.g. "experts/banner.png", served at
 * base_url_string + "images/" + size + "/" + name.</li>
 * </ul>
 * A list of named images is a JSON array of {"key", "name", "version"} objects.
 */
public class ImageUtils {

    public static final String SIZE_PLACEHOLDER = "{size}";

    public static class ImageMetaData {
        private final String key;
        private final String name;
        private final String version;

        public ImageMetaData(String key, String name, String version) {
            this.key = key;
            this.name = name;
            this.version = version;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }

    /** Puts the size (e.g. "120x120") in place of {size}; a URL without it is returned as is. */
    public static String createUrlByTemplate(String url, String size) {
        if (url == null || size == null) {
            return url;
        }
        return url.replace(SIZE_PLACEHOLDER, size);
    }

    /** The URL of the image at the given size; null for an empty image. */
    public static String createVersionedImageUrl(Context context, String image, String size) {
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        if (image.startsWith("http://") || image.startsWith("https://")) {
            return createUrlByTemplate(image, size);
        }
        return context.getString(R.string.base_url_string) + "images/" + size + "/" + image;
    }

    /** The URL of the image at the given size, with its version as the "v" query parameter. */
    public static String createVersionedImageUrl(Context context, ImageMetaData image, String size) {
        String url = createVersionedImageUrl(context, image.getName(), size);
        if (url == null || TextUtils.isEmpty(image.getVersion())) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "v=" + image.getVersion();
    }

    /**
     * Reads a JSON array of {"key", "name", "version"} objects into a map by key.
     *
     * @throws IllegalArgumentException when the text is not such an array
     */
    public static HashMap<String, ImageMetaData> parseImageMetaDataList(String json) {
        HashMap<String, ImageMetaData> images = new HashMap<>();
        if (json == null) {
            throw new IllegalArgumentException("No image list");
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String key = item.getString("key");
                images.put(key, new ImageMetaData(key, item.optString("name", null), item.optString("version", null)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad image list: " + json, e);
        }
        return images;
    }
}
