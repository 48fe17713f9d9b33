/*
 * Posts the uid and the type value to the user/balance endpoint under the shared API base. When
 * the Balance arrives, its price is written into the given TextView. Timeouts and connection
 * failures fall to the toasts in this package's MyResultCallback.
 */
package com.example.dinddingapplication.util;

import android.content.Context;
import android.widget.TextView;

import com.example.dinddingapplication.entity.Balance;

import java.util.HashMap;
import java.util.Map;

public class FlasuBalance {
	public static void flashBalance(final Context context,String uid,final TextView balance) {
		Map<String, String> parames = new HashMap<String, String>();
		parames.put("type", Contents.TYPE_APIURL);// 加密类型
		parames.put("uid", uid);// uid值
		
		OkHttpClientManager.postAsyn(Contents.API + "user/balance.do",
				parames, new MyResultCallback<Balance>(context) {
					@Override
					public void onResponse(Balance response) {
						balance.setText(response.getPrice());
					}
				});
	}

}
