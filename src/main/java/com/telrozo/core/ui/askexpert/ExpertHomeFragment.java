/*
 * Main screen of the expert feature. It starts AskTheExpertSyncService, reads the stored feed
 * through a loader and fills the latest-expert, next-expert, team and banner areas from that feed.
 * onLoadFinished keeps the feed in expertData only when its JSON text is not empty, then calls
 * setupViews. setupViews records the sponsor and background colours and, through
 * setupExpertImages, the small background URL. onClick sends taps to the answers, ask-question and
 * team activities, and each of them receives the feed and those recorded values as intent extras.
 * isTablet, read from R.bool.tablet, selects the image keys and sizes, the link text and whether
 * the question rows are filled.
 */
package com.telrozo.core.ui.askexpert;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.getbase.android.db.loaders.CursorLoaderBuilder;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.AskTheExpertJson;
import com.telrozo.core.data.response.AskTheExpertResponse;
import com.telrozo.core.service.AskTheExpertSyncService;
import com.telrozo.core.ui.BaseFragmentV4;
import com.telrozo.core.ui.HomeActivity;
import com.telrozo.core.ui.SideMenuFragment;
import com.telrozo.core.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import rugby.league.live.R;

import timber.log.Timber;

@SuppressWarnings("ConstantConditions")
public class ExpertHomeFragment extends BaseFragmentV4 implements View.OnClickListener, SideMenuFragment {

    @BindView(R.id.expert_latest)
    View expertLatestView;
    @BindView(R.id.expert_next)
    View expertNextView;
    @BindView(R.id.expert_team)
    View expertTeamView;

    @BindView(R.id.img_banner)
    ImageView imgBanner;
    @BindView(R.id.img_title)
    ImageView imgTitle;
    @BindView(R.id.background)
    ImageView background;

    @BindView(R.id.txt_expert_latest_name)
    TextView txtExpertLatestName;
    @BindView(R.id.txt_expert_latest_title)
    TextView txtExpertLatestTitle;
    @BindView(R.id.txt_expert_latest_question)
    TextView txtExpertLatestQuestion;
    @BindView(R.id.txt_expert_latest_link)
    TextView txtExpertLatestLink;

    @BindView(R.id.expert_latest_link)
    View expertLatestLink;

    @BindView(R.id.txt_expert_next_name)
    TextView txtExpertNextName;
    @BindView(R.id.txt_expert_next_title)
    TextView txtExpertNextTitle;
    @BindView(R.id.txt_expert_next_text)
    TextView txtExpertNextText;

    @BindView(R.id.txt_expert_team_text)
    TextView txtExpertTeamText;

    @BindView(R.id.img_expert_latest)
    ImageView imgExpertLatest;
    @BindView(R.id.img_expert_next)
    ImageView imgExpertNext;
    @BindView(R.id.img_expert_team)
    ImageView imgExpertTeam;

    @BindView(R.id.txt_question1)
    TextView txtQuestion1;
    @BindView(R.id.txt_question2)
    TextView txtQuestion2;
    @BindView(R.id.txt_question3)
    TextView txtQuestion3;

    /**
     * Read in onActivityCreated before the loader starts, so every setupViews call sees the final
     * value.
     */
    private boolean isTablet = false;

    /**
     * Stays null until a load delivers non-empty JSON; onClick ignores every tap while it is null.
     */
    private AskTheExpertJson expertData;
    /**
     * These three values are recorded during setupViews and sent as extras by the start methods;
     * backgroundSmall keeps its previous value, which is null at first, if setupExpertImages
     * throws before assigning it.
     */
    private String sponsorColor;
    private String backgroundColor;
    private String backgroundSmall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expert_home, container, false);
        ButterKnife.bind(this, view);
        // The question rows get their listeners later, in setupQuestionsListItems, and only on
        // tablets.
        expertLatestView.setOnClickListener(this);
        expertNextView.setOnClickListener(this);
        expertTeamView.setOnClickListener(this);

        if (expertLatestLink != null) {
            expertLatestLink.setOnClickListener(this);
        }
        if (txtExpertLatestLink != null) {
            txtExpertLatestLink.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tracks the screen on the first creation only, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Ask The Experts");
        }

        isTablet = getResources().getBoolean(R.bool.tablet);
        // Runs before the feed arrives, so the title is shown even if no data ever loads.
        setupActionBarMode();

        // Sync and load the expert feed
        getActivity().startService(new Intent(getActivity(), AskTheExpertSyncService.class));
        // Loader ID 14 keys this loader in the fragment's own LoaderManager, so it and its
        // callback go with this fragment.
        getLoaderManager().initLoader(14, null, new ExpertCursorLoaderCallback());

        ((HomeActivity) getActivity()).hideTabLayout();
        // Dark colour shown until setupViews replaces it with the feed's background colour.
        setupActionBarBackground("#1c1c1c");
    }

    @Override
    public void setupActionBarMode() {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Standard mode hides any list or tab navigation, so the action bar shows only the title.
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ab.setTitle(R.string.ask_the_expert);
    }

    /**
     * Both the fixed default and the feed's background colour pass through here, so the feed value
     * must be parseable by Color.parseColor.
     */
    private void setupActionBarBackground(String color) {
        ((HomeActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
    }

    @Override
    public void onClick(View view) {

        // Question rows pass a number counted from the end of the first group. 3 is the
        // third-last, 1 is the last, and -1 means no specific question. With 5 questions,
        // txt_question1 shows index 2 and opens number 3. Taps before the feed has loaded do
        // nothing.
        if (expertData == null) return;
        switch (view.getId()) {
            // The latest-expert card and both of its link views open the answers screen with -1,
            // which means no specific question.
            case R.id.expert_latest:
            case R.id.expert_latest_link:
            case R.id.txt_expert_latest_link:
                startAnswersActivity();
                break;
            case R.id.expert_next:
                startAskQuestionActivity();
                break;
            case R.id.expert_team:
                startExpertTeamActivity();
                break;
            case R.id.txt_question1:
                startAnswersActivity(3);
                break;
            case R.id.txt_question2:
                startAnswersActivity(2);
                break;
            case R.id.txt_question3:
                startAnswersActivity(1);
                break;
        }
    }

    /**
     * Reads expertData, so onClick calls it only once onLoadFinished has delivered a non-empty feed.
     */
    private void startExpertTeamActivity() {

        Intent teamIntent = new Intent(getActivity(), ExpertTeamActivity.class);
        // The team screen receives the raw expert list and banner, not the whole feed object.
        teamIntent.putParcelableArrayListExtra("experts_list", expertData.getAskTheExpert().getExpertList());
        teamIntent.putExtra("image_banner", expertData.getAskTheExpert().getBannerImage());
        teamIntent.putExtra("background_url", backgroundSmall);
        teamIntent.putExtra("background_color", backgroundColor);
        startActivity(teamIntent);
    }

    private void startAskQuestionActivity() {

        Intent askIntent = new Intent(getActivity().getApplicationContext(), ExpertAskQuestionActivity.class);

        askIntent.putExtra("ask_the_expert", expertData);
        askIntent.putExtra("background_url", backgroundSmall);
        askIntent.putExtra("background_color", backgroundColor);

        // The next expert is looked up by id in the full expert list; with no next expert or no
        // id, no "expert" extra is sent, and the ask screen then shows "Unknown" and submits id
        // "0".
        AskTheExpertResponse.ExpertSwitch nextExpert = expertData.getAskTheExpert().getNextExpert();
        if (nextExpert != null) {
            Integer expertId = nextExpert.getExpertID();
            if (expertId != null) {
                askIntent.putExtra("expert", expertData.getAskTheExpert().getExpert(expertId));
            }
        }

        getActivity().startActivity(askIntent);
    }

    private void startAnswersActivity() {
        startAnswersActivity(-1);
    }

    private void startAnswersActivity(int questionNumber) {

        Intent answersIntent = new Intent(getActivity(), ExpertAnswersActivity.class);
        answersIntent.putExtra("ask_the_expert", expertData);
        // The number follows the counted-from-the-end scheme described in onClick.
        answersIntent.putExtra("question_number", questionNumber);
        answersIntent.putExtra("sponsor_color", sponsorColor);
        answersIntent.putExtra("background_color", backgroundColor);
        answersIntent.putExtra("background_url", backgroundSmall);

        startActivity(answersIntent);
    }

    private void setupViews() {

        // A load result can arrive after the fragment has lost its activity; a null activity here
        // skips all view and action-bar work.
        if (getActivity() != null && expertData != null) {
            AskTheExpertResponse.AskTheExpertFeedContent data = expertData.getAskTheExpert();
            if (data != null) {

                // These colours are stored before any drawing so that later taps pass the current
                // feed's colours to the next screen.
                sponsorColor = data.getSponsorColor();
                backgroundColor = data.getBackgroundColor();

                setupActionBarBackground(backgroundColor);

                if (data.getCurrentExpert() != null) {
                    txtExpertLatestTitle.setText(data.getCurrentExpert().getExpertHeading());
                    txtExpertLatestName.setText(data.getCurrentExpert().getExpertName());
                }

                // The latest-question text is the first question of the first group; an empty
                // group list or empty group leaves the previous text in place.
                if (data.getQuestionGroupList().size() > 0) {
                    if (data.getQuestionGroupList().get(0).getQuestions().size() > 0) {
                        AskTheExpertResponse.Question question = data.getQuestionGroupList().get(0).getQuestions().get(0);
                        txtExpertLatestQuestion.setText(question.getQuestion());
                    }
                }

                // The sponsor colour is applied even when there is no current expert or question.
                txtExpertLatestQuestion.setTextColor(Color.parseColor(sponsorColor));

                if (expertLatestLink != null) {
                    expertLatestLink.setBackgroundColor(Color.parseColor(data.getBackgroundColor()));
                }
                if (txtExpertLatestLink != null) {
                    // The phone text uses only the first whitespace-separated word of the current
                    // expert's name; without a current expert it is the tablet's text.
                    txtExpertLatestLink.setText(isTablet || data.getCurrentExpert() == null ? getString(R.string.see_all_questions) : getString(R.string.see_expert_answers, new StringTokenizer(data.getCurrentExpert().getExpertName()).nextToken()));
                }

                if (data.getNextExpert() != null) {
                    txtExpertNextName.setText(data.getNextExpert().getExpertName());
                    txtExpertNextTitle.setText(data.getNextExpert().getExpertHeading());
                }

                txtExpertTeamText.setText(data.getMeetTheTeamText());


                // setupExpertImages assigns backgroundSmall, which the start methods later read as
                // an extra.
                setupExpertImages(data);
                setupQuestionsListItems(data);
                setupBannerImage(data);
            }
        }
    }

    /**
     * Shows up to the last three questions of the first group. Indices are size-3 to size-1, e.g.
     * size 5 gives 2, 3, 4; with fewer questions the first rows stay empty. Click listeners for
     * these rows are attached only here, so only tablets route those clicks.
     */
    private void setupQuestionsListItems(AskTheExpertResponse.AskTheExpertFeedContent data) {
        // Only tablets show the last three questions
        if (isTablet && data.getQuestionGroupList().size() > 0) {
            ArrayList<AskTheExpertResponse.Question> questions = data.getQuestionGroupList().get(0).getQuestions();
            int size = questions.size();
            txtQuestion1.setText(size > 2 ? questions.get(size - 3).getQuestion() : "");
            txtQuestion2.setText(size > 1 ? questions.get(size - 2).getQuestion() : "");
            txtQuestion3.setText(size > 0 ? questions.get(size - 1).getQuestion() : "");

            txtQuestion1.setOnClickListener(this);
            txtQuestion2.setOnClickListener(this);
            txtQuestion3.setOnClickListener(this);

        }
    }

    /**
     * Tablets load only the banner at 1242x480; phones load a 360x168 banner and also a 630x240
     * title image.
     */
    private void setupBannerImage(AskTheExpertResponse.AskTheExpertFeedContent data) {
        if (isTablet) {
            Picasso.get().load(ImageUtils.createVersionedImageUrl(getActivity(), data.getBannerImage(), "1242x480")).into(imgBanner);

        } else {
            String url = ImageUtils.createVersionedImageUrl(getActivity(), data.getBannerImage(), "360x168");
            Picasso.get().load(url).into(imgBanner);

            if (imgTitle != null) {
                String titleUrl = ImageUtils.createVersionedImageUrl(getActivity(), data.getTitleImage(), "630x240");
                Picasso.get().load(titleUrl).into(imgTitle);
            }

        }

    }

    private void setupExpertImages(AskTheExpertResponse.AskTheExpertFeedContent data) {
        // Expert Headshots
        try {
            // A null next expert or a missing image entry throws inside this block; the error is
            // logged at debug level, and only the next-expert headshot is left empty.
            HashMap<String, ImageUtils.ImageMetaData> headshotsNext = ImageUtils.parseImageMetaDataList(data.getExpert(data.getNextExpert().getExpertID()).getImage());
            String expertNextUrl = ImageUtils.createVersionedImageUrl(getActivity(), headshotsNext.get(isTablet ? "expert-headshot" : "expert-headshot-small"), (isTablet ? "350x460" : "120x120"));

            Picasso.get().load(expertNextUrl).into(imgExpertNext);

        } catch (Exception e) {
            Timber.d(e, "Can't load next expert image");
        }

        // The current headshot, team image and both backgrounds share one try block, so a failure
        // anywhere here skips all of them, backgroundSmall included.
        try {
            HashMap<String, ImageUtils.ImageMetaData> headshots = ImageUtils.parseImageMetaDataList(data.getExpert(data.getCurrentExpert().getExpertID()).getImage());
            // Tablets use the "expert-headshot" key at 350x460, and phones use
            // "expert-headshot-xlarge" at 480x894.
            String expertCurrentUrl = ImageUtils.createVersionedImageUrl(getActivity(), headshots.get(isTablet ? "expert-headshot" : "expert-headshot-xlarge"), (isTablet ? "350x460" : "480x894"));
            String teamUrl = ImageUtils.createVersionedImageUrl(getActivity(), data.getMeetTheTeamImage(), "224x120");

            HashMap<String, ImageUtils.ImageMetaData> backgroundImages = ImageUtils.parseImageMetaDataList(data.getBackgroundImage());
            String backgroundLarge = ImageUtils.createVersionedImageUrl(getActivity(), backgroundImages.get("expert-background-large"), "1242x1440");
            backgroundSmall = ImageUtils.createVersionedImageUrl(getActivity(), backgroundImages.get("expert-background-small"), "750x320");


            if (background != null) {
                Picasso.get().load(backgroundLarge).into(background);
            }

            Picasso.get().load(expertCurrentUrl).into(imgExpertLatest);
            Picasso.get().load(teamUrl).into(imgExpertTeam);


        } catch (Exception e) {
            Timber.d(e, "Can't load expert images");

        }
    }


    class ExpertCursorLoaderCallback implements LoaderManager.LoaderCallbacks<AskTheExpertJson> {

        @Override
        public Loader<AskTheExpertJson> onCreateLoader(int id, Bundle args) {
            // Queries the feed's content URI and converts the cursor into one AskTheExpertJson
            // through WRAP_CURSOR.
            return CursorLoaderBuilder.forUri(AskTheExpertJson.Db.CONTENT_URI).transform(AskTheExpertJson.WRAP_CURSOR).build(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<AskTheExpertJson> loader, AskTheExpertJson data) {

            // Empty JSON, for example before the first sync finishes, leaves expertData and the
            // views as they were.
            if (!TextUtils.isEmpty(data.getJson())) {
                expertData = data;
                setupViews();
            }
        }

        /**
         * Nothing here holds the cursor or the loader's result, so a reset needs no cleanup.
         */
        @Override
        public void onLoaderReset(Loader<AskTheExpertJson> loader) {
        }

    }

}
