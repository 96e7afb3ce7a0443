package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK (not available here): a request to WeChat. */
public abstract class BaseReq {
}
