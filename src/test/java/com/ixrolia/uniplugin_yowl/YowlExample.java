/*
 * Each call is routed to the first module, in registration order, that has a public JSMethod of
 * that name. Its outcome is printed as a reply, as "got no reply", or as what it threw. A
 * reflective failure is printed and the loop moves on to the next call. Hooks of an entry run
 * before that entry's modules are made, every module is built before the first call, and all are
 * destroyed only after the last call.
 */
package com.ixrolia.uniplugin_yowl;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the uni-app host's part. It reads the registration, runs the hook, creates each
 * module on an Activity and calls its JS methods as the calls file (-Dcalls=..., default
 * example/calls.json) says, printing a line a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class YowlExample {

    @Test
    public void run() throws Exception {
        // setup() takes the Activity through its lifecycle, so the modules get a live Activity as
        // their context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<WXSDKEngine.DestroyableModule> modules = new ArrayList<>();
        for (Object entry : JSON.parseObject(read("src/main/assets/dcloud_uniplugins.json")).getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) entry;
            ((AppHookProxy) create(plugin.getString("hooksClass"))).onCreate(RuntimeEnvironment.getApplication());
            // Only parts whose type is "module" are created; parts of other types are skipped.
            for (Object part : plugin.getJSONArray("plugins")) {
                if ("module".equals(((JSONObject) part).getString("type"))) {
                    WXSDKEngine.DestroyableModule module = (WXSDKEngine.DestroyableModule) create(((JSONObject) part).getString("class"));
                    // Each module gets its own WXSDKInstance, but all of them share the one
                    // Activity.
                    module.mWXSDKInstance = new WXSDKInstance(activity);
                    modules.add(module);
                }
            }
        }
        for (Object entry : JSON.parseArray(read(System.getProperty("calls", "example/calls.json")))) {
            String name = ((JSONObject) entry).getString("method");
            // A one-element array lets the anonymous callback record a reply, since a captured
            // local must be effectively final.
            boolean[] replied = {false};
            JSCallback callback = new JSCallback() {
                @Override
                public void invoke(Object data) {
                    replied[0] = true;
                    System.out.println(name + " invoke " + JSON.toJSONString(data));
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    replied[0] = true;
                    System.out.println(name + " invokeAndKeepAlive " + JSON.toJSONString(data));
                }
            };
            try {
                // If two modules expose the same name, only the first is ever called. No match
                // gives NoSuchMethodException, which is printed like any other reflective failure.
                WXSDKEngine.DestroyableModule module = modules.stream().filter(m -> method(m, name) != null).findFirst()
                        .orElseThrow(() -> new NoSuchMethodException(name));
                // The method gets the entry's "data" object and then the callback, in that order.
                method(module, name).invoke(module, ((JSONObject) entry).getJSONObject("data"), callback);
                // This check runs only after the method returns, so a reply made later, on another
                // thread, prints as no reply.
                if (!replied[0]) {
                    System.out.println(name + " got no reply");
                }
            } catch (ReflectiveOperationException e) {
                // An InvocationTargetException is unwrapped, so the module's own exception is
                // printed rather than the reflective wrapper.
                System.out.println(name + " threw " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
        }
        modules.forEach(WXSDKEngine.DestroyableModule::destroy);
    }

    private static String read(String path) throws Exception {
        return Files.readString(Path.of(path));
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getConstructor().newInstance();
    }

    /**
     * getMethods lists public methods, inherited ones included, in no set order. The first one
     * that has the name and the annotation wins. Returning null is what the filter in run relies
     * on to skip a module.
     */
    private static Method method(Object module, String name) {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                return method;
            }
        }
        return null;
    }
}
