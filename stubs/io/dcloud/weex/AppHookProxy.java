package io.dcloud.weex;

import android.app.Application;

/** Stand-in for the uni-app host: the hook it calls when the application is created. */
public interface AppHookProxy {
    void onCreate(Application application);
}
