package com.telrozo.core.util;

import android.content.Context;
import android.content.Intent;

import com.telrozo.core.ui.team.TeamActivity;

public class NavigationUtil {

    /**
     * Opens the team screen for the team id, which TeamActivity reads from the "MyTeam" extra.
     * fromLocation names the screen the user came from ("from_location").
     */
    public static void startTeamActivity(Context context, String teamId, String fromLocation) {
        Intent intent = new Intent(context, TeamActivity.class);
        intent.putExtra("MyTeam", teamId);
        intent.putExtra("from_location", fromLocation);
        context.startActivity(intent);
    }
}
