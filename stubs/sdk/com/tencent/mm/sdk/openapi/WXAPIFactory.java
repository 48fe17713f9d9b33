// Stand-in for the WeChat SDK (no registry here serves it): a channel that pays nothing. sendReq keeps the
// request (getLastReq reads it back) and answers false: the payment is never made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile PayReq lastReq;

    /**
     * Ignores context and appId, unlike the real factory.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                lastReq = req;
                return false;
            }
        };
    }

    public static PayReq getLastReq() {
        return lastReq;
    }
}
