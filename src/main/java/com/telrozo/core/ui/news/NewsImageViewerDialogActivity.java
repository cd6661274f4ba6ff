/*
 * Full-screen picture viewer: the url from the "imageId" extra is loaded with Picasso into a
 * single ImageView, with a placeholder until it arrives, and a tap finishes the activity.
 */
package com.telrozo.core.ui.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;
import com.telrozo.core.R;

/**
 * Shows the picture of a web news item (extra "imageId": its url) full screen; a tap closes it.
 */
public class NewsImageViewerDialogActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_image_viewer);

        ImageView imageView = findViewById(R.id.img_viewer);
        String url = getIntent().getStringExtra("imageId");
        // With a null or empty url the image stays blank, but the tap still closes it.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).placeholder(R.drawable.news_twitter_media_placeholder).into(imageView);
        }
        imageView.setOnClickListener(v -> finish());
    }
}
