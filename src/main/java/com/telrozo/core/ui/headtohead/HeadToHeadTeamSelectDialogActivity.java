/*
 * A deprecated dialog-style activity that lets the user pick one team from the "teams" list in the
 * intent and returns that choice. setupViews sorts the teams by name and fills the ListView with
 * rows showing the team image, name and a button. Tapping a row's button puts the team id into a
 * result intent, under the key given by the "team_tag" extra. It then sets RESULT_OK and finishes.
 * The caller can use that key to tell which of its team slots asked for the choice.
 */
package com.telrozo.core.ui.headtohead;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrozo.core.data.Team;
import com.telrozo.core.image.TeamImageManager2;
import com.telrozo.core.ui.BaseNoActionBarActivity;
import com.telrozo.core.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rugby.league.live.R;

@Deprecated
public class HeadToHeadTeamSelectDialogActivity extends BaseNoActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Removes activity background.

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.sm_head_to_head_team_select_dialog);

        setupViews();
    }

    private void setupViews() {

        // When Utils.isEmpty holds for this list, the ListView gets no adapter and shows nothing.
        ArrayList<Team> teams = getIntent().getParcelableArrayListExtra("teams");

        if (!Utils.isEmpty(teams)) {

            // String.compareTo is case-sensitive, so "Zebras" sorts before "apples", and a team
            // with a null name makes the sort throw.
            Collections.sort(teams, new Comparator<Team>() {

                public int compare(Team left, Team right) {

                    return left.getName().compareTo(right.getName());
                }
            });

            ListView lv = findViewById(android.R.id.list);

            ArrayAdapter<Team> teamArrayAdapter = new ArrayAdapter<Team>(this,
                    R.layout.sm_head_to_head_team_select_item,
                    teams) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // Recycled rows are reused as they are; a new row is inflated only when none
                    // is offered.
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.sm_head_to_head_team_select_item,
                                parent,
                                false);
                    }

                    Team team = getItem(position);

                    ImageView img = convertView.findViewById(com.facebook.R.id.icon);

                    // The team id must parse as an int, otherwise this throws
                    // NumberFormatException while the row is built.
                    TeamImageManager2.getInstance().loadMedium(img, Integer.parseInt(team.getId()));

                    img.setTag(team.getId());

                    View btn = convertView.findViewById(com.facebook.R.id.button);

                    // The id travels to the click listener in the button's tag, and the listener
                    // reads it back as a String.
                    btn.setTag(team.getId());

                    btn.setOnClickListener(new OnClickHeadToHeadTeamSelectListener());

                    TextView tv = convertView.findViewById(com.facebook.R.id.text);

                    tv.setText(team.getName());

                    return convertView;
                }
            };

            lv.setAdapter(teamArrayAdapter);
        }
    }

    public class OnClickHeadToHeadTeamSelectListener implements View.OnClickListener {

        public void onClick(View vw) {

            String teamId = (String) vw.getTag();

            // We need to know which team requested the view

            String teamTag = getIntent().getExtras().getString("team_tag");

            Intent returnIntent = new Intent();

            returnIntent.putExtra(teamTag, teamId);

            // After finish, the caller receives RESULT_OK and this intent in its result callback.
            setResult(RESULT_OK, returnIntent);

            finish();
        }
    }
}
