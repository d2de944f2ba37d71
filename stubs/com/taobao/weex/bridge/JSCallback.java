package com.taobao.weex.bridge;

/** Stand-in for the uni-app/Weex host: invoke replies and releases the JS callback, invokeAndKeepAlive keeps it. */
public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
