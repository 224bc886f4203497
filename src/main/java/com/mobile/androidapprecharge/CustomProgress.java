/*
 * Holds one progress dialog for the whole process. getInstance creates the shared object on first
 * use, showProgress closes any open dialog before opening a new one with the given message, and
 * hideProgress dismisses it.
 */
package com.mobile.androidapprecharge;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class CustomProgress {
    private static CustomProgress customProgress;
    private Dialog mDialog;

    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Closing first means at most one dialog is open, even when show is called twice in a row.
        hideProgress();
        mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.progress_dialog);
        ((TextView) mDialog.findViewById(R.id.tvMessage)).setText(message);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Cleared so that a second hideProgress call does nothing.
            mDialog = null;
        }
    }
}
