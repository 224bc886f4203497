/*
 * Callback pair for WebService: onTaskDone receives the reply body and onError reports a failed
 * request.
 */
package com.mobile.androidapprecharge;

public interface OnTaskDoneListener {
    void onTaskDone(String responseData);

    void onError();
}
