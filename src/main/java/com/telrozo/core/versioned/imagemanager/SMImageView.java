package com.telrozo.core.versioned.imagemanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that remembers the id of the image it shows, for the full-screen viewer. */
public class SMImageView extends AppCompatImageView {

    private String imageId;

    public SMImageView(Context context) {
        super(context);
    }

    public SMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
