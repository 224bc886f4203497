package com.mobile.androidapprecharge;

import android.content.Context;

/** The Recharge menu grid, laid out as the More menu's. */
public class CustomGridViewActivity2 extends CustomGridViewActivity {
    public CustomGridViewActivity2(Context context, String[] gridViewString, int[] gridViewImageId) {
        super(context, gridViewString, gridViewImageId);
    }
}
