package com.telrozo.core.ui.player;

/**
 * A screen in a team's colours: the team id, and the jumper text colour ("#RRGGBB", null when not
 * given).
 */
public interface TeamColorContainer {

    String getTeamId();

    String getJumperTextColor();
}
