package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL in the background and hands the body to the listener on the main thread, or calls
 * onError() when the request fails.
 */
public class WebService extends AsyncTask<Void, Void, String> {
    private final String url;
    private final OnTaskDoneListener onTaskDoneListener;

    public WebService(Context context, String url, OnTaskDoneListener onTaskDoneListener) {
        this.url = url;
        this.onTaskDoneListener = onTaskDoneListener;
    }

    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream stream = connection.getInputStream()) {
            return ActivityLogin.getStringFromInputStream(stream);
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return fetch(url);
        } catch (IOException e) {
            // the message may hold the URL, whose query carries the credentials
            return null;
        }
    }

    @Override
    protected void onPostExecute(String responseData) {
        if (responseData == null) {
            onTaskDoneListener.onError();
        } else {
            onTaskDoneListener.onTaskDone(responseData);
        }
    }
}
