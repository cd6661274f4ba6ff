package com.telrozo.core.ui.match;

/**
 * The tablet match screen: the same header and tabs, with the pages laid side by side as cards
 * (MatchLivePagerAdapter halves their width, UIUtils wraps each in a card). Shots are not
 * animated.
 */
public class MatchTabletPresenterImpl extends BaseMatchPresenterImpl {

    public MatchTabletPresenterImpl(BaseMatchActivity activity) {
        super(activity);
    }
}
