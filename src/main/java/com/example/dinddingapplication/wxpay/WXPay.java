/*
 * Asks the server for a WeChat Pay order and hands it to WeChat. startTask posts uid, imei, price
 * and paytype as a form to the payment endpoint asynchronously. When retcode is "000000", the
 * fields under data are copied into a PayReq and sent through a shared IWXAPI. Any other retcode
 * posts a failure toast to the main thread. Network failures and unsuccessful HTTP statuses show
 * no message.
 */
package com.example.dinddingapplication.wxpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.dinddingapplication.util.Contents;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {
	private Context context;
	private String uid;
	private String pay_money;
	private int paytype;
	private String imei;
	/**
	 * Static, so one IWXAPI is created lazily and reused by every WXPay instance, built with the
	 * context of the first instance that needs it.
	 */
	public static IWXAPI msgApi = null;

	public WXPay(Context context, String uid, String imei, String pay_money, int paytype) {
		this.context = context;
		this.uid = uid;
		this.pay_money = pay_money;
		this.paytype = paytype;
		this.imei = imei;
	}

	public void startTask() {
		okHttpClient();
	}

	private void okHttpClient() {
		OkHttpClient client = new OkHttpClient();
		// FormEncodingBuilder用来构造表单的请求参数
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", Contents.TYPE_APIURL);
		builder.add("uid", uid);
		builder.add("imei", imei);
		builder.add("price", pay_money);
		builder.add("paytype", String.valueOf(paytype));
		RequestBody body = builder.build();
		String url = Contents.API + "payment/pay.do";
		final Request request = new Request.Builder().url(url).post(body).build();
		Call call = client.newCall(request);
		// enqueue returns at once; these callbacks run on an OkHttp worker thread, not the main
		// thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String resp = response.body().string();
					try {
						JSONObject object = new JSONObject(resp);
						// getString throws JSONException if retcode is missing; that is caught
						// below and only logged.
						if (object.getString("retcode").equals("000000")) {
							// 成功
							JSONObject obj = object.getJSONObject("data");
							// Every data field is required: obj.get throws on a missing key, which
							// ends the payment with only a stack trace.
							String appId = obj.get("appid").toString();
							String partnerId = obj.get("partnerid").toString();
							String prepayId = obj.get("prepayid").toString();
							String nonceStr = obj.get("noncestr").toString();
							String timeStamp = obj.get("timestamp").toString();
							String packageValue = obj.get("package").toString();
							String sign = obj.get("sign").toString();
							PayReq req = new PayReq();
							req.appId = appId;
							req.partnerId = partnerId;
							req.prepayId = prepayId;
							req.nonceStr = nonceStr;
							req.timeStamp = timeStamp;
							req.packageValue = packageValue;
							req.sign = sign;
							getIWXAPI().sendReq(req);
						} else {
							// 回调不在主线程，Toast需切换到主线程
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// Non-2xx responses close the body unread so the connection is released.
					response.body().close();
				}
			}
		});
	}

	/**
	 * 获取微信通道
	 */
	private IWXAPI getIWXAPI() {
		if (msgApi == null) {
			// Created on first use with this instance's context and the app id string.
			msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		}
		return msgApi;
	}
}
