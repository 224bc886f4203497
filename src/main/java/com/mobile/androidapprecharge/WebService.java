package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests a URL in the background and hands the body to the listener on the main thread, or calls
 * onError() when the request fails. A query (it carries the credentials) is POSTed as a form body,
 * so that no log or proxy records it with the URL.
 */
public class WebService extends AsyncTask<Void, Void, String> {
    private final String url;
    private final OnTaskDoneListener onTaskDoneListener;

    public WebService(Context context, String url, OnTaskDoneListener onTaskDoneListener) {
        this.url = url;
        this.onTaskDoneListener = onTaskDoneListener;
    }

    public static String fetch(String url) throws IOException {
        int query = url.indexOf('?');
        HttpURLConnection connection = (HttpURLConnection) new URL(query < 0 ? url : url.substring(0, query)).openConnection();
        if (query >= 0) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream body = connection.getOutputStream()) {
                body.write(url.substring(query + 1).getBytes(StandardCharsets.UTF_8));
            }
        }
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
