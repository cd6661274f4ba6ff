/*
 * Builds the push-notification settings screen from the settings object passed in the launch
 * intent, adding one header per channel group and one row per channel. A plain channel row toggles
 * its topic subscription directly. A team-specific channel instead gets a panel, built upfront,
 * that lists primary teams, each toggling a topic named channel, "-", team id. subscribe and
 * unSubscribe keep Firebase topics and the list stored by SettingsManager in step, and every
 * checkbox state is read from that stored list. Back and Up close an open panel before leaving the
 * screen.
 */
package com.telrozo.core.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.SettingsJson;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.image.TeamImageManager2;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.util.SettingsManager;
import com.telrozo.core.util.TeamComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class PushNotificationsActivity extends BaseActivity {
    /**
     * Read from the "settings" intent extra in onCreate; setUpMenu and both click handlers
     * dereference it, so the extra must be present.
     */
    private SettingsJson settingsJsonData;
    private LinearLayout pushContainer;
    /**
     * Team panels keyed by channel index, "-", section index, so the channel in section 1 at index
     * 2 maps to "2-1".
     */
    private HashMap<String, View> dialogIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.sm_settings_push_notifications);
        // A non-null bundle means the activity is being recreated, so the screen view is tracked
        // only on first creation.
        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Settings/Push Notifications");
            SMApplicationCore.getInstance().trackFBScreen(this, "Settings/Push Notifications");
            AnalyticsBuilder.trackFBScreenViewEvent("Settings/Push Notifications");
        }
        settingsJsonData = getIntent().getParcelableExtra("settings");
        setupActionBarToolbar();
        getSupportActionBar().setTitle(getString(R.string.settings_push_notifications));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUpMenu(getLayoutInflater());
    }

    @Override
    public void onBackPressed() {
        // dismissDialog returns true only if a team panel was visible; in that case back closes
        // the panel and restores the channel list and title instead of finishing.
        if (dismissDialog() == false) {
            super.onBackPressed();
        } else {
            if (pushContainer != null) {
                if (pushContainer.getVisibility() == View.GONE) {
                    pushContainer.setVisibility(View.VISIBLE);
                }
            }
            getSupportActionBar().setTitle(getString(R.string.settings_push_notifications));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpMenu(LayoutInflater inflater) {
        // The map is cleared so that only panels registered by this pass remain.
        if (dialogIds == null) {
            dialogIds = new HashMap<>();
        }
        dialogIds.clear();

        List<SettingsResponse.PushChannelGroup> sectionList = settingsJsonData.getSettings().getPushNotifications().getGroupList();
        pushContainer = findViewById(R.id.container);
        // Sections and channels are added in list order, so view order matches the indexes stored
        // in the tags below.
        for (int sectionIndex = 0; sectionIndex < sectionList.size(); ++sectionIndex) {
            List<SettingsResponse.PushChannel> channels = sectionList.get(sectionIndex).getChannelsList();
            // Add Header
            String groupChannelTitle = sectionList.get(sectionIndex).getTitle();
            View headerView = inflater.inflate(R.layout.section_header_xlarge, null);
            TextView headerTitle = headerView.findViewById(R.id.text_title);
            headerTitle.setText(groupChannelTitle.toUpperCase());
            pushContainer.addView(headerView);
            // Add items
            for (int channelIndex = 0; channelIndex < channels.size(); ++channelIndex) {
                SettingsResponse.PushChannel groupChannel = channels.get(channelIndex);
                View channelView = inflater.inflate(R.layout.sm_settings_push_notification_channel_item, null);
                channelView.findViewById(R.id.title_box).setOnClickListener(new OnSelectPushNotificationChannel());

                TextView channelTextView = channelView.findViewById(R.id.label);
                channelTextView.setText(groupChannel.getLabel());

                TextView descriptionTextView = channelView.findViewById(R.id.description);
                descriptionTextView.setText(groupChannel.getDescription());
                // An empty or null description hides the view, leaving only the label in the row.
                if (groupChannel.getDescription() == null || groupChannel.getDescription().equalsIgnoreCase("")) {
                    descriptionTextView.setVisibility(View.GONE);
                }
                // These tags let OnSelectPushNotificationChannel find the channel again: the third
                // channel of the second group gets label tag 2 and description tag 1.
                channelTextView.setTag(channelIndex);
                descriptionTextView.setTag(sectionIndex);
                CheckBox box = channelView.findViewById(R.id.check_box);
                // Team-specific rows have no checkbox of their own; their subscriptions live in
                // the panel built by setUpDialog.
                if (groupChannel.isTeamSpecific() == true) {
                    System.out.println("Added Team Specific");
                    box.setVisibility(View.GONE);
                    setUpDialog(groupChannel, channelIndex, sectionIndex, inflater);
                } else {
                    System.out.println("Added Non Team Specific");
                    // getCurrentSubscriptions rereads the stored list on every call, so each row
                    // reflects the saved state.
                    if (getCurrentSubscriptions().contains(groupChannel.getChannel())) {
                        box.setChecked(true);
                    } else {
                        box.setChecked(false);
                    }
                }
                pushContainer.addView(channelView);
            }
        }
    }

    /**
     * channelIndex is the channel's index within its section. All panels share dialog_container, and
     * each one is registered in dialogIds so it can be shown or hidden.
     */
    private void setUpDialog(SettingsResponse.PushChannel channel, int channelIndex, int sectionIndex, LayoutInflater inflater) {
        ArrayList<Integer> channelTeams = channel.getTeams();
        RelativeLayout dialogContainer = findViewById(R.id.dialog_container);
        View dialogParent = inflater.inflate(R.layout.sm_settings_dialog_menu, null);
        dialogContainer.addView(dialogParent);
        LinearLayout container = dialogParent.findViewById(R.id.container);
        // The key must use the same order, channel then section, that
        // OnSelectPushNotificationChannel uses to look the panel up.
        dialogIds.put(channelIndex + "-" + sectionIndex, dialogParent);
        List<Team> teams = new ArrayList<>();
        for (Integer id : channelTeams) {
            // getTeamById may return null here; the loop below skips such entries.
            teams.add(SMApplicationCore.getInstance().getTeamById(String.valueOf(id)));
        }
        Collections.sort(teams, new TeamComparator());
        for (Team team : teams) {
            if (team == null) continue;
            if (team.isPrimaryTeam() == true) {    // Only show primary teams
                RelativeLayout categoryItem = (RelativeLayout) inflater.inflate(R.layout.sm_settings_menu_team_notifications_item, null);
                TextView actionTextView = categoryItem.findViewById(R.id.text);
                actionTextView.setText(team.getName());
                container.addView(categoryItem);
                // This String tag is replaced at the end of the block by an Integer, which the
                // click handler casts.
                categoryItem.setTag(team.getId());
                categoryItem.setOnClickListener(new OnSelectTeamPushNotificationChannel());
                ImageView teamImage = categoryItem.findViewById(R.id.icon);
                // The channel index is carried on the icon and the section index on the checkbox,
                // so OnSelectTeamPushNotificationChannel can resolve the channel from the clicked
                // row.
                teamImage.setTag(channelIndex);
                CheckBox box = categoryItem.findViewById(R.id.check_box);
                box.setTag(sectionIndex);
                // Team topics are named channel, "-", parsed team id, so channel "news" and team
                // id "14" give "news-14".
                if (getCurrentSubscriptions().contains(channel.getChannel() + "-" + Integer.parseInt(team.getId()))) {
                    box.setChecked(true);
                } else {
                    box.setChecked(false);
                }
                TeamImageManager2.getInstance().loadMedium(teamImage, Integer.parseInt(team.getId()));
                categoryItem.setTag(Integer.parseInt(team.getId()));
            }
        }
    }

    /**
     * Drops the topic from Firebase and from the stored list, then logs an unsubscribe event.
     * remove deletes one occurrence; subscribe never stores a duplicate, so that one is the only
     * copy.
     */
    public static void unSubscribe(Context context, String channel) {
        Timber.d("@99@ unSubscribe " + channel);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(channel);
        ArrayList<String> channelSubscriptions = SettingsManager.getChannelSubscriptions(context);
        channelSubscriptions.remove(channel);
        // The stored list is cleared and then rewritten with the list that no longer holds the
        // channel.
        SettingsManager.clearChannelSubscriptions(context);
        SettingsManager.setChannelSubscriptions(context, channelSubscriptions);

        Bundle params = new Bundle();
        params.putString(AnalyticsBuilder.smParam_channel, channel);
        SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_notification_unsubscribe, params);
    }


    /**
     * Firebase subscription and the analytics event happen on every call, but the channel is
     * stored only if absent, so repeated calls add no duplicates.
     */
    public static void subscribe(Context context, String channel) {
        Timber.d("@99@ subscribe " + channel);
        FirebaseMessaging.getInstance().subscribeToTopic(channel);
        ArrayList<String> channelSubscriptions = SettingsManager.getChannelSubscriptions(context);
        if (!channelSubscriptions.contains(channel)) {
            channelSubscriptions.add(channel);
            SettingsManager.setChannelSubscriptions(context, channelSubscriptions);
        }

        Bundle params = new Bundle();
        params.putString(AnalyticsBuilder.smParam_channel, channel);
        SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_notification_subscribe, params);
    }

    /***
     * Gets the current channel subscriptions. Team specific subscriptions are
     * stored as the channel, then "-", then the team id.
     *
     * @return  A set of subscribed channel strings
     */
    public Set<String> getCurrentSubscriptions() {
        // A null list from SettingsManager yields an empty set, so every box starts unchecked.
        ArrayList<String> subscriptions = SettingsManager.getChannelSubscriptions(this);
        if (subscriptions != null) {
            return new HashSet<String>(subscriptions);
        } else {
            return new HashSet<>();
        }
    }

    /**
     * Hides the shared panel container unconditionally, then hides every visible panel and returns
     * true if at least one was visible.
     */
    public boolean dismissDialog() {
        View dialogContainer = findViewById(R.id.dialog_container);
        if (dialogContainer != null) {
            dialogContainer.setVisibility(View.GONE);
        }
        boolean result = false;
        Iterator<View> values = dialogIds.values().iterator();
        while (values.hasNext()) {
            View dialog = values.next();
            if (dialog.getVisibility() == View.VISIBLE) {
                dialog.setVisibility(View.GONE);
                result = true;
            }
        }
        return result;
    }

    /**
     * Handles a team row tap by rebuilding the topic name from the row's tags.
     */
    public class OnSelectTeamPushNotificationChannel implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ImageView icon = v.findViewById(R.id.icon);
            CheckBox box = v.findViewById(R.id.check_box);
            int channelIndex = (Integer) icon.getTag();
            int sectionId = (Integer) box.getTag();
            int teamId = (Integer) v.getTag();
            SettingsResponse.PushChannelGroup section = settingsJsonData.getSettings().getPushNotifications().getGroupList().get(sectionId);
            SettingsResponse.PushChannel channel = section.getChannelsList().get(channelIndex);

            // The toggle follows the stored subscriptions, not the checkbox state, and the
            // checkbox is then set to match.
            if (getCurrentSubscriptions().contains(channel.getChannel() + "-" + teamId) == true) {
                unSubscribe(getApplicationContext(), channel.getChannel() + "-" + teamId);
                box.setChecked(false);
            } else {
                subscribe(getApplicationContext(), channel.getChannel() + "-" + teamId);
                box.setChecked(true);
            }
        }
    }

    /**
     * Handles a channel row tap, with v being the row's title box.
     */
    public class OnSelectPushNotificationChannel implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView text = v.findViewById(R.id.label);
            TextView description = v.findViewById(R.id.description);
            int sectionId = (Integer) description.getTag();
            int channelIndex = (Integer) text.getTag();
            SettingsResponse.PushChannelGroup section = settingsJsonData.getSettings().getPushNotifications().getGroupList().get(sectionId);
            SettingsResponse.PushChannel channel = section.getChannelsList().get(channelIndex);
            // For a team-specific channel the list is hidden, the title shows the channel label,
            // and the container and matching panel are shown; onBackPressed reverses these steps.
            if (channel.isTeamSpecific() == true) {
                if (pushContainer != null) {
                    pushContainer.setVisibility(View.GONE);
                }
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(channel.getLabel());
                }
                View dialog = dialogIds.get(channelIndex + "-" + sectionId);
                View dialogContainer = findViewById(R.id.dialog_container);
                if (dialogContainer != null) {
                    dialogContainer.setVisibility(View.VISIBLE);
                }
                if (dialog != null) {
                    dialog.setVisibility(View.VISIBLE);
                }
            } else {
                CheckBox box = v.findViewById(R.id.check_box);
                if (getCurrentSubscriptions().contains(channel.getChannel())) {
                    unSubscribe(getApplicationContext(), channel.getChannel());
                    box.setChecked(false);
                } else {
                    subscribe(getApplicationContext(), channel.getChannel());
                    box.setChecked(true);
                }
            }
        }
    }
}
