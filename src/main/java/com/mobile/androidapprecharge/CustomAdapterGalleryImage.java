/*
 * Shows a grid of gallery pictures from a shared list of GridItem entries, loading each thumbnail
 * by URL through Picasso. Tapping an entry whose type is "Image" opens a themed dialog with that
 * item's title and the same picture; entries of any other type ignore the tap. The dialog is built
 * from the host Activity, so the context passed to the constructor must be an Activity.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAdapterGalleryImage extends RecyclerView.Adapter<CustomAdapterGalleryImage.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Static, so every instance of the adapter reads the list most recently passed to a
     * constructor; getItemCount and each bind use it directly.
     */
    public static ArrayList<GridItem> editModelArrayList;
    private Context mContext;
    public FragmentGalleryImage fragmentGalleryImage;
    AlertDialog alertDialog3;
    SharedPreferences SharedPrefs;
    String imageurl, title, type, id, Id;

    public CustomAdapterGalleryImage(Context mContext, ArrayList<GridItem> editModelArrayList, FragmentGalleryImage fragmentGalleryImage) {
        this.mContext = mContext;
        this.editModelArrayList = editModelArrayList;
        this.fragmentGalleryImage = fragmentGalleryImage;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_rv_image, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Picasso shows the progress drawable while the URL loads and swaps in the no-preview
        // drawable if loading fails, so a bad URL still leaves the cell with a picture.
        Picasso.get().load(editModelArrayList.get(position).getURL()).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(holder.image);
        Id = editModelArrayList.get(position).getId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The type check ignores case, so "image" or "IMAGE" also open the dialog; the
              // position used is the one captured when this row was bound.
              if (editModelArrayList.get(position).getType().equalsIgnoreCase("Image")) {
                    showCustomDialogAdv(editModelArrayList.get(position).getURL(), editModelArrayList.get(position).getTitle(), editModelArrayList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return editModelArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView  image;
        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    private void showCustomDialogAdv(String ImageUrl, String Title, String Id) {
        // Both casts need mContext to be an Activity, and any other Context throws
        // ClassCastException here before a dialog is made. The content view serves only as the
        // parent for inflation; the dialog view is not attached to it.
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        //then inflate the custom alert dialog xml
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.custom_adv_dialog, viewGroup, false);
        ImageView contact_bs_cross = (ImageView) dialogView.findViewById(R.id.contact_bs_cross);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        ImageView adv = (ImageView) dialogView.findViewById(R.id.advertisementImage);

        //Now we need an AlertDialog.Builder object
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        tv_title.setText(Title);
        Picasso.get().load(ImageUrl).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(adv);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        alertDialog3 = builder.create();
        alertDialog3.show();


        contact_bs_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whichever dialog alertDialog3 holds at tap time, which is the one most
                // recently created by this adapter.
                alertDialog3.dismiss();
            }
        });


    }


}
