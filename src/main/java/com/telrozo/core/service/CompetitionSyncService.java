/*
 * Stores the parsed competitions through the content provider, then stamps each competition's id
 * on its listed rounds and swaps that competition's stored rounds for them.
 */
package com.telrozo.core.service;

import com.telrozo.core.data.Competition;
import com.telrozo.core.data.Round;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.CompetitionResponse;
import com.telrozo.core.util.Utils;

import java.util.List;

/**
 * Syncs the competitions and their rounds. A competition's stored rounds are replaced by the ones
 * the feed lists with it.
 */
public class CompetitionSyncService extends BaseFeedSyncService2 {

    public CompetitionSyncService() {
        super(CompetitionResponse.class, CompetitionSyncService.class.getName(), "competition", "1");
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        List<Competition> competitions = ((CompetitionResponse) response).getCompetitions();
        insertValues(Competition.Db.CONTENT_URI, competitions);

        if (!Utils.isEmpty(competitions)) {
            for (Competition competition : competitions) {
                List<Round> rounds = competition.getRounds();
                // A competition listed without rounds keeps its stored ones, since the delete
                // below is skipped.
                if (Utils.isEmpty(rounds)) continue;

                for (Round round : rounds) {
                    // Stored rounds carry this id, which the competitionId filter of the next
                    // sync's delete matches.
                    round.setCompetitionId(competition.getId());
                }
                // Only this competition's rounds go; for example competition "7" with 3 listed
                // rounds ends with just those 3.
                getContentResolver().delete(Round.Db.CONTENT_URI, "competitionId=?", new String[]{competition.getId()});
                insertValues(Round.Db.CONTENT_URI, rounds);
            }
        }
        return true;
    }
}
