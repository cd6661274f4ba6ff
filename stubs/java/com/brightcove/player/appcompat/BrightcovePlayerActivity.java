/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project.
 * An activity that plays in the BaseVideoView of its content view: after setContentView,
 * baseVideoView is the first BaseVideoView of the layout. Leaving the activity pauses it.
 */
package com.brightcove.player.appcompat;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.brightcove.player.view.BaseVideoView;

public class BrightcovePlayerActivity extends AppCompatActivity {

    public static final String TAG = "BrightcovePlayerActivity";

    protected BaseVideoView baseVideoView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        baseVideoView = findVideoView(findViewById(android.R.id.content));
    }

    private static BaseVideoView findVideoView(View view) {
        if (view instanceof BaseVideoView) {
            return (BaseVideoView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseVideoView found = findVideoView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseVideoView != null) {
            baseVideoView.pause();
        }
    }
}
