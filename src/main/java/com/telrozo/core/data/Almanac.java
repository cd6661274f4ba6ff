/*
 * Maps a team's almanac feed JSON through LoganSquare into years, each a titled list of record
 * title and value pairs, and names the provider table and columns where that JSON is kept per
 * team. The class has no cursor or ContentValues code of its own, so storing and reading the row
 * happen elsewhere.
 */
package com.telrozo.core.data;

import android.net.Uri;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A team's almanac: one table of records per year. The almanac row keeps the feed's JSON by team.
 */
@JsonObject
public class Almanac {

    /**
     * Table description for the provider: the two TEXT columns pair a team id with the raw almanac
     * JSON, not with the parsed years.
     */
    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/almanac");

        @Column(Column.Type.TEXT)
        public static final String TEAM_ID = "teamId";
        @Column(Column.Type.TEXT)
        public static final String JSON = "json";
    }

    /**
     * Read from the JSON key "years"; it stays null unless the parsed JSON sets it.
     */
    @JsonField(name = "years")
    List<Year> yearsList;

    public List<Year> getYearsList() {
        return yearsList;
    }

    @JsonObject
    public static class Year {
        @JsonField
        String title;
        @JsonField
        ArrayList<TableItem> tableItems;

        public String getTitle() {
            return title;
        }

        public ArrayList<TableItem> getTableItems() {
            return tableItems;
        }
    }

    /**
     * One line of a year's table: a record's title and its value.
     */
    @JsonObject
    public static class TableItem implements Serializable {
        @JsonField
        String title;
        @JsonField
        String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
