package com.taobao.weex;

import android.content.Context;

/** Stand-in for the uni-app/Weex host: a page instance, with the Context it is made with. */
public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
