// Stand-in for the ciba HTTP library's SimpleHttpListener (a request listener for callers that
// need no answer): it only logs how each request ended.
package com.ciba.http.listener;

import android.util.Log;

public class SimpleHttpListener {

    public void onRequestSuccess(int code, String body) {
        Log.d("SimpleHttpListener", "request done: " + code);
    }

    public void onRequestFailed(int code, String error) {
        Log.w("SimpleHttpListener", "request failed: " + code + " " + error);
    }
}
