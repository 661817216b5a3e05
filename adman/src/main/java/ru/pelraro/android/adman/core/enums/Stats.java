/*
 * Event names for playback-start and click statistics.
 */
package ru.pelraro.android.adman.core.enums;

public interface Stats {

    public static final String PLAYBACK_STARTED = "playbackStarted";
    public static final String CLICK = "click";

}
