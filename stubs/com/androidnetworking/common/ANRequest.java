/*
 * Stand-in for the networking library's request: an HTTP POST of the JSON body with the given
 * headers on a background thread; the listener hears the answer on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {

    private final PostRequestBuilder builder;

    ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call starts a new thread here, unlike the library, which queues requests on its own
        // executor.
        new Thread(() -> {
            try {
                JSONObject response = post();
                mainHandler.post(() -> listener.onResponse(response));
            } catch (ANError error) {
                mainHandler.post(() -> listener.onError(error));
            }
        }).start();
    }

    private JSONObject post() throws ANError {
        HttpURLConnection connection;
        int status;
        try {
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(builder.body.toString().getBytes(StandardCharsets.UTF_8));
            }
            status = connection.getResponseCode();
        } catch (IOException e) {
            throw new ANError(0, null, "connectionError", e);
        }
        String body;
        try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ANError(status, null, "connectionError", e);
        } finally {
            connection.disconnect();
        }
        if (status >= 400) {
            throw new ANError(status, body, "responseFromServerError", null);
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new ANError(status, body, "parseError", e);
        }
    }

    public static class PostRequestBuilder {

        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        JSONObject body = new JSONObject();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * No Content-Type header is added for the body in this stub, unlike the library, which
         * sends a JSON body as application/json.
         */
        public PostRequestBuilder addJSONObjectBody(JSONObject body) {
            this.body = body;
            return this;
        }

        /**
         * The tag is dropped here, so a request cannot be cancelled by tag as it can in the
         * library.
         */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * The priority is ignored in this stub, while the library orders its queued requests by
         * it.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
