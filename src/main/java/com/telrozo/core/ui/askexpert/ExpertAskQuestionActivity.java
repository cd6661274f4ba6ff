/*
 * Shows a form for asking one expert a question, passes the entered fields to
 * ExpertAskQuestionService and waits for the result over the default EventBus. onCreate reads the
 * feed, the chosen expert and a background URL from the launching intent, and setupViews then
 * loads the headshot, name, background and banner with Picasso; the action bar colour comes from a
 * fourth extra. Tapping the submit menu item reads four text fields plus an expert id, and
 * startRemoteFetch starts the service unless sentRequest is already set. The two subscriber
 * methods run on the main thread, clear that flag, and either close the screen after one second or
 * report the failure.
 */
package com.telrozo.core.ui.askexpert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.AskTheExpertJson;
import com.telrozo.core.data.response.AskTheExpertResponse;
import com.telrozo.core.event.ExpertAskQuestionFailedEvent;
import com.telrozo.core.event.ExpertAskQuestionSubmitEvent;
import com.telrozo.core.service.ExpertAskQuestionService;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.util.ImageUtils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rugby.league.live.R;

import timber.log.Timber;

@SuppressWarnings("ConstantConditions")
public class ExpertAskQuestionActivity extends BaseActivity {

    /**
     * Feed from the "ask_the_expert" extra; setupViews draws nothing when this or its inner
     * content is null.
     */
    private AskTheExpertJson askTheExpertJson;
    /**
     * Expert the question is for; when null the name shows "Unknown" and the submitted id stays
     * "0".
     */
    private AskTheExpertResponse.Expert nextExpert;
    private String backgroundUrl;

    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.txt_expert_name)
    TextView txtName;

    @BindView(R.id.img_banner)
    ImageView imgBanner;
    @BindView(R.id.img_expert)
    ImageView imgExpert;

    /**
     * Last toast shown, kept so makeToast and onPause can cancel it before a new one appears or
     * the screen leaves.
     */
    private Toast toast;

    /**
     * Set once a request goes to the service and cleared by either result event, so repeated taps
     * during one submission only show "Already Submitted".
     */
    private boolean sentRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_expert_ask_question);


        ButterKnife.bind(this);

        // A null bundle means a first creation, so recreating the screen after a configuration
        // change does not track the screen again.
        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Ask The Experts/Ask Question");
        }

        setupActionBarToolbar();
        setupActionBarBackground();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.ask_the_expert);

        askTheExpertJson = getIntent().getParcelableExtra("ask_the_expert");
        nextExpert = getIntent().getParcelableExtra("expert");
        backgroundUrl = getIntent().getStringExtra("background_url");

        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the result handlers below receive events
        // only while this screen is in the foreground.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onPause() {
        if (toast != null) {
            toast.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private void setupActionBarBackground() {
        // The "background_color" extra must be a string that Color.parseColor accepts, such as
        // "#1c1c1c".
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getIntent().getStringExtra("background_color"))));
    }

    private void setupViews() {
        if (askTheExpertJson != null && askTheExpertJson.getAskTheExpert() != null) {
            // Load next expert headshot and name
            if (nextExpert != null) {
                try {
                    // Takes the "expert-headshot" entry from the parsed image metadata at 350x460;
                    // any exception while parsing or building the URL is logged, and the headshot
                    // stays empty while the name is still set.
                    String expertUrl = ImageUtils.createVersionedImageUrl(this, ImageUtils.parseImageMetaDataList(nextExpert.getImage()).get("expert-headshot"), "350x460");
                    Picasso.get().load(expertUrl).into(imgExpert);

                } catch (Exception e) {
                    Timber.d(e, "Can't load expert images");
                }
                txtName.setText(nextExpert.getName());

            } else {
                txtName.setText("Unknown");
            }
            if (background != null) {
                Picasso.get().load(backgroundUrl).into(background);
            }
            // The banner is always requested at 1242x480, whichever expert is shown.
            setupBanner(askTheExpertJson.getAskTheExpert().getBannerImage());
        }

    }

    private void setupBanner(String bannerImage) {
        String url = ImageUtils.createVersionedImageUrl(this, bannerImage, "1242x480");
        Picasso.get().load(url).into(imgBanner);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ask_question, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            onClickSubmitQuestion();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onClickSubmitQuestion() {
        String name = ((EditText) findViewById(R.id.enter_name)).getText().toString();
        String email = ((EditText) findViewById(R.id.enter_email)).getText().toString();
        String location = ((EditText) findViewById(R.id.enter_loaction)).getText().toString();
        String question = ((EditText) findViewById(R.id.enter_question)).getText().toString();
        // The expert's numeric id is sent as a string, and "0" stands for no expert.
        String expertId = "0";

        if (nextExpert != null) {
            expertId = "" + nextExpert.getExpertID();
        }
        startRemoteFetch(name, email, location, question, expertId);
    }

    private void startRemoteFetch(String name, String email, String location, String question, String expertId) {

        // Stops a second service start while the first is still pending; the user only sees a
        // toast.
        if (sentRequest) {
            makeToast("Already Submitted");
            return;
        }

        Intent intent = new Intent(this, ExpertAskQuestionService.class);
        intent.putExtra("expert_name", name);
        intent.putExtra("expert_email", email);
        intent.putExtra("expert_location", location);
        intent.putExtra("expert_question", question);
        intent.putExtra("expert_id", expertId);

        // This screen learns the outcome only through the two subscriber methods below, which
        // reset sentRequest.
        startService(intent);
        makeToast("Submitting");

        // Set after the service is started, so every path that reaches this line leaves the guard
        // on until a result event arrives.
        sentRequest = true;

    }

    public void makeToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        Context context = getApplicationContext();
        int duration = Toast.LENGTH_SHORT;

        // Uses the application context, so the toast does not hold a reference to this activity.
        toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    /**
     * On success the guard is cleared, and finish runs on a separate thread after a one-second
     * sleep, which gives the success toast time to appear before the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpertAskQuestionSubmitEvent(ExpertAskQuestionSubmitEvent event) {
        makeToast("Submission Successfull");

        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    finish();
                } catch (Exception e) {
                    Timber.e(e, "");
                }
            }
        };
        sentRequest = false;
        thread.start();

    }
    /**
     * On failure the screen stays open with its fields intact, and clearing the guard lets the
     * user submit the same form again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpertAskQuestionFailedEvent(ExpertAskQuestionFailedEvent event) {
        makeToast("Submission Failed");
        sentRequest = false;

    }



}
