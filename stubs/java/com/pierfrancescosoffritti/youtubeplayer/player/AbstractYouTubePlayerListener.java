// Stand-in for the YouTube player library (android-youtube-player): a player's listener;
// override what you need.
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener {
    /** Called once the player can take cueVideo / loadVideo. */
    public void onReady() {
    }
}
