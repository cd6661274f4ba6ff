/*
 * Runs CompetitionSyncService against a competition feed written to a temporary folder at
 * au/competition/1/default.json and served by FeedServer on port 18089. It then reads the stored
 * rows back through the content provider. serve writes a feed with a chosen version and one
 * competition holding two rounds. sync runs the service through Launch.runService, and stored
 * lists one column's values. The tests cover the first fill, re-syncing only for a higher version,
 * and a missing feed that keeps the old rows and logs an error.
 */
package com.telrozo.core.service;

import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.telrozo.core.data.Competition;
import com.telrozo.core.data.Round;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import feedserver.FeedServer;
import host.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The competition feed through the feed server into the provider, with the version check. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionSyncServiceTest {

    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private FeedServer server;

    @Before
    public void startServer() throws Exception {
        server = FeedServer.start(18089, files.getRoot().toPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private File feed() {
        return new File(files.getRoot(), "au/competition/1/default.json");
    }

    /**
     * The folder starts empty, so the feed's directories are created before the write, which
     * replaces any earlier feed. For example, serve(3, "Premiership") writes
     * {"version":3,"competitions":[{"id":"7","name":"Premiership","rounds":[...]}]} with rounds
     * "Round 1" and "Round 2".
     */
    private void serve(int version, String name) throws Exception {
        feed().getParentFile().mkdirs();
        String json = "{\"version\":" + version + ",\"competitions\":[{\"id\":\"7\",\"name\":\"" + name
                + "\",\"rounds\":[{\"id\":\"1\",\"name\":\"Round 1\"},{\"id\":\"2\",\"name\":\"Round 2\"}]}]}";
        Files.write(feed().toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void sync() throws Exception {
        Launch.runService(CompetitionSyncService.class, new Intent(RuntimeEnvironment.getApplication(), CompetitionSyncService.class));
    }

    private List<String> stored(android.net.Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // The column also serves as the sort order, so "Round 1" comes before "Round 2".
        // try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, column)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    @Test
    public void fillsTheCompetitionTableFromTheServedFeed() throws Exception {
        serve(3, "Premiership");
        sync();

        assertEquals(List.of("Premiership"), stored(Competition.Db.CONTENT_URI, "name"));
        assertEquals(List.of("Round 1", "Round 2"), stored(Round.Db.CONTENT_URI, "name"));
    }

    @Test
    public void syncsAgainOnlyForANewerVersion() throws Exception {
        serve(3, "Premiership");
        sync();
        // Same version 3 with a new name: the stored name must stay "Premiership", showing the
        // data is not applied again.
        serve(3, "Renamed");
        sync();
        assertEquals(List.of("Premiership"), stored(Competition.Db.CONTENT_URI, "name"));

        serve(4, "Renamed");
        sync();
        // Only the presence of the new name is checked, not whether the old row is still there.
        assertTrue(stored(Competition.Db.CONTENT_URI, "name").contains("Renamed"));
    }

    @Test
    public void aMissingFeedLeavesTheTableAndLogsTheFailure() throws Exception {
        serve(3, "Premiership");
        sync();
        feed().delete();
        // Cleared so that only entries from the failing sync are searched.
        ShadowLog.clear();
        sync();

        assertEquals(List.of("Premiership"), stored(Competition.Db.CONTENT_URI, "name"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any ERROR entry whose message mentions "competition" counts.
            logged |= item.type == Log.ERROR && item.msg.contains("competition");
        }
        assertTrue("the failed sync is logged", logged);
    }
}
