/*
 * RecyclerView adapter for the PDF tab. Each GridItem becomes a row_gallery_pdf row that shows its
 * title. Tapping a row calls download on the owning FragmentGalleryPdf with that item's URL and
 * title, so the fragment, not the adapter, handles the file.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** A row per PDF with its title; a tap hands its link to the fragment. */
public class CustomAdapterGalleryPdf extends RecyclerView.Adapter<CustomAdapterGalleryPdf.MyViewHolder> {
    private final Context mContext;
    private final ArrayList<GridItem> editModelArrayList;
    /**
     * Receives the download call for every row tap.
     */
    private final FragmentGalleryPdf fragmentGalleryPdf;

    public CustomAdapterGalleryPdf(Context mContext, ArrayList<GridItem> editModelArrayList, FragmentGalleryPdf fragmentGalleryPdf) {
        this.mContext = mContext;
        this.editModelArrayList = editModelArrayList;
        this.fragmentGalleryPdf = fragmentGalleryPdf;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_gallery_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final GridItem item = editModelArrayList.get(position);
        holder.tvTitle.setText(item.getTitle());
        // The listener captures this position's item and is set again on every bind. A recycled
        // row view therefore downloads the item it currently shows, not the one it showed before.
        holder.itemView.setOnClickListener(v -> fragmentGalleryPdf.download(item.getURL(), item.getTitle()));
    }

    @Override
    public int getItemCount() {
        return editModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        /**
         * Finds the title view once per row view, so binds only set text.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }
}
