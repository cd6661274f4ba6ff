package com.telrozo.core.ui.tips;

import android.content.Context;

import com.telrozo.core.data.Match;
import com.telrozo.core.util.SettingsManager;

import java.util.HashMap;

/**
 * The user's tips, kept on the device through SettingsManager: the side tipped for each match
 * (keyed by match id) and the correct-tip count of each competition. The fuller form of
 * UserMatchTipsSelection, which kept the tips in memory only.
 */
public class UserSelectionTip {

    public enum UserSelection {
        Undefined,
        Home, Away
    }

    /**
     * Stores the tip for the match; a later tip for the same match replaces the earlier one.
     * count is the competition's correct-tip count after this tip, which the screen stores
     * through manageTipsCount.
     */
    public static void manageTips(Context ctx, Match match, boolean isHome, int count) {
        HashMap<String, UserSelection> selectionMap = SettingsManager.getUserTipSelection(ctx);
        selectionMap.put(match.getId(), isHome ? UserSelection.Home : UserSelection.Away);
        SettingsManager.setUserTipSelection(ctx, selectionMap);
    }

    /** Stores the competition's correct-tip count. */
    public static void manageTipsCount(Context ctx, String competitionId, int count) {
        HashMap<String, Integer> counts = SettingsManager.getUserTipCount(ctx);
        counts.put(competitionId, count);
        SettingsManager.setUserTipCount(ctx, counts);
    }
}
