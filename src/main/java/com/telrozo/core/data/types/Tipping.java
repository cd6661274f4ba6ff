package com.telrozo.core.data.types;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * One row of a match's tipping preview: the home value, the row title and the away value.
 */
@JsonObject
public class Tipping implements Serializable {

    @JsonField
    String home;

    @JsonField
    String title;

    @JsonField
    String away;

    public String getHome() {
        return home;
    }

    public String getTitle() {
        return title;
    }

    public String getAway() {
        return away;
    }
}
