package com.telrozo.core.data;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * One match's odds: home (left), away (right) and draw, each with its title and the url a tap
 * opens, and an optional ad image. An article's odds rows (VisualStatStyles.OddsMatchSlip) and a
 * video's odds slip are this.
 */
@JsonObject
public class OddsMatchSlip implements Serializable {

    @JsonField
    String matchId;

    @JsonField
    String color;

    @JsonField
    String tracking;

    @JsonField
    String leftOdds;

    @JsonField
    String leftOddsTitle;

    @JsonField
    String leftOddsURL;

    @JsonField
    String rightOdds;

    @JsonField
    String rightOddsTitle;

    @JsonField
    String rightOddsURL;

    @JsonField
    String drawOdds;

    @JsonField
    String drawOddsTitle;

    @JsonField
    String drawOddsURL;

    @JsonField
    String image;

    @JsonField
    String imageUrl;

    public String getMatchId() {
        return matchId;
    }

    public String getColor() {
        return color;
    }

    public String getTracking() {
        return tracking;
    }

    public String getLeftOdds() {
        return leftOdds;
    }

    public String getLeftOddsTitle() {
        return leftOddsTitle;
    }

    public String getLeftOddsURL() {
        return leftOddsURL;
    }

    public String getRightOdds() {
        return rightOdds;
    }

    public String getRightOddsTitle() {
        return rightOddsTitle;
    }

    public String getRightOddsURL() {
        return rightOddsURL;
    }

    public String getDrawOdds() {
        return drawOdds;
    }

    public String getDrawOddsTitle() {
        return drawOddsTitle;
    }

    public String getDrawOddsURL() {
        return drawOddsURL;
    }

    /**
     * The ad image shown on the slip.
     */
    public String getImage() {
        return image;
    }

    /**
     * The url a tap on the ad image opens.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
