package com.mobile.androidapprecharge;

import android.content.Context;

public class clsVariables {
    /** The backend's base URL, a setting ending in "mobile4/". */
    public static String DomailUrl(Context context) {
        return context.getString(R.string.domain_url);
    }
}
