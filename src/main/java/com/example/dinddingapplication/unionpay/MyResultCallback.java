/*
 * Base callback for requests made through OkHttpClientManager: subclasses supply onResponse, and
 * network errors become short toasts shown with the context given to the constructor. onBefore and
 * onAfter only pass through to the parent.
 */
package com.example.dinddingapplication.unionpay;

import android.content.Context;
import android.widget.Toast;

import com.example.dinddingapplication.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class MyResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
	private Context mContext;

	public MyResultCallback(Context context) {
		this.mContext = context;
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
	}

	@Override
	public void onAfter() {
		super.onAfter();
	}

	@Override
	public void onError(Request request, Exception e) {
		// Only timeouts and refused connections show a toast; any other exception type ends here
		// with no message.
		if (e instanceof SocketTimeoutException) {
			Toast.makeText(mContext, "链接超时!", Toast.LENGTH_SHORT).show();
		} else if (e instanceof ConnectException) {
			Toast.makeText(mContext, "链接失败,请检查网络!", Toast.LENGTH_SHORT).show();
		}
	}

}
