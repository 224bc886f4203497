/*
 * RecyclerView adapter that shows each GridItem in a row_fetch_label row, with its name as the
 * label and its value beside it. onCreateViewHolder makes the rows and onBindViewHolder fills them
 * by position from the list passed in, whose size sets the row count.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The rows of a fetched bill: label and value. */
public class CustomAdapterFetchLabels extends RecyclerView.Adapter<CustomAdapterFetchLabels.MyViewHolder> {
    private final Context context;
    /**
     * This list is read on every bind, so the caller's later changes to it appear only after the
     * adapter is notified.
     */
    private final ArrayList<GridItem> editModelArrayList;

    public CustomAdapterFetchLabels(Context context, ArrayList<GridItem> editModelArrayList) {
        this.context = context;
        this.editModelArrayList = editModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_fetch_label, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvLabel.setText(editModelArrayList.get(position).getName());
        holder.tvValue.setText(editModelArrayList.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return editModelArrayList.size();
    }

    /**
     * Looks up the two TextViews once per row view, so later binds skip findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLabel, tvValue;

        MyViewHolder(View itemView) {
            super(itemView);
            tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
            tvValue = (TextView) itemView.findViewById(R.id.tvValue);
        }
    }
}
