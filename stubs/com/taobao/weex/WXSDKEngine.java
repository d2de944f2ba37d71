package com.taobao.weex;

/** Stand-in for the uni-app/Weex host: the host sets mWXSDKInstance on a module it creates. */
public class WXSDKEngine {

    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
