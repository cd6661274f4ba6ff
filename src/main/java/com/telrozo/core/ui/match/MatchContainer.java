package com.telrozo.core.ui.match;

import com.telrozo.core.data.Match;

/**
 * A screen that holds the match its fragments show.
 */
public interface MatchContainer {

    Match getMatch();
}
