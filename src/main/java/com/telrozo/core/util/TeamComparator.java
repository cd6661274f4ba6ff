package com.telrozo.core.util;

import com.telrozo.core.data.Team;

import java.util.Comparator;

/** Orders teams by name, ignoring case; unknown (null) teams and names go last. */
public class TeamComparator implements Comparator<Team> {

    @Override
    public int compare(Team a, Team b) {
        String nameA = a == null ? null : a.getName();
        String nameB = b == null ? null : b.getName();
        if (nameA == null || nameB == null) {
            return nameA == null ? (nameB == null ? 0 : 1) : -1;
        }
        return nameA.compareToIgnoreCase(nameB);
    }
}
