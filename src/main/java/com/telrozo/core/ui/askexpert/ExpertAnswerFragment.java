/*
 * Shows one answered question as a page of the ask-the-expert pager. newInstance packs the
 * question, expert, pager position and size, sponsor color and background URL into the arguments.
 * onCreateView binds the views and wraps them in a card on tablets, using a first, middle or last
 * position type. onActivityCreated reads the arguments back and fills the views. Phones also get
 * the expert title, background, headshot and an ad, while tablets get a "page of" label. The
 * optional ad view follows the fragment's pause, resume and destroy.
 */
package com.telrozo.core.ui.askexpert;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.telrozo.core.data.response.AskTheExpertResponse;
import com.telrozo.core.ui.BaseFragment;
import com.telrozo.core.util.ImageUtils;
import com.telrozo.core.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import rugby.league.live.R;

import timber.log.Timber;

public class ExpertAnswerFragment extends BaseFragment {
    @Nullable @BindView(R.id.img_expert) ImageView imgExpert;
    @BindView(R.id.txt_expert_question) TextView txtQuestion;
    @BindView(R.id.txt_expert_answer) TextView txtAnswer;
    @Nullable @BindView(R.id.txt_expert_title) TextView txtExpertTitle;
    @BindView(R.id.txt_expert_question_author) TextView txtAuthor;
    @Nullable@BindView(R.id.txt_page_number) TextView txtPageNumber;
    @BindView(R.id.divider) View divider;

    @Nullable @BindView(R.id.ad)
    PublisherAdView adView;
    @Nullable @BindView(R.id.background)
    ImageView background;

    /**
     * Set from the tablet bool resource in onActivityCreated before setupViews reads it.
     */
    private boolean isTablet = false;

    /**
     * These argument keys are read back by onActivityCreated, getPositionType, getPageNumberString
     * and setupViews.
     */
    public static Fragment newInstance(AskTheExpertResponse.Question q, AskTheExpertResponse.Expert expert, int currentPosition, int count, String sponsorColor, String backgroundUrl) {

       ExpertAnswerFragment f = new ExpertAnswerFragment();
        Bundle args = new Bundle();
        args.putParcelable("expert_question", q);
        args.putParcelable("expert", expert);
        args.putInt("pager_position", currentPosition);
        args.putInt("pager_size", count);
        args.putString("sponsor_color", sponsorColor);
        args.putString("background_url", backgroundUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expert_answer, container, false);
        ButterKnife.bind(this, view);
        // Binding happens before the wrapping, so the fields point into the inner layout whether
        // or not a card wrapper is added.
        return UIUtils.inflateCardViewWrapperIfTablet(container, view, null, getPositionType(), true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.tablet);
        AskTheExpertResponse.Question question = getArguments().getParcelable("expert_question");
        AskTheExpertResponse.Expert expert = getArguments().getParcelable("expert");
        setupViews(question, expert);
    }

    private int getPositionType() {
        int position = getArguments().getInt("pager_position");
        int count = getArguments().getInt("pager_size");
        // With a count of 5, position 0 is FIRST, position 4 is LAST and positions 1 to 3 are
        // MIDDLE. With a count of 1, position 0 is FIRST, because that test comes first.
        return ((position == 0 ? UIUtils.POSITION_FIRST : (position == count - 1 ? UIUtils.POSITION_LAST : UIUtils.POSITION_MIDDLE)));
    }

    private String getPageNumberString() {
        // The page number is 1-based: position 2 of 5 passes "3" and "5" to the page_of format.
        return getResources().getString(R.string.page_of, String.valueOf(getArguments().getInt("pager_position") + 1 ), String.valueOf(getArguments().getInt("pager_size")));
     }

    @Override
    public void onDestroyView() {
        // The ad is destroyed and detached from its parent before the base class tears down the
        // view.
        if (adView != null) {
            adView.destroy();

            ViewGroup vg = (ViewGroup) adView.getParent();
            vg.removeView(adView);

        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad pauses before super.onPause and resumes after super.onResume, mirroring the
            // lifecycle order.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    private void setupViews(AskTheExpertResponse.Question question, AskTheExpertResponse.Expert expert) {

        txtQuestion.setText(question.getQuestion());
        txtAuthor.setText("- " + question.getAuthor());
        txtAnswer.setText(question.getAnswer());

        // The sponsor color string must be in a form Color.parseColor accepts, such as "#RRGGBB".
        // Otherwise it throws here.
        divider.setBackgroundColor(Color.parseColor(getArguments().getString("sponsor_color")));

        if (!isTablet) {

            // On phones, a null expert leaves the title, background, headshot and ad all unset.
            if (expert != null) {
                txtExpertTitle.setText(expert.getNameForAnswer());
                Picasso.get()
                        .load(getArguments().getString("background_url"))
                        .into(background);

                setupExpertImage(expert);
                setupAdView();

            }

        } else {
            // tablet
            txtPageNumber.setText(getPageNumberString());

        }
    }

    /**
     * Builds a 350x460 URL from the "expert-headshot" entry of the expert's parsed image metadata.
     * Any failure, such as a missing entry or a parse error, is logged at debug level and leaves
     * the image empty.
     */
    private void setupExpertImage(AskTheExpertResponse.Expert expert) {
        try {
            HashMap imageMetaDatas = ImageUtils.parseImageMetaDataList(expert.getImage());
            ImageUtils.ImageMetaData metaData = (ImageUtils.ImageMetaData) imageMetaDatas.get("expert-headshot");

            String expertImageURL = ImageUtils.createVersionedImageUrl(getActivity(), metaData, "350x460");
            Picasso.get().load(expertImageURL).into(imgExpert);

        } catch (Exception e) {
            Timber.d(e, "Can't load expert images");
        }
    }


    private void setupAdView() {
        Bundle extras = new Bundle();
        // The ads_key_params resource string is the key and ads_ask_the_expert the value, sent as
        // AdMob network extras with the request.
        extras.putString(getResources().getString(R.string.ads_key_params), getString(R.string.ads_ask_the_expert));
        AdMobExtras adMobExtras = new AdMobExtras(extras);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addNetworkExtras(adMobExtras)
                .build();
        adView.loadAd(adRequest);
    }

}
