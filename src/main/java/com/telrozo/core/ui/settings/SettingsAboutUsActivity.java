/*
 * Shows the about and legal screen: it sets two section headers and two link labels, then routes
 * clicks on the terms, policy and two social buttons through one onClick to browser VIEW intents.
 * Terms and policy openers are static so other activities can launch them. On tablets the legal
 * panel is hidden.
 */
package com.telrozo.core.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.ui.BaseActivity;

public class SettingsAboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ButterKnife fills these fields in onCreate, after setContentView and before setupViews reads
     * them.
     */
    @BindView(R.id.about_header)
    View headerAbout;
    @BindView(R.id.legal_header)
    View headerLegal;
    @BindView(R.id.btn_facebook)
    View btnFacebook;
    @BindView(R.id.btn_twitter)
    View btnTwitter;
    @BindView(R.id.settings_terms)
    View settingsTerms;
    @BindView(R.id.settings_policy)
    View settingsPolicy;
    @BindView(R.id.legal_panel)
    View legalPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_settings_about);

        ButterKnife.bind(this);

        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackFBScreen(this, "Settings AboutUs");
            AnalyticsBuilder.trackFBScreenViewEvent("Settings AboutUs");
        }

        setupActionBarToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_settings_about);

        setupViews();
    }

    /**
     * Each bound view must contain a child with id text, which receives the string resource.
     */
    private void setupTextView(View parent, int res) {
        TextView actionTextView = parent.findViewById(R.id.text);
        actionTextView.setText(res);
    }

    @Override
    public void onClick(View v) {
        // Only the four views given this listener in setupViews reach the switch; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_facebook:
                startFacebook();
                break;

            case R.id.btn_twitter:
                startTwitter();
                break;

            case R.id.settings_terms:
                startTerms(this);
                break;

            case R.id.settings_policy:
                startPolicy(this);
                break;
        }
    }

    private void startTwitter() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_url))));
    }

    private void startFacebook() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url))));
    }

    /**
     * The terms address is the base_url_string resource with "webviews/terms/" appended, so the
     * resource must end with a slash.
     */
    public static void startTerms(Activity context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.base_url_string) + "webviews/terms/"));
        context.startActivity(intent);
    }

    /**
     * The policy address comes straight from the privacy_policy_url resource.
     */
    public static void startPolicy(Activity context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.privacy_policy_url)));
        context.startActivity(intent);
    }

    private void setupViews() {
        setupTextView(headerAbout, R.string.about_title);
        setupTextView(headerLegal, R.string.about_legal);
        setupTextView(settingsPolicy, R.string.privacy_policy);
        setupTextView(settingsTerms, R.string.terms);

        settingsPolicy.setOnClickListener(this);
        settingsTerms.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);

        // The tablet boolean resource decides whether the legal panel is shown; when true it is
        // hidden, though its rows still get text and listeners.
        if (getResources().getBoolean(R.bool.tablet)) {
            legalPanel.setVisibility(View.GONE);
        }
    }

}
