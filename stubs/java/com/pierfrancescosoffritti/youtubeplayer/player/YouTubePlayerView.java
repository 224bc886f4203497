// Stand-in for the YouTube player library (android-youtube-player): a view that plays
// nothing and shows, as text, the id of the video cued or loaded.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Makes a player for this view and hands it to the listener at once; the player's
     * listeners are told onReady() from the main looper afterwards.
     */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        final YouTubePlayer player = new YouTubePlayer(this);
        listener.onInitSuccess(player);
        handler.post(player::ready);
    }

    void show(String videoId) {
        setText(videoId);
    }
}
