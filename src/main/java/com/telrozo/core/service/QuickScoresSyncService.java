/*
 * Writes one quick-scores response into the team, player and match tables, in that order. Teams
 * are inserted as given. Each team's players are stamped with that team's id before they are
 * inserted, so every player row links back to its team. Matches are upserted one at a time: first
 * an update by id, then an insert only when no row matched.
 */
package com.telrozo.core.service;

import android.content.ContentValues;

import com.telrozo.core.data.Match;
import com.telrozo.core.data.Player;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.QuickScoresResponse;
import com.telrozo.core.event.QuickScoresSyncFinishedEvent;
import com.telrozo.core.util.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Syncs the quick scores: stores the listed matches (keeping the live and preview data already
 * attached to them), their teams and the teams' players. Started by the application's quick-scores timer; posts
 * QuickScoresSyncFinishedEvent after every run.
 */
public class QuickScoresSyncService extends BaseFeedSyncService2 {

    public QuickScoresSyncService() {
        super(QuickScoresResponse.class, QuickScoresSyncService.class.getName(), "quickscores", "1");
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        QuickScoresResponse quickScores = (QuickScoresResponse) response;
        insertValues(Team.Db.CONTENT_URI, quickScores.getTeams());
        // Utils.isEmpty guards each list, so a response with no teams, or a team with no players,
        // skips that step.
        if (!Utils.isEmpty(quickScores.getTeams())) {
            for (Team team : quickScores.getTeams()) {
                if (!Utils.isEmpty(team.getPlayers())) {
                    for (Player player : team.getPlayers()) {
                        // Players arrive nested inside their team, so the link to the team is set
                        // on each player here.
                        player.setTeamId(team.getId());
                    }
                    insertValues(Player.Db.CONTENT_URI, team.getPlayers());
                }
            }
        }

        if (!Utils.isEmpty(quickScores.getMatches())) {
            for (Match match : quickScores.getMatches()) {
                ContentValues values = match.getContentValues();
                // The two JSON columns and the two flags for attached live and preview data are
                // dropped, so updating a match leaves what is already stored there untouched. A
                // newly inserted match leaves them unset.
                values.remove(Match.Db.LIVE_MATCH_JSON);
                values.remove(Match.Db.PREVIEW_MATCH_JSON);
                values.remove(Match.Db.LIVE_DATA_ATTACHED);
                values.remove(Match.Db.PREVIEW_DATA_ATTACHED);
                // update returns the count of rows changed. A count of 0 means no row has this id
                // yet, so the same values are inserted instead.
                if (getContentResolver().update(Match.Db.CONTENT_URI, values, "id=?", new String[]{match.getId()}) == 0) {
                    getContentResolver().insert(Match.Db.CONTENT_URI, values);
                }
            }
        }
        return true;
    }

    @Override
    protected void postExecuteSync() {
        EventBus.getDefault().post(new QuickScoresSyncFinishedEvent());
    }
}
