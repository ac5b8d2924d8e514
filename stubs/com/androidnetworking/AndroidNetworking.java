/*
 * Stand-in for the Fast Android Networking library (not served): only the members the app calls.
 * A request is a real HTTP POST of its JSON body (see ANRequest).
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static void initialize(Context context) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
