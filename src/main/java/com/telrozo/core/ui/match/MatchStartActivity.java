package com.telrozo.core.ui.match;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.Match;
import com.telrozo.core.event.QuickScoresSyncFinishedEvent;
import com.telrozo.core.service.QuickScoresSyncService;
import com.telrozo.core.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens a match from a link: "/match/<id>" (a push message) or "http://match/<id>" (the widget).
 * Loads the stored match and its teams and starts the live screen. A match not stored yet is
 * fetched by the quick-scores sync first; one still missing after it closes with a message.
 */
public class MatchStartActivity extends BaseActivity {

    private String matchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        matchId = data != null ? data.getLastPathSegment() : null;

        EventBus.getDefault().register(this);
        if (!startMatch()) {
            startService(new Intent(getApplicationContext(), QuickScoresSyncService.class));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickScoresSyncFinishedEvent(QuickScoresSyncFinishedEvent event) {
        if (isFinishing()) return;
        if (!startMatch()) {
            Toast.makeText(this, "Match data is missing", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private boolean startMatch() {
        Match match = loadMatch();
        if (match == null) return false;

        Intent intent = new Intent(this, MatchLiveActivity.class);
        intent.putExtra("match", match);
        intent.putExtra("team_home", SMApplicationCore.getInstance().getTeamById(String.valueOf(match.getH())));
        intent.putExtra("team_away", SMApplicationCore.getInstance().getTeamById(String.valueOf(match.getA())));
        // A push message's link is a bare path; the widget's has a scheme.
        intent.putExtra("from_notification", getIntent().getData().getScheme() == null);
        startActivity(intent);
        finish();
        return true;
    }

    private Match loadMatch() {
        if (matchId == null) return null;
        try (Cursor cursor = getContentResolver().query(Match.Db.CONTENT_URI, Match.PROJECTION_FIXTURE, "id=?", new String[]{matchId}, null)) {
            return cursor != null && cursor.moveToFirst() ? Match.parseCursor(cursor) : null;
        }
    }
}
