package com.telrozo.core;

import android.app.Activity;

import com.telrozo.core.ui.match.MatchStartActivity;
import com.telrozo.core.ui.player.PlayerProfileActivity;

/**
 * The app's choice of screens that shared code opens without naming them itself.
 */
public class AppModule {

    public Class<? extends Activity> getPlayerProfileActivityClass() {
        return PlayerProfileActivity.class;
    }

    public Class<? extends Activity> getMatchStartActivityClass() {
        return MatchStartActivity.class;
    }
}
