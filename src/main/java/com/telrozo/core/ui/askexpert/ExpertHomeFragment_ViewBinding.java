/*
 * Binds the views of an ExpertHomeFragment layout to that fragment's fields, and later clears
 * them. The constructor looks up each view by resource id inside the given root view and stores it
 * in the matching field of the target. Required lookups throw if the view is missing or has the
 * wrong type. Optional lookups leave the field null instead. unbind nulls every field and drops
 * the target, so it can run only once per binding.
 */
package com.telrozo.core.ui.askexpert;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import rugby.league.live.R;

public class ExpertHomeFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; a null value marks the bindings as already cleared.
     */
    private ExpertHomeFragment target;

    /**
     * source is the root view inflated for the fragment, and all lookups search only within it.
     */
    public ExpertHomeFragment_ViewBinding(ExpertHomeFragment target, View source) {
        this.target = target;

        // On a failed required lookup, the quoted description names the field in the exception
        // message.
        target.expertLatestView = Utils.findRequiredView(source, R.id.expert_latest, "field 'expertLatestView'");
        target.imgExpertLatest = Utils.findRequiredViewAsType(source, R.id.img_expert_latest, "field 'imgExpertLatest'", ImageView.class);
        target.txtExpertLatestTitle = Utils.findRequiredViewAsType(source, R.id.txt_expert_latest_title, "field 'txtExpertLatestTitle'", TextView.class);
        target.txtExpertLatestName = Utils.findRequiredViewAsType(source, R.id.txt_expert_latest_name, "field 'txtExpertLatestName'", TextView.class);
        target.txtExpertLatestQuestion = Utils.findRequiredViewAsType(source, R.id.txt_expert_latest_question, "field 'txtExpertLatestQuestion'", TextView.class);
        // A plain findViewById lookup, so the field is null when the layout has no such id, as
        // with the optional lookups.
        target.expertLatestLink = source.findViewById(R.id.expert_latest_link);
        target.txtExpertLatestLink = Utils.findOptionalViewAsType(source, R.id.txt_expert_latest_link, "field 'txtExpertLatestLink'", TextView.class);
        target.expertNextView = Utils.findRequiredView(source, R.id.expert_next, "field 'expertNextView'");
        target.imgExpertNext = Utils.findRequiredViewAsType(source, R.id.img_expert_next, "field 'imgExpertNext'", ImageView.class);
        target.txtExpertNextName = Utils.findRequiredViewAsType(source, R.id.txt_expert_next_name, "field 'txtExpertNextName'", TextView.class);
        target.txtExpertNextTitle = Utils.findRequiredViewAsType(source, R.id.txt_expert_next_title, "field 'txtExpertNextTitle'", TextView.class);
        target.txtExpertNextText = Utils.findRequiredViewAsType(source, R.id.txt_expert_next_text, "field 'txtExpertNextText'", TextView.class);
        target.expertTeamView = Utils.findRequiredView(source, R.id.expert_team, "field 'expertTeamView'");
        target.imgExpertTeam = Utils.findRequiredViewAsType(source, R.id.img_expert_team, "field 'imgExpertTeam'", ImageView.class);
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imgBanner'", ImageView.class);
        target.txtExpertTeamText = Utils.findRequiredViewAsType(source, R.id.txt_expert_team_text, "field 'txtExpertTeamText'", TextView.class);
        // These five optional views may be absent from the layout, so the fragment must handle
        // null in these fields.
        target.txtQuestion1 = Utils.findOptionalViewAsType(source, R.id.txt_question1, "field 'txtQuestion1'", TextView.class);
        target.txtQuestion2 = Utils.findOptionalViewAsType(source, R.id.txt_question2, "field 'txtQuestion2'", TextView.class);
        target.txtQuestion3 = Utils.findOptionalViewAsType(source, R.id.txt_question3, "field 'txtQuestion3'", TextView.class);
        target.background = Utils.findOptionalViewAsType(source, R.id.background, "field 'background'", ImageView.class);
        target.imgTitle = Utils.findOptionalViewAsType(source, R.id.img_title, "field 'imgTitle'", ImageView.class);
    }

    @Override
    public void unbind() {
        ExpertHomeFragment target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that later calls hit the check above even if clearing were
        // interrupted.
        this.target = null;

        // Nulling each reference stops the fragment from holding views after they are released.
        target.expertLatestView = null;
        target.imgExpertLatest = null;
        target.txtExpertLatestTitle = null;
        target.txtExpertLatestName = null;
        target.txtExpertLatestQuestion = null;
        target.expertLatestLink = null;
        target.txtExpertLatestLink = null;
        target.expertNextView = null;
        target.imgExpertNext = null;
        target.txtExpertNextName = null;
        target.txtExpertNextTitle = null;
        target.txtExpertNextText = null;
        target.expertTeamView = null;
        target.imgExpertTeam = null;
        target.imgBanner = null;
        target.txtExpertTeamText = null;
        target.txtQuestion1 = null;
        target.txtQuestion2 = null;
        target.txtQuestion3 = null;
        target.background = null;
        target.imgTitle = null;
    }
}
