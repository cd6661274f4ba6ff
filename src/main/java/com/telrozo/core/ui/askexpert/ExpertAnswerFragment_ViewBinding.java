/*
 * Wires ExpertAnswerFragment's view fields to an inflated layout and clears them again. The
 * constructor looks up each id in the source view. Question, answer, author and divider use
 * required lookups, which throw if the view is absent. The others use optional lookups, which
 * leave the field null, matching the @Nullable fields. unbind nulls every field and can succeed
 * once per binding.
 */
package com.telrozo.core.ui.askexpert;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import rugby.league.live.R;

public class ExpertAnswerFragment_ViewBinding implements Unbinder {
  private ExpertAnswerFragment target;

  public ExpertAnswerFragment_ViewBinding(ExpertAnswerFragment target, View source) {
    this.target = target;

    target.imgExpert = Utils.findOptionalViewAsType(source, R.id.img_expert, "field 'imgExpert'", ImageView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txt_expert_question, "field 'txtQuestion'", TextView.class);
    target.txtAnswer = Utils.findRequiredViewAsType(source, R.id.txt_expert_answer, "field 'txtAnswer'", TextView.class);
    target.txtExpertTitle = Utils.findOptionalViewAsType(source, R.id.txt_expert_title, "field 'txtExpertTitle'", TextView.class);
    target.txtAuthor = Utils.findRequiredViewAsType(source, R.id.txt_expert_question_author, "field 'txtAuthor'", TextView.class);
    target.txtPageNumber = Utils.findOptionalViewAsType(source, R.id.txt_page_number, "field 'txtPageNumber'", TextView.class);
    target.adView = Utils.findOptionalViewAsType(source, R.id.ad, "field 'adView'", PublisherAdView.class);
    target.background = Utils.findOptionalViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ExpertAnswerFragment target = this.target;
    // The target is cleared before the fields are, so a second unbind call fails fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgExpert = null;
    target.txtQuestion = null;
    target.txtAnswer = null;
    target.txtExpertTitle = null;
    target.txtAuthor = null;
    target.txtPageNumber = null;
    target.adView = null;
    target.background = null;
    target.divider = null;
  }
}
