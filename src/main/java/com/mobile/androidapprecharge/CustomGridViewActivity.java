/*
 * BaseAdapter for a GridView menu. Position i shows gridViewString[i] as text and
 * gridViewImageId[i] as its icon in a grid_item_menu cell. The two arrays are matched by index,
 * and the cell count comes from the string array, so the image array needs at least as many
 * entries.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The More menu grid: one cell a label, with its icon. */
public class CustomGridViewActivity extends BaseAdapter {
    private final Context mContext;
    private final String[] gridViewString;
    private final int[] gridViewImageId;

    public CustomGridViewActivity(Context context, String[] gridViewString, int[] gridViewImageId) {
        this.mContext = context;
        this.gridViewString = gridViewString;
        this.gridViewImageId = gridViewImageId;
    }

    @Override
    public int getCount() {
        return gridViewString.length;
    }

    @Override
    public Object getItem(int position) {
        return gridViewString[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since cells have no other key.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Reuses the recycled cell the GridView offers and inflates only when none is given. Text
        // and icon are set on every call, so a reused cell never keeps another position's content.
        View gridViewAndroid = convertView;
        if (gridViewAndroid == null) {
            gridViewAndroid = LayoutInflater.from(mContext).inflate(R.layout.grid_item_menu, parent, false);
        }
        ((TextView) gridViewAndroid.findViewById(R.id.android_gridview_text)).setText(gridViewString[i]);
        ((ImageView) gridViewAndroid.findViewById(R.id.android_gridview_image)).setImageResource(gridViewImageId[i]);
        return gridViewAndroid;
    }
}
