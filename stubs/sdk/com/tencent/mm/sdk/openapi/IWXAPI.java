// Stand-in for the WeChat SDK (no registry here serves it): the channel a payment request is sent through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean sendReq(PayReq req);
}
