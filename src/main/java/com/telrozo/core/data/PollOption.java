package com.telrozo.core.data;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * One answer of a news poll and its number of votes.
 */
@JsonObject
public class PollOption implements Serializable {

    @JsonField
    String label;

    @JsonField
    int count;

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getCountString() {
        return String.valueOf(count);
    }
}
