package com.telrozo.core.ui.match;

import android.view.View;

import com.telrozo.core.data.types.LiveMatchOld;

/**
 * The phone match screen: one page at a time under the tabs, and a header that shows a shot as
 * it happens.
 */
public class MatchPhonePresenterImpl extends BaseMatchPresenterImpl {

    public MatchPhonePresenterImpl(BaseMatchActivity activity) {
        super(activity);
    }

    /**
     * Shows the event's title in the header for two seconds, then fades it out.
     */
    public void animateShotHeader(LiveMatchOld.Event event) {
        txtEvent.animate().cancel();
        txtEvent.setText(event.getTitle());
        txtEvent.setAlpha(1f);
        txtEvent.setVisibility(View.VISIBLE);
        txtEvent.animate().alpha(0f).setStartDelay(2000).setDuration(500);
    }
}
