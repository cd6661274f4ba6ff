/*
 * Pages through an expert's answered questions, one question group at a time. onCreate reads the
 * data, colors and starting question from the intent and restores the week and page from saved
 * state. It then loads the question groups into the action bar's list navigation. Each selection
 * goes through changeWeek and rebuilds the pager for that group's questions and expert. The
 * simulation flag is raised just before the saved week is selected, so that selection keeps the
 * restored page while later ones reset it. Tablets show a banner and an expert header, while
 * phones show scrollable tabs.
 */
package com.telrozo.core.ui.askexpert;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.AskTheExpertJson;
import com.telrozo.core.data.response.AskTheExpertResponse;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import rugby.league.live.R;

import timber.log.Timber;

public class ExpertAnswersActivity extends BaseActivity {

    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.tabs) TabLayout tabLayout;

    @Nullable @BindView(R.id.img_banner)
    ImageView imgBanner;
    @Nullable @BindView(R.id.img_expert)
    ImageView imgExpert;
    @BindView(R.id.txt_expert_name) TextView txtExpertName;

    /**
     * Parcelled from the "ask_the_expert" extra and read by the spinner, setupViewPager and
     * setupBannerImage.
     */
    private AskTheExpertJson data;
    private ExpertAnswersPagerAdapter pagerAdapter;
    private ArrayAdapter<AskTheExpertResponse.QuestionGroup> groupAdapter;

    /**
     * weekIndex is the selected group position. pageIndex is the page to restore, or -1 for the
     * default. questionIndex is the intent's question number counted from the end of the group, or
     * -1 when unused.
     */
    private int weekIndex = -1;
    private int pageIndex = -1;
    private boolean simulation = false;
    private int questionIndex = -1;
    private String sponsorColor;
    private String backgroundUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_expert_answers);
        ButterKnife.bind(this);


        // Screen tracking runs only on first creation, not on recreation after a configuration
        // change.
        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Ask The Experts/Answers");
        }

        data = getIntent().getParcelableExtra("ask_the_expert");
        // A recreated activity keeps its saved page instead of the intent's question.
        questionIndex = savedInstanceState == null ? getIntent().getIntExtra("question_number", -1) : -1;
        sponsorColor = getIntent().getStringExtra("sponsor_color");
        backgroundUrl = getIntent().getStringExtra("background_url");
        isTablet = getResources().getBoolean(R.bool.tablet);

        // On a fresh start the first group is selected and the pager falls back to its default
        // page.
        pageIndex = savedInstanceState != null ? savedInstanceState.getInt("pager_position") : -1;
        weekIndex = savedInstanceState != null ? savedInstanceState.getInt("week_index") : 0;

        setupActionBarToolbar();
        setupActionBarBackground();
        setupSpinnerAdapter(data.getAskTheExpert().getQuestionGroupList());

        // Raised right before the selection, so the changeWeek call it leads to keeps the restored
        // pageIndex; changeWeek then clears the flag.
        simulation = true;
        getSupportActionBar().setSelectedNavigationItem(weekIndex);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("week_index", weekIndex);
        // This is the pageIndex that onCreate restores on recreation.
        outState.putInt("pager_position", pager.getCurrentItem());
    }

    @Override
    protected void setupActionBarToolbar() {
        super.setupActionBarToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // List navigation turns the action bar into a group dropdown, and the title is cleared.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setTitle("");
    }

    private void setupSpinnerAdapter(ArrayList<AskTheExpertResponse.QuestionGroup> questionGroups) {
        groupAdapter = new ArrayAdapter<>(getSupportActionBar().getThemedContext(), android.R.layout.simple_spinner_item, android.R.id.text1);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // ArrayAdapter shows each group's toString in text1.
        groupAdapter.addAll(questionGroups);

        getSupportActionBar().setListNavigationCallbacks(groupAdapter, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int position, long id) {
                changeWeek(position);
                return true;
            }
        });
   }

    /**
     * A user-driven week change resets pageIndex to -1, so the new group opens on its default
     * page. Only a selection made while simulation is true keeps the restored page.
     */
    private void changeWeek(int position) {
        weekIndex = position;
        if (!simulation) {
            pageIndex = -1;
        }
        simulation = false;
        setupViewPager(groupAdapter.getItem(position));
    }

    private void setupActionBarBackground() {
        try {
            // A missing or unparseable "background_color" extra is logged, and the default bar and
            // tab colors stay.
            int color = Color.parseColor(getIntent().getStringExtra("background_color"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            tabLayout.setBackgroundColor(color);
        } catch (Exception e) {
            Timber.e(e, "Error setting background color");
        }

    }

    private void setupViewPager(AskTheExpertResponse.QuestionGroup group) {

        // The group carries only an expert id, which is resolved against the full data here.
        AskTheExpertResponse.Expert expert = data.getAskTheExpert().getExpert(group.getExpertId());
        pagerAdapter = new ExpertAnswersPagerAdapter(getFragmentManager(), group.getQuestions(), expert, isTablet, sponsorColor, backgroundUrl);
        pager.setAdapter(pagerAdapter);

        // For -1 the group's last question page is shown.
        pager.setCurrentItem(pageIndex == -1 ? pagerAdapter.getCount() - 1 : pageIndex);
        setupHeader(expert);


        if (questionIndex != -1) {
            // The question number counts back from the end: with 6 questions, number 1 opens page
            // 5 and number 6 opens page 0.
            pager.setCurrentItem(pagerAdapter.getCount() - questionIndex);
        }

        // Cleared so that later week changes ignore the intent's starting question.
        questionIndex = -1;

    }

    /**
     * Set in onCreate before the first setupViewPager call, which passes it to the adapter and to
     * setupHeader.
     */
    private boolean isTablet = false;

    private void setupHeader(AskTheExpertResponse.Expert expert) {
        if (isTablet) {
            // On tablets the tabs are hidden, and the banner and expert header take their place.
            tabLayout.setVisibility(View.GONE);
            setupBannerImage();
            setupExpertViews(expert);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // The tab labels come from the adapter's getPageTitle.
            tabLayout.setupWithViewPager(pager);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the 350x460 headshot from the "expert-headshot" metadata entry and sets the name. A
     * failure is logged at debug level and leaves the rest of the screen unchanged.
     */
    private void setupExpertViews(AskTheExpertResponse.Expert expert) {
        try {
            HashMap imageMetadatas = ImageUtils.parseImageMetaDataList(expert.getImage());
            ImageUtils.ImageMetaData metaData = (ImageUtils.ImageMetaData) imageMetadatas.get("expert-headshot");
            String expertImageUrl = ImageUtils.createVersionedImageUrl(this, metaData, "350x460");
            Picasso.get().load(expertImageUrl).into(imgExpert);
            txtExpertName.setText(expert.getName());
        } catch (Exception e) {
            Timber.d(e, "Can't load expert images");
        }
    }

    private void setupBannerImage() {
        // The banner is requested at 1242x480 into the tablet-only banner view.
        String bannerUrl = ImageUtils.createVersionedImageUrl(this, data.getAskTheExpert().getBannerImage(), "1242x480");
        Picasso.get().load(bannerUrl).into(imgBanner);
    }
}
