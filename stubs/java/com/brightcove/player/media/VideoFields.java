/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project:
 * the names of the video fields a media Catalog lookup asks for.
 */
package com.brightcove.player.media;

public class VideoFields {

    public static final String[] DEFAULT_FIELDS = {"id", "name", "videoStillURL", "length", "HLSURL", "renditions"};
}
