// Stand-in for the OkGo library's com.lzy.okgo.callback.AbsCallback (no registry serves OkGo):
// only the conversion hook that util.JsonCallback overrides.
package com.lzy.okgo.callback;

public abstract class AbsCallback<T> {
    public abstract T convertSuccess(okhttp3.Response response) throws Exception;
}
