/*
 * OkGo callback that turns a response body into T. An empty body gives null, and a body that is
 * not a JSON object throws. Otherwise the text is returned unchanged when T is String, or parsed
 * with Gson by the Class or Type given to the constructor.
 */
package com.example.dinddingapplication.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Class<T> clazz;
    private Type type;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        try {
            String result = response.body().string();
            if (TextUtils.isEmpty(result))
                return null;
            // throws if the body is not a JSON object
            new JSONObject(result);
            // A String class skips Gson, so the raw JSON text comes back as is.
            if (clazz == String.class) return (T) result;
            if (clazz != null) return new Gson().fromJson(result, clazz);
            if (type != null) return new Gson().fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so the failure still reaches the caller's error path.
            throw e;
        }
        // Reached only when both clazz and type are null.
        return null;
    }
}
