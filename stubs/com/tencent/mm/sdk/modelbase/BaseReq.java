/* Stand-in for the WeChat SDK (sign-in and pay; not served here): no WeChat app, so nothing is ever signed in or paid. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
