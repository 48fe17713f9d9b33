/*
 * Sends form POST and plain GET requests asynchronously on one shared OkHttp client and hands each
 * outcome to a ResultCallback. enqueue calls onBefore on the caller's thread. The reply is then
 * read and converted on OkHttp's worker thread, and onResponse or onError, followed by onAfter,
 * runs on the main looper. A callback's target type comes from its own type argument: String
 * receives the raw body, and any other type is parsed with Gson.
 */
package com.example.dinddingapplication.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 异步请求：表单 POST / GET，结果经 Gson 转成回调的泛型类型，回调在主线程执行。
 */
public class OkHttpClientManager {
    /**
     * One client serves every call, so a setting changed on it, such as a timeout, affects all
     * later requests.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static <T> void postAsyn(String url, Map<String, String> params, ResultCallback<T> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is posted as an empty field rather than dropped; for example, a null
            // "a" is sent as a=.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    public static <T> void getAsyn(String url, ResultCallback<T> callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    private static <T> void enqueue(final Request request, final ResultCallback<T> callback) {
        callback.onBefore(request);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Response response) {
                final T result;
                try {
                    String body = response.body().string();
                    // A non-2xx status becomes an IOException such as "HTTP 500" and reaches
                    // onError, just like a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Only the exact String type skips Gson; a Gson parse failure is caught below
                    // and also ends in onError.
                    if (callback.mType == String.class) {
                        result = (T) body;
                    } else {
                        result = (T) new Gson().fromJson(body, callback.mType);
                    }
                } catch (Exception e) {
                    sendError(request, e, callback);
                    return;
                }
                // Conversion already happened on the worker thread; only delivery is posted, so
                // callbacks may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                        callback.onAfter();
                    }
                });
            }
        });
    }

    /**
     * Runs onError and then onAfter on the main looper, so onAfter follows failures as well as
     * successes.
     */
    private static <T> void sendError(final Request request, final Exception e, final ResultCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    public static abstract class ResultCallback<T> {
        private final Type mType;

        public ResultCallback() {
            // Reads the type argument of the direct superclass, so a callback has to be created as
            // a subclass with a concrete type. For example, new MyResultCallback<Persons>(app) {…}
            // gives mType Persons.
            ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
            mType = superclass.getActualTypeArguments()[0];
        }

        public void onBefore(Request request) {
        }

        public void onAfter() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
