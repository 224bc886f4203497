/*
 * Checks in the background for a newer app version. doInBackground fetches version.aspx and reads
 * the text of the "version" child of the first "data" element. onPostExecute then compares it with
 * currentVersion on the main thread and, when they differ, shows a dialog whose Update button
 * opens this package's store listing. Any failure returns null, so no dialog appears.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Reads the newest version name from the backend and offers the store listing when it differs. */
public class Versionchecker extends AsyncTask<Void, Void, String> {
    private final String currentVersion;
    private final Activity activity;

    public Versionchecker(String currentVersion, Activity activity) {
        this.currentVersion = currentVersion;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(WebService.fetch(clsVariables.DomailUrl(activity) + "version.aspx"));
            // With no "data" element, item(0) is null and getValue throws. The catch turns that
            // into null, and no dialog is shown.
            return parser.getValue((Element) doc.getElementsByTagName("data").item(0), "version");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String newVersion) {
        // A plain string comparison: any version text that differs, even an older one, brings up
        // the prompt. The finishing check keeps the dialog off a window that is closing.
        if (newVersion == null || newVersion.equals(currentVersion) || activity.isFinishing()) {
            return;
        }
        // The Later button has a null listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("A new version " + newVersion + " is available.")
                .setPositiveButton("Update", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()))))
                .setNegativeButton("Later", null)
                .show();
    }
}
