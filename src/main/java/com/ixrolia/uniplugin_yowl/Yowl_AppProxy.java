/*
 * Initializes LocationOpenApi with the Application when the app is created, before any YowlModule
 * call.
 */
package com.ixrolia.uniplugin_yowl;

import android.app.Application;

import com.hdgq.locationlib.LocationOpenApi;

import io.dcloud.weex.AppHookProxy;

public class Yowl_AppProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
       LocationOpenApi.init(application);
    }
}
