/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project.
 */
package com.brightcove.player.util;

import java.util.List;

public class StringUtil {

    public static String join(List<String> parts, String separator) {
        return String.join(separator, parts);
    }
}
