/*
 * Provides the app's SQLite content provider on top of ProviGen. The static contracts array lists
 * the table contract classes: ProviGen receives it through contractClasses(), and the helper built
 * in openHelper(Context) uses it to create each table, most with one unique key column, plus the
 * indexes on a fresh install. On an existing database, onUpgrade runs a chain of version-guarded
 * steps that clear or rebuild tables, drop stored feed versions, add missing columns and start
 * sync services. bulkInsert reuses the stored helper to write a batch of rows to the table named
 * by the URI inside one transaction.
 */
package com.telrozo.core.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telrozo.core.data.Almanac;
import com.telrozo.core.data.AskTheExpertJson;
import com.telrozo.core.data.Competition;
import com.telrozo.core.data.FeedVersion;
import com.telrozo.core.data.HeadToHeadPlayer;
import com.telrozo.core.data.HeadToHeadTeam;
import com.telrozo.core.data.ImageVersion;
import com.telrozo.core.data.Injury;
import com.telrozo.core.data.Ladder;
import com.telrozo.core.data.Match;
import com.telrozo.core.data.MyTeam;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.data.Player;
import com.telrozo.core.data.PlayerProfile;
import com.telrozo.core.data.PlayerProfileLive;
import com.telrozo.core.data.Round;
import com.telrozo.core.data.SettingsJson;
import com.telrozo.core.data.Stats;
import com.telrozo.core.data.StatsCentral;
import com.telrozo.core.data.StatsFull;
import com.telrozo.core.data.TVGuide;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.Venue;
import com.telrozo.core.data.WidgetMatch;
import com.telrozo.core.service.CompetitionSyncService;
import com.telrozo.core.service.LadderSyncService;
import com.telrozo.core.service.TVGuideSyncService;
import com.tjeannin.provigen.ProviGenProvider;
import com.tjeannin.provigen.helper.TableBuilder;
import com.tjeannin.provigen.helper.TableUpdater;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * ContentProvider for TelroZoLive.
 */
public class SMLiveContentProvider extends ProviGenProvider {

    /**
     * Tables for ProviGen to create during initialisation.
     */
    private static Class[] contracts = {
            Competition.Db.class,
            Round.Db.class,
            Match.Db.class,
            Venue.Db.class,
            FeedVersion.Db.class,
            Team.Db.class,
            Player.Db.class,
            PlayerProfile.Db.class,
            PlayerProfileLive.Db.class,
            Ladder.Db.class,
            Stats.Db.class,
            HeadToHeadTeam.Db.class,
            HeadToHeadPlayer.Db.class,
            TVGuide.Db.class,
            SettingsJson.Db.class,
            AskTheExpertJson.Db.class,
            MyTeam.Db.class,
            Injury.Db.class,
            NewsItem.Db.class,
            WidgetMatch.Db.class,
            ImageVersion.Db.class,
            Almanac.Db.class,
            StatsCentral.Db.class,
            StatsFull.Db.class,
    };

    /**
     * Assigned each time openHelper(Context) runs and read by bulkInsert, so bulkInsert needs
     * openHelper(Context) to have been called first.
     */
    private SQLiteOpenHelper openHelper;

    /**
     * Returns the same static array that onCreate and the upgrade column pass iterate. An existing
     * install gets a newly listed table through an explicit upgrade step, as the StatsFull,
     * StatsCentral, Almanac and ImageVersion steps do.
     */
    @Override
    public Class[] contractClasses() {
        return contracts;
    }

    @Override
    public SQLiteOpenHelper openHelper(Context context) {
        // Uses the provider's own getContext() rather than the context argument. The file name and
        // version 52 decide whether onCreate or onUpgrade runs, so a schema change needs the
        // version raised and a matching oldVersion < N step in onUpgrade.
        openHelper = new SQLiteOpenHelper(getContext(), "telrozo_db", null, 52) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created in contracts order. Each gets at most one UNIQUE column, and
                // Round and PlayerProfileLive get none.
                for (Class table : contracts) {
                    TableBuilder tableBuilder = new TableBuilder(table);
                    // With the REPLACE conflict clause, an insert whose key matches a stored row
                    // makes SQLite delete the old row and store the new one, so writers can insert
                    // freshly parsed data without checking first. For example, a second insert of
                    // a match with the same id leaves one row holding the newer values.
                    if (table == Competition.Db.class) {
                        tableBuilder.addConstraint("name", "UNIQUE", "REPLACE");
                    }
                    if (table == FeedVersion.Db.class) {
                        tableBuilder.addConstraint("feedKey", "UNIQUE", "REPLACE");
                    }
                    if (table == Match.Db.class) {
                        tableBuilder.addConstraint("id", "UNIQUE", "REPLACE");
                    }
                    if (table == Player.Db.class) {
                        tableBuilder.addConstraint("id", "UNIQUE", "REPLACE");
                    }
                    if (table == Team.Db.class) {
                        tableBuilder.addConstraint("id", "UNIQUE", "REPLACE");
                    }
                    if (table == Venue.Db.class) {
                        tableBuilder.addConstraint("id","UNIQUE","REPLACE");
                    }
                    if (table == PlayerProfile.Db.class) {
                        tableBuilder.addConstraint("playerId","UNIQUE", "REPLACE");
                    }
                    if (table == Ladder.Db.class) {
                        tableBuilder.addConstraint("competitionId","UNIQUE","REPLACE");
                    }
                    if (table == Stats.Db.class) {
                        tableBuilder.addConstraint("id","UNIQUE","REPLACE");
                    }
                    if (table == HeadToHeadTeam.Db.class) {
                        tableBuilder.addConstraint("teamsId","UNIQUE","REPLACE");
                    }
                    if (table == HeadToHeadPlayer.Db.class) {
                        tableBuilder.addConstraint("playersIds","UNIQUE","REPLACE");
                    }
                    if (table == TVGuide.Db.class) {
                        tableBuilder.addConstraint("id","UNIQUE", "REPLACE");
                    }
                    if (table == SettingsJson.Db.class) {
                        tableBuilder.addConstraint("id","UNIQUE", "REPLACE");
                    }
                    if (table == AskTheExpertJson.Db.class) {
                        tableBuilder.addConstraint("id", "UNIQUE", "REPLACE");
                    }
                    if (table == MyTeam.Db.class) {
                        tableBuilder.addConstraint("teamId","UNIQUE","REPLACE");
                    }
                    if (table == Injury.Db.class) {
                        tableBuilder.addConstraint("playerId","UNIQUE", "REPLACE");
                    }
                    // IGNORE works the other way: a news item whose id is already stored is
                    // skipped, and the stored values stay unchanged.
                    if (table == NewsItem.Db.class) {
                        tableBuilder.addConstraint("id","UNIQUE","IGNORE");
                    }
                    if (table == WidgetMatch.Db.class) {
                        tableBuilder.addConstraint("id","UNIQUE","REPLACE");
                    }
                    if (table == ImageVersion.Db.class) {
                        tableBuilder.addConstraint("imageType", "UNIQUE", "REPLACE");
                    }
                    if (table == Almanac.Db.class) {
                        tableBuilder.addConstraint("teamId","UNIQUE", "REPLACE");
                    }
                    if (table == StatsCentral.Db.class) {
                        tableBuilder.addConstraint("id", "UNIQUE", "REPLACE");
                    }
                    if (table == StatsFull.Db.class) {
                        tableBuilder.addConstraint("id", "UNIQUE", "REPLACE");
                    }
                    tableBuilder.createTable(db);
                }
                // Indexes are created only after the loop because each statement needs its table
                // to exist. The table names written here must match the names the contracts
                // produce, or execSQL throws and onCreate fails.
                db.execSQL("CREATE INDEX match_a_idx ON match(a);");
                db.execSQL("CREATE INDEX match_h_idx ON match(h);");
                db.execSQL("CREATE INDEX match_compid_idx ON match(competitionId);");
                db.execSQL("CREATE INDEX match_roundid_idx ON match(roundId);");
                db.execSQL("CREATE INDEX match_id_idx ON match(id);");
                db.execSQL("CREATE INDEX player_teamid_idx ON player(teamId);");
                db.execSQL("CREATE INDEX injury_playerid_idx ON injury(playerId);");
                db.execSQL("CREATE INDEX news_teamid_idx ON news(teamId);");
                db.execSQL("CREATE INDEX news_type_idx ON news(type);");
                db.execSQL("CREATE INDEX settings_type_idx ON settings(id);");
            }

            /**
             * Updates the database.
             *
             * Each step runs for every user whose database version is older than the step's
             * version: it clears outdated table data and the matching feed versions, creates
             * newly added tables and adds missing columns to all tables.
             */
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Steps are independent if-blocks that run in the order written, not in version
                // order, and each fires when the stored version is below its number. For example,
                // upgrading from 30 runs the 52, 37, 34, 33, 32 and 31 blocks and the column pass,
                // and nothing else, while upgrading from 3 runs every block.
                if (oldVersion != newVersion) {
                    if (oldVersion < 52) {
                        // Passes the current Firebase instance token to the Facebook app events
                        // logger as the push registration id; this step touches no table.
                        String fcmToken = FirebaseInstanceId.getInstance().getToken();
                        AppEventsLogger.setPushNotificationsRegistrationId(fcmToken);
                    }

                    if (oldVersion < 37) {
                        // LIKE with a trailing % matches every feed key that starts with ladder,
                        // so no stored version remains for any ladder feed once the ladder rows
                        // are gone.
                        db.delete("feedversion", "feedKey like 'ladder%'", null);
                        db.delete("ladder", null, null);
                    }

                    if (oldVersion < 34) {
                        db.delete("news", null, null);
                        db.delete("feedversion", "feedKey like 'news-list%'", null);
                    }

                    if (oldVersion < 33) {
                        // A failure while creating the StatsFull table is logged and swallowed, so
                        // the later steps still run. The StatsCentral step has no such guard, and
                        // an exception there propagates out of onUpgrade.
                        try {
                            // Each table-creating step repeats the constraint that onCreate gives
                            // that contract, so an upgraded database ends up with the same keys as
                            // a fresh install.
                            TableBuilder table = new TableBuilder(StatsFull.Db.class);
                            table.addConstraint("id", "UNIQUE", "REPLACE");
                            table.createTable(db);
                        } catch (Exception e) {
                            Timber.e(e, "");
                        }
                    }

                    if (oldVersion < 32) {
                        db.delete("playerprofile", null, null);
                        db.delete("playerprofilelive", null, null);
                        db.delete("player", null, null);
                        db.delete("feedversion", "feedKey like 'player-profile-live%'", null);
                        db.delete("feedversion", "feedKey like 'player-profile%'", null);
                    }

                    if (oldVersion < 31) {
                        db.delete("askexpert", null, null);
                        db.delete("feedversion", "feedKey like 'asktheexpert%'", null);
                    }

                    if (oldVersion < 30) {
                        TableBuilder table = new TableBuilder(StatsCentral.Db.class);
                        table.addConstraint("id", "UNIQUE", "REPLACE");
                        table.createTable(db);
                    }

                    if (oldVersion < 29) {
                        db.delete("competition", null, null);
                        db.delete("round", null, null);
                        db.delete("match", null, null);
                        db.delete("settings", null, null);
                        db.delete("feedversion", "feedKey like 'quickscores%'", null);
                        db.delete("feedversion", "feedKey like 'fixture%'", null);
                        db.delete("feedversion", "feedKey like 'competition%'", null);
                        db.delete("feedversion", "feedKey like 'settings%'", null);
                    }

                    if (oldVersion < 28) {
                        new TableBuilder(Almanac.Db.class).addConstraint("teamId","UNIQUE","REPLACE").createTable(db);
                    }

                    if (oldVersion < 4) {
                        new TableBuilder(ImageVersion.Db.class).addConstraint("imageType","UNIQUE","REPLACE").createTable(db);
                    }

                    if (oldVersion < 5) {
                        // Rebuilds player and team so they gain their id keys. This helper and the
                        // two below only log failures, so no exception leaves them and the
                        // remaining steps still run.
                        fixPlayerTeamConstraints(db);
                    }

                    // Rebuilds competition with its name key and then ladder with its
                    // competitionId key.
                    if (oldVersion < 7) {
                        fixCompetitionConstraints(db);
                        fixLadderConstraints(db);
                    }

                    // For every table check if we're missing a column and add it if we are.
                    for (Class table : contracts) {
                        // This pass comes before the version 16 step, which writes match columns
                        // and so needs any columns declared since the table was built to be added
                        // first.
                        TableUpdater.addMissingColumns(db, table);
                    }

                    if (oldVersion < 16) {
                        db.delete("tvguide", null, null);
                        db.delete("headtoheadteam", null, null);
                        db.delete("headtoheadplayer", null, null);
                        // Only competitions whose id begins with 2013 are removed; other
                        // competition rows stay.
                        db.delete("competition", "id like '2013%'", null);
                        db.delete("askexpert", null, null);
                        db.delete("settings", null, null);
                        db.delete("news", null, null);
                        db.delete("myteam", null, null);
                        db.delete("feedversion", "feedKey like 'competition%' OR feedKey like 'prematch%' OR feedKey like 'livematch%' OR feedKey like 'tvguide%' OR feedKey like 'headtohead-team%' OR feedKey like 'headtohead-player%' OR feedKey like 'competition%' OR feedKey like 'asktheexpert%' OR feedKey like 'settings%' OR feedKey like 'news%' OR feedKey like 'myteam%'", null);

                        // Clears the attached match data; the sync services started below fetch it again
                        ContentValues matchValues = new ContentValues();
                        matchValues.put("liveMatchJson", "");
                        matchValues.put("previewMatchJson", "");
                        matchValues.put("liveDataAttached", 0);
                        matchValues.put("previewDataAttached", 0);

                        // A null where clause updates every match row.
                        db.update("match", matchValues, null, null);

                        getContext().startService(new Intent(getContext(), CompetitionSyncService.class));
                        getContext().startService(new Intent(getContext(), TVGuideSyncService.class));

                    }

                    // Clears the same data as the version 37 step, but also starts
                    // LadderSyncService; an install older than 17 runs both, the 37 step first.
                    if (oldVersion < 17) {
                        db.delete("ladder", null, null);
                        db.delete("feedversion", "feedKey like 'ladder%'", null);
                        getContext().startService(new Intent(getContext(), LadderSyncService.class));
                    }

                    if (oldVersion < 26) {
                        db.delete("feedversion", "feedKey like 'quickscores%'", null);
                        db.delete("feedversion", "feedKey like 'fixture%'", null);
                    }
                }
            }

            // Rebuilds ladder with competitionId as its unique key by reading the rows out,
            // dropping and recreating the table, then reinserting them, all in one transaction.
            // The read is DISTINCT and grouped by title, so at most one row per title is kept.
            // Rows are reinserted in _id order under the REPLACE key, so two saved rows sharing a
            // competitionId leave only the one read last.
            private void fixLadderConstraints(SQLiteDatabase db) {
                db.beginTransaction();
                try {

                    List<ContentValues> contentValuesList = new ArrayList<>();
                    Cursor cursor = db.query(true, "ladder", null, null, null, "title", null, "_id ASC", null);
                    while (cursor.moveToNext()) {
                        // Adds it to a list so we still have it after dropping the table
                        contentValuesList.add(Ladder.parseCursor(cursor).getContentValues());
                    }
                    cursor.close();

                    // Runs only after the cursor is closed and every row is held in memory, since
                    // the old table's data is gone once it is dropped.
                    db.execSQL("DROP TABLE IF EXISTS ladder");
                    new TableBuilder(Ladder.Db.class).addConstraint("competitionId","UNIQUE","REPLACE").createTable(db);

                    for (ContentValues values : contentValuesList) {
                        // Inserts the saved rows into the new table
                        try {
                            // A row that fails to insert is skipped silently, and the rebuild
                            // still commits with whichever rows went in.
                            db.insertOrThrow("ladder", null, values);
                        } catch (Exception ignored) {

                        }
                    }

                    // Reached only if reading, dropping and recreating all succeeded. Any earlier
                    // exception jumps to the catch, and endTransaction then ends the transaction
                    // without marking it successful, so the drop and recreate are not committed.
                    db.setTransactionSuccessful();
                } catch(Exception e) {
                    Timber.e(e, "Couldn't upgrade database to support Ladder constraints");
                } finally {
                    db.endTransaction();
                }
            }

            // Follows the same copy, drop, recreate and reinsert sequence as the ladder rebuild,
            // keyed on name. There is no grouping, so all distinct rows are read in _id order, and
            // through the REPLACE key a later row with a repeated name replaces the earlier one.
            private void fixCompetitionConstraints(SQLiteDatabase db) {
                db.beginTransaction();
                try {

                    List<ContentValues> contentValuesList = new ArrayList<>();
                    Cursor cursor = db.query(true, "competition", null, null, null, null, null, "_id ASC", null);
                    while (cursor.moveToNext()) {
                        // Adds it to a list so we still have it after dropping the table
                        contentValuesList.add(Competition.parseCursor(cursor).getContentValues());
                    }
                    cursor.close();

                    db.execSQL("DROP TABLE IF EXISTS competition");
                    new TableBuilder(Competition.Db.class).addConstraint("name", "UNIQUE", "REPLACE").createTable(db);

                    for (ContentValues values : contentValuesList) {
                        // Inserts the saved rows into the new table
                        try {
                            db.insertOrThrow("competition", null, values);
                        } catch (Exception ignored) {

                        }
                    }

                    db.setTransactionSuccessful();
                } catch(Exception e) {
                    Timber.e(e, "Couldn't upgrade database to support Competition constraints");
                } finally {
                    db.endTransaction();
                }
            }

            // Rebuilds player and team together in one transaction, each keyed on id. Both tables
            // are read before either is dropped, and a failure anywhere before the commit leaves
            // neither rebuild committed. Rows are read without ordering, so which duplicate id
            // survives follows the cursor order.
            private void fixPlayerTeamConstraints(SQLiteDatabase db) {
                db.beginTransaction();
                try {

                    List<ContentValues> players = new ArrayList<>();
                    Cursor cursor = db.query(true, "player", null, null, null, null, null, null, null);
                    while (cursor.moveToNext()) {
                        // Adds it to a list so we still have it after dropping the table
                        players.add(Player.parseCursor(cursor).getContentValues());
                    }
                    cursor.close();

                    List<ContentValues> teams = new ArrayList<>();
                    Cursor cursor2 = db.query(true, "team", null, null, null, null, null, null, null);
                    while (cursor2.moveToNext()) {
                        // Adds it to a list so we still have it after dropping the table
                        teams.add(Team.parseCursor(cursor2).getContentValues());
                    }
                    cursor2.close();

                    db.execSQL("DROP TABLE IF EXISTS player");
                    db.execSQL("DROP TABLE IF EXISTS team");
                    new TableBuilder(Player.Db.class).addConstraint("id", "UNIQUE", "REPLACE").createTable(db);
                    new TableBuilder(Team.Db.class).addConstraint("id", "UNIQUE", "REPLACE").createTable(db);

                    for (ContentValues values : players) {
                        // Inserts the saved rows into the new table
                        try {
                            db.insertOrThrow("player", null, values);
                        } catch (Exception ignored) {

                        }
                    }
                    for (ContentValues values : teams) {
                        // Inserts the saved rows into the new table
                        try {
                            db.insertOrThrow("team", null, values);
                        } catch (Exception ignored) {

                        }
                    }

                    db.setTransactionSuccessful();
                }
                catch(Exception e) {
                    Timber.e(e, "Couldn't upgrade database to support Player/Team constraints");
                } finally {
                    db.endTransaction();
                }
            }

        };
        return openHelper;
    }

    // Inserts all rows in a single transaction.
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // If any insert throws, the finally ends the transaction unmarked, so none of the rows are
        // committed, the notification is skipped and 0 is returned. For example, 10 rows with a
        // failing sixth yield 0, not 5.
        int numInserted = 0;
        try {
            SQLiteDatabase database = openHelper.getWritableDatabase();
            // The table name comes straight from the URI: a URI ending in /match writes to the
            // match table, and no other part of the URI is checked.
            String tableName = uri.getLastPathSegment();
            // A null array throws NullPointerException here, which is not caught, since only
            // SQLException is handled.
            int numOfValues = values.length;
            database.beginTransaction();
            try {
                for (int i = 0; i < numOfValues; i++) {
                    // insertOrThrow raises SQLException on failure. On tables whose key uses
                    // REPLACE, a duplicate key replaces the stored row rather than failing.
                    database.insertOrThrow(tableName, null, values[i]);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // Observers are notified once per batch, not per row, and only after the commit. An
            // empty array still commits, notifies and returns 0.
            getContext().getContentResolver().notifyChange(uri, null);
            // The count is the array length, not a per-row result, so rows that replaced a stored
            // row through a REPLACE key are counted too.
            numInserted = values.length;
        } catch (SQLException se) {
            Timber.e(se, "Can't make bulk insert");
        }
        return numInserted;
    }
}
