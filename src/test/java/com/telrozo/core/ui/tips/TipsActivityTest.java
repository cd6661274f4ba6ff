/*
 * Robolectric tests of the tipping screen, run without the feed server. setUp seeds seven matches
 * of competition 20251 into the match content provider and parses the competition and its six
 * rounds with LoganSquare. It then prepares the intent that opens TipsActivity at a round index.
 * Media players are counted through ShadowMediaPlayer's info provider. The tests tap a row's home
 * or away flag, then check the tips and counts stored in SettingsManager and the rows bound
 * through holder, which lays the list out so that rows get view holders.
 */
package com.telrozo.core.ui.tips;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.telrozo.core.R;
import com.telrozo.core.data.Competition;
import com.telrozo.core.data.Match;
import com.telrozo.core.util.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import host.Launch;

import static com.telrozo.core.ui.team.TeamScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

    private Application app;
    private Intent intent;
    private final AtomicInteger players = new AtomicInteger(); // media players given a sound

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each time a shadow media player asks for info on its data source, players is
        // incremented. Every source is given a 250 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            players.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(250, 0);
        });
        SettingsManager.setFirstTipsDone(app);
        // round 1: a completed home win and two matches to come; round 2: a completed away win
        match("m1", "1", 1, 2, "{\"hs\":\"20\",\"as\":\"10\",\"ms\":\"c\"}");
        match("m2", "1", 3, 4, null);
        match("m3", "1", 5, 6, null);
        match("m4", "2", 1, 3, "{\"hs\":\"10\",\"as\":\"30\",\"ms\":\"c\"}");
        // round 3 has no matches; round 4: a completed draw; rounds 5 and 6: a match to come, with and without tipping figures
        match("m5", "4", 2, 3, "{\"hs\":\"16\",\"as\":\"16\",\"ms\":\"c\"}");
        match("m6", "5", 1, 4, null, "[{\"home\":\"1st\",\"title\":\"Position\",\"away\":\"4th\"},"
                + "{\"home\":\"W2\",\"title\":\"Streak\",\"away\":\"L1\"},{\"home\":\"3-0\",\"title\":\"Won-lost\",\"away\":\"1-2\"},"
                + "{\"home\":\"100%\",\"title\":\"Wins\",\"away\":\"33%\"}]");
        match("m7", "6", 2, 4, null);
        // The rounds list, in its parsed order, becomes the rounds extra, and roundId is an index
        // into it. Index 0 is Round 1, index 3 is Round 4, and index 4 is Round 5.
        Competition competition = LoganSquare.parse("{\"id\":\"20251\",\"name\":\"Premiership\",\"rounds\":"
                + "[{\"id\":\"1\",\"name\":\"Round 1\"},{\"id\":\"2\",\"name\":\"Round 2\"},{\"id\":\"3\",\"name\":\"Round 3\"},"
                + "{\"id\":\"4\",\"name\":\"Round 4\"},{\"id\":\"5\",\"name\":\"Round 5\"},{\"id\":\"6\",\"name\":\"Round 6\"}]}", Competition.class);
        ArrayList<Competition> comps = new ArrayList<>();
        comps.add(competition);
        intent = new Intent(app, TipsActivity.class).putExtra("compId", "20251").putExtra("roundId", 0)
                .putParcelableArrayListExtra("comps", comps)
                .putParcelableArrayListExtra("rounds", new ArrayList<>(competition.getRounds()));
    }

    @Test
    public void tipsAreStoredAndSurviveReopening() throws Exception {
        // Round 1 holds m1, m2 and m3, so open waits for three rows.
        TipsActivity tips = open(3);
        assertEquals("Round 1", text(tips, R.id.tips_round_value));
        tap(tips, 0, R.id.home_flag);
        tap(tips, 1, R.id.away_flag);
        assertEquals(UserSelectionTip.UserSelection.Home, SettingsManager.getUserTipSelection(app).get("m1"));
        assertEquals(UserSelectionTip.UserSelection.Away, SettingsManager.getUserTipSelection(app).get("m2"));
        tap(tips, 0, R.id.home_flag); // the same tip again: still one correct
        assertEquals(1, (int) SettingsManager.getUserTipCount(app).get("20251"));

        // A second activity is built from the same intent, so what it shows can come only from
        // what SettingsManager stored.
        TipsActivity reopened = open(3);
        RecyclerView list = reopened.findViewById(R.id.tips_recycler_view);
        assertTrue(((TipsListAdapter) list.getAdapter()).getItem(1).isClicked());
        // the completed match shows the home tip as correct
        assertEquals(View.VISIBLE, holder(list, 0).findViewById(R.id.team_home_win).getVisibility());
    }

    @Test
    public void allTippedShowsFooterAndRoundButtonsMove() throws Exception {
        TipsActivity tips = open(3);
        tap(tips, 0, R.id.home_flag);
        tap(tips, 1, R.id.home_flag);
        tap(tips, 2, R.id.away_flag);
        RecyclerView list = tips.findViewById(R.id.tips_recycler_view);
        // Once all three rows are tipped, the adapter gains a fourth row with the completed
        // footer. That row is polled until it has a holder.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && holder(list, 3) != null);
        assertEquals(View.VISIBLE, holder(list, 3).findViewById(R.id.tips_completed_container).getVisibility());
        tap(tips, 1, R.id.away_flag); // a changed tip binds the rows again: the sound is not played again
        assertEquals(View.VISIBLE, holder(list, 3).findViewById(R.id.tips_completed_container).getVisibility());
        // players is 1 for the whole test: one sound, from the footer's first showing.
        assertEquals(1, players.get());

        // The right button advances the round index. Round 2 holds only m4.
        tips.findViewById(R.id.tips_round_right_button).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Round 2", text(tips, R.id.tips_round_value));
        // a correct tip on the round's only (completed) match: the header counts it
        tap(tips, 0, R.id.away_flag);
        // After the tip, row 0 is the header carrying tips_correct_count, so both the holder and
        // that view are polled.
        waitFor(() -> holder(list, 0) != null && holder(list, 0).findViewById(R.id.tips_correct_count) != null);
        assertEquals(app.getString(R.string.tips_header_correct, 1, 1), ((TextView) holder(list, 0).findViewById(R.id.tips_correct_count)).getText().toString());

        // on to round 3, which has no matches
        tips.findViewById(R.id.tips_round_right_button).performClick();
        // Round 3 has no matches, and the list shows no rows at all.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Round 3", text(tips, R.id.tips_round_value));

        // back in round 1, which is all tipped already: no footer this time
        tips.findViewById(R.id.tips_round_left_button).performClick();
        tips.findViewById(R.id.tips_round_left_button).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Round 1", text(tips, R.id.tips_round_value));
    }

    @Test
    public void drawIsNoCorrectTip() throws Exception {
        intent.putExtra("roundId", 3); // round 4
        TipsActivity tips = open(1);
        tap(tips, 0, R.id.away_flag);
        RecyclerView list = tips.findViewById(R.id.tips_recycler_view);
        // After the tip, row 0 is the header and the match moves to row 1. Both are polled before
        // reading them.
        waitFor(() -> holder(list, 1) != null && holder(list, 0).findViewById(R.id.tips_correct_count) != null);
        assertEquals(app.getString(R.string.tips_header_correct, 0, 1), ((TextView) holder(list, 0).findViewById(R.id.tips_correct_count)).getText().toString());
        assertEquals(View.VISIBLE, holder(list, 1).findViewById(R.id.team_away_lose).getVisibility());
        assertEquals(0, (int) SettingsManager.getUserTipCount(app).get("20251"));

        // On reopening the tipped round, open waits for two rows, the header and the match. The
        // stored count is then checked again.
        open(2); // the count is made again from the stored tips
        assertEquals(0, (int) SettingsManager.getUserTipCount(app).get("20251"));
    }

    @Test
    public void nextRoundShowsOnlyItsOwnTippingFigures() throws Exception {
        intent.putExtra("roundId", 4); // round 5
        TipsActivity tips = open(1);
        RecyclerView list = tips.findViewById(R.id.tips_recycler_view);
        // m6 was inserted with tipping figures, so its preview container is visible.
        assertEquals(View.VISIBLE, holder(list, 0).findViewById(R.id.tips_preview_container).getVisibility());

        tips.findViewById(R.id.tips_round_right_button).performClick();
        // Polling for m7's id makes sure the adapter shows Round 6 and not the old rows. The
        // preview must then be INVISIBLE rather than GONE.
        waitFor(() -> "m7".equals(((TipsListAdapter) list.getAdapter()).getItem(0).getId()) && holder(list, 0) != null);
        assertEquals(View.INVISIBLE, holder(list, 0).findViewById(R.id.tips_preview_container).getVisibility());
    }

    private TipsActivity open(int matches) throws Exception {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
        RecyclerView list = tips.findViewById(R.id.tips_recycler_view);
        // The last row's holder is looked up at matches - 1, so a count of 0 could never pass this
        // wait.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == matches && holder(list, matches - 1) != null);
        return tips;
    }

    private static void tap(TipsActivity tips, int position, int flag) throws Exception {
        RecyclerView list = tips.findViewById(R.id.tips_recycler_view);
        // A row with no holder in the laid-out area makes this throw NullPointerException.
        // Launch.settle runs after the click.
        holder(list, position).findViewById(flag).performClick();
        Launch.settle();
    }

    private static View holder(RecyclerView list, int position) {
        list.measure(0, 0);
        // Measuring and laying out at 1000 by 600 creates holders for the rows that fit. Positions
        // outside that area, or out of range, give null.
        list.layout(0, 0, 1000, 600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(TipsActivity tips, int id) {
        return ((TextView) tips.findViewById(id)).getText().toString();
    }

    private void match(String id, String round, int h, int a, String qs, String... tipping) {
        ContentValues values = new ContentValues();
        values.put(Match.Db.ID, id);
        values.put(Match.Db.COMPETITION_ID, "20251");
        values.put(Match.Db.ROUND_ID, round);
        values.put(Match.Db.H, h);
        values.put(Match.Db.A, a);
        // With single-digit round and h, round "1" and h 2 give "2025-03-01T02:00:00Z".
        values.put(Match.Db.S, "2025-03-0" + round + "T0" + h + ":00:00Z");
        values.put(Match.Db.QS, qs);
        // qs may be null. Only the first tipping argument is stored, and no tipping column is put
        // when none is given.
        if (tipping.length > 0) values.put(Match.Db.TIPPING, tipping[0]);
        app.getContentResolver().insert(Match.Db.CONTENT_URI, values);
    }
}
