/*
 * Feeds HomeFragment's auto image slider. Items replaces the slide list and tells the slider to
 * redraw, and getCount reports that list's size. Each page inflates slider_item, and Picasso loads
 * the slide's URL into the page's image.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** HomeFragment's slider: each page shows one image. */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    private final Context context;
    /**
     * Starts empty, so getCount returns 0 until Items is called.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    public void Items(List<SliderItem> sliderItems) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up at the
        // next bind.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.slider_item, parent, false);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // progress_animation shows while the image loads; nopreview replaces it if the load fails.
        Picasso.get().load(mSliderItems.get(position).getImageUrl()).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView imageViewBackground;

        SliderAdapterVH(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only sets the image.
            imageViewBackground = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
