// Stand-in for the YouTube player library (android-youtube-player). It plays nothing: it
// shows the id of the video cued or loaded on its YouTubePlayerView.
package com.pierfrancescosoffritti.youtubeplayer.player;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {

    private final YouTubePlayerView view;
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private boolean ready;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    /** A listener added once the player is ready is told onReady() at once. */
    public void addListener(AbstractYouTubePlayerListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (ready) {
            listener.onReady();
        }
    }

    public void cueVideo(String videoId, float startSeconds) {
        view.show(videoId);
    }

    public void loadVideo(String videoId, float startSeconds) {
        view.show(videoId);
    }

    /** Nothing plays, so there is nothing to pause. */
    public void pause() {
    }

    void ready() {
        if (ready) {
            return;
        }
        ready = true;
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }
}
