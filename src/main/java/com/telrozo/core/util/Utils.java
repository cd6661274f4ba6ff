package com.telrozo.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import com.telrozo.core.SMApplicationCore;

import java.text.Normalizer;
import java.util.Collection;
import java.util.List;

public class Utils {

    /** Restriction type that hides the item in the listed regions; any other type shows it only there. */
    private static final String REGION_TYPE_EXCLUDE = "exclude";

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Checks a region restriction against the user's state stored by SettingsManager. No type or
     * no regions means no restriction. With an unknown state the result is displayIfRegionUnknown.
     * Type "exclude" allows every state but the listed ones; any other type (e.g. "include")
     * allows only the listed ones. States compare case-insensitively.
     */
    public static boolean checkIsRegionAllowed(String type, List<String> regions, boolean displayIfRegionUnknown) {
        if (TextUtils.isEmpty(type) || isEmpty(regions)) {
            return true;
        }
        String state = SettingsManager.getState(SMApplicationCore.getInstance());
        if (TextUtils.isEmpty(state)) {
            return displayIfRegionUnknown;
        }
        boolean listed = false;
        for (String region : regions) {
            if (state.equalsIgnoreCase(region)) {
                listed = true;
                break;
            }
        }
        return REGION_TYPE_EXCLUDE.equalsIgnoreCase(type) != listed;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text between the first "(" and the following ")", e.g. "(3)" gives "3". Text without
     * parentheses is returned as it is.
     */
    public static String getStringWithinParentheses(String text) {
        if (text == null) {
            return null;
        }
        int start = text.indexOf('(');
        int end = start < 0 ? -1 : text.indexOf(')', start + 1);
        if (start < 0 || end < 0) {
            return text;
        }
        return text.substring(start + 1, end);
    }

    /** Removes accents, so "Lešić" matches a search for "lesic". */
    public static String flattenToASCII(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
