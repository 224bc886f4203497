/*
 * Lists YouTube videos with a title and an embedded player per row, reusing one player per view
 * holder as rows recycle. Binding writes the row's video id into the holder. A holder with no
 * player yet starts one, and once that player reports ready it cues whatever id the holder holds
 * at that moment. Cueing loads the video without starting playback, so rows show a still until the
 * user plays.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import java.util.ArrayList;

public class CustomAdapterGalleryVideo extends RecyclerView.Adapter<CustomAdapterGalleryVideo.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Static, so it is shared by all instances and replaced by each constructor call.
     */
    public static ArrayList<YoutubeVideo> editModelArrayList;
    Context ctx;
    public FragmentGalleryVideo fragmentGalleryVideo;

    public CustomAdapterGalleryVideo(Context ctx, ArrayList<YoutubeVideo> editModelArrayList, FragmentGalleryVideo fragmentGalleryVideo) {
        inflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
        this.editModelArrayList = editModelArrayList;
        this.fragmentGalleryVideo = fragmentGalleryVideo;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gallery_rv_video, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textViewTitle.setText(editModelArrayList.get(position).getTitle());
        // Bind always hides the play button and shows the player view, resetting whatever state a
        // recycled holder carried.
        holder.playButton.setVisibility(View.GONE);
        holder.youTubePlayerView.setVisibility(View.VISIBLE);
        // a recycled holder keeps its player and cues the video of the position it is bound to now
        holder.videoId = editModelArrayList.get(position).getVideoId();
        if (holder.player != null) {
            holder.player.cueVideo(holder.videoId, 0);
        } else holder.youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {
                holder.player = initializedYouTubePlayer;
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {

                        // Reads holder.videoId when the player becomes ready, not when
                        // initialization began, so if the holder was rebound meanwhile the newest
                        // row's video is cued.
                        initializedYouTubePlayer.cueVideo(holder.videoId, 0);
                    }
                });
            }
        }, true);

        holder.playButton.setOnClickListener(view -> {
            holder.youTubePlayerView.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);

            // This path initializes another player on tap and does not store it on the holder.
            holder.youTubePlayerView.initialize(new YouTubePlayerInitListener() {
                @Override
                public void onInitSuccess(@NonNull final YouTubePlayer youtubePlayer) {
                    youtubePlayer.addListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady() {

                            String videoId = editModelArrayList.get(position).getVideoId();
                            // loadVideo starts the video and the pause right after stops it,
                            // leaving it loaded at 0 seconds; the id comes from the bind-time
                            // position, read when the player is ready.
                            youtubePlayer.loadVideo(videoId, 0);
                            youtubePlayer.pause();
                        }
                    });
                }
            }, true);
        });
    }

    @Override
    public int getItemCount() {
        return editModelArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView playButton;
        YouTubePlayerView youTubePlayerView;
        YouTubePlayer player;
        /**
         * Id of the row this holder is currently bound to; the ready callback reads it so that a
         * player which finishes initializing late still cues the right video.
         */
        String videoId;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            youTubePlayerView = (YouTubePlayerView) itemView.findViewById(R.id.youtube_view);
            playButton = (ImageView) itemView.findViewById(R.id.btnPlay);
        }
    }

}
