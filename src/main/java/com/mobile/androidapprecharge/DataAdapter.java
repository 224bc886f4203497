/*
 * RecyclerView adapter that draws each GridItem2 as a row_last_recharge row: a logo loaded by
 * Picasso, operator name, number, amount, status and date. onCreateViewHolder inflates the rows
 * from the parent's context, and onBindViewHolder fills them by position from the list it was
 * given. The list's size sets the row count.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** HomeFragment's horizontal list of the last recharges. */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<GridItem2> mGridData;

    public DataAdapter(Activity activity, ArrayList<GridItem2> mGridData) {
        this.activity = activity;
        this.mGridData = mGridData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_last_recharge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GridItem2 item = mGridData.get(position);
        // Picasso shows progress_animation while the logo loads and nopreview if loading fails. A
        // new load into the same ImageView replaces the earlier request, so on a recycled row an
        // old logo cannot land on the new item.
        Picasso.get().load(item.getImage()).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(holder.imgLogo);
        holder.tvOperator.setText(item.getOpname());
        holder.tvMobile.setText(item.getNumber());
        holder.tvAmount.setText("\u20B9 " + item.getAmount());
        holder.tvStatus.setText(item.getStatus());
        holder.tvDate.setText(item.getRechargedate());
    }

    @Override
    public int getItemCount() {
        return mGridData.size();
    }

    /**
     * Looks up the logo and the five text views once per row view, so binds only set content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        TextView tvOperator, tvMobile, tvAmount, tvStatus, tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (ImageView) itemView.findViewById(R.id.imgLogo);
            tvOperator = (TextView) itemView.findViewById(R.id.tvOperator);
            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        }
    }
}
