/*
 * Bridges JavaScript calls from a Weex page to the LocationOpenApi SDK. Each exposed method reads
 * string fields from its JSON argument and passes them, with the host Activity, to the matching
 * SDK call. The SDK listener's outcome is turned into a JSON object sent back through the JS
 * callback. Success replies carry code "success" plus the SDK's shippingNoteInfos list, and
 * failure replies carry the SDK's code and errorMsg. The SDK itself is initialized by
 * Yowl_AppProxy when the application is created.
 */
package com.ixrolia.uniplugin_yowl;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;

/**
 * Extends DestroyableModule so Weex can call destroy. It keeps no fields, so each call works only
 * from its JSON argument and the context of mWXSDKInstance.
 */
public class YowlModule extends WXSDKEngine.DestroyableModule {

    /**
     * uiThread = false makes Weex call this method off the UI thread.
     */
    @JSMethod(uiThread = false)
    public void auth(JSONObject data, JSCallback callback) {
        // A context that is not an Activity is skipped silently: neither the SDK nor the callback
        // is called, so JS gets no reply at all.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            String appId = data.getString("appId");
            String appSecurity = data.getString("appSecurity");
            String enterpriseSenderCode = data.getString("enterpriseSenderCode");
            String environment = data.getString("environment");
            // This outer object is used only by the catch block below; each listener builds its
            // own reply.
            JSONObject result = new JSONObject();
            try {
                // An exception thrown directly by this call is caught below, while failures the
                // SDK reports later arrive through onFailure.
                LocationOpenApi.auth(mWXSDKInstance.getContext(), appId, appSecurity, enterpriseSenderCode, environment, new OnResultListener() {
                    @Override
                    public void onSuccess(final List<ShippingNoteInfo> shippingNoteInfos) {
                        if (callback != null) {
                            JSONObject result = new JSONObject();
                            result.put("code", "success");
                            result.put("shippingNoteInfos", shippingNoteInfos);
                            // invokeAndKeepAlive leaves the callback usable, so the same JS
                            // function can receive more replies from this listener or from the
                            // catch path.
                            callback.invokeAndKeepAlive(result);
                        }
                    }

                    @Override
                    public void onFailure(String code, String errorMsg) {
                        if (callback != null) {
                            JSONObject result = new JSONObject();
                            result.put("code", code);
                            result.put("errorMsg", errorMsg);
                            callback.invokeAndKeepAlive(result);
                        }
                    }
                });
            } catch (Exception e) {
                // The catch reply uses the key msg and has no code, so its shape differs from the
                // listener replies; for example, an exception with message "x" yields {"msg":"x"}.
                result.put("msg", e.getMessage());
                if (callback != null) {
                    callback.invokeAndKeepAlive(result);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts reporting for the waybills in noteNumbers, tagged with vehicleNumber, driverName and
     * remark. send, pause, restart and stop below take the same inputs and differ only in the SDK
     * call they make and how they deliver the reply.
     */
    @JSMethod(uiThread = false)
    public void start(JSONObject data, JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            String vehicleNumber = data.getString("vehicleNumber");
            String driverName = data.getString("driverName");
            String remark = data.getString("remark");
            // noteNumbers must hold a JSON string, not a nested array: for example, the text
            // "[{...},{...}]" parses to a ShippingNoteInfo[] with two entries. The empty anonymous
            // TypeReference subclass keeps the array type available to fastjson at runtime.
            ShippingNoteInfo[] shippingNoteInfoArr =
                    JSON.parseObject(data.getString("noteNumbers"), new TypeReference<ShippingNoteInfo[]>() {
                    });
            // Unlike auth, nothing here is wrapped in try. An exception from parsing noteNumbers
            // or from this call therefore leaves the method with no callback reply.
            LocationOpenApi.start(activity, vehicleNumber, driverName, remark, shippingNoteInfoArr, new OnResultListener() {
                @Override
                public void onSuccess(final List<ShippingNoteInfo> shippingNoteInfos) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", "success");
                        result.put("shippingNoteInfos", shippingNoteInfos);
                        callback.invokeAndKeepAlive(result);
                    }
                }

                @Override
                public void onFailure(String code, String errorMsg) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("errorMsg", errorMsg);
                        callback.invokeAndKeepAlive(result);
                    }
                }
            });
        }
    }

    /**
     * Empty because the module holds no resources of its own. SDK state set up by init is not
     * touched when the module is destroyed.
     */
    @Override
    public void destroy() {

    }

    /*
     * 发送行程
     */
    @JSMethod(uiThread = false)
    public void send(JSONObject data, JSCallback callback) {
        // The inputs, Activity check and parsing are the same as in start.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            String vehicleNumber = data.getString("vehicleNumber");
            String driverName = data.getString("driverName");
            String remark = data.getString("remark");
            ShippingNoteInfo[] shippingNoteInfoArr =
                    JSON.parseObject(data.getString("noteNumbers"), new TypeReference<ShippingNoteInfo[]>() {
                    });
            // send takes an OnSendResultListener, whose onFailure also receives a
            // shippingNoteInfos list. That list is not forwarded; only code and errorMsg reach JS.
            LocationOpenApi.send(activity, vehicleNumber, driverName, remark, shippingNoteInfoArr, new OnSendResultListener() {
                @Override
                public void onFailure(String code, String errorMsg, List<ShippingNoteInfo> shippingNoteInfos) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("errorMsg", errorMsg);
                        callback.invokeAndKeepAlive(result);
                    }
                }

                @Override
                public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", "success");
                        result.put("shippingNoteInfos", shippingNoteInfos);
                        callback.invokeAndKeepAlive(result);
                    }
                }
            });
        }
    }

    /*
     * 暂停发送行程
     */
    @JSMethod(uiThread = false)
    public void pause(JSONObject data, JSCallback callback) {
        // The inputs, Activity check and parsing are the same as in start.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            String vehicleNumber = data.getString("vehicleNumber");
            String driverName = data.getString("driverName");
            String remark = data.getString("remark");
            ShippingNoteInfo[] shippingNoteInfoArr =
                    JSON.parseObject(data.getString("noteNumbers"), new TypeReference<ShippingNoteInfo[]>() {
                    });
            LocationOpenApi.pause(activity, vehicleNumber, driverName, remark, shippingNoteInfoArr, new OnResultListener() {
                @Override
                public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", "success");
                        result.put("shippingNoteInfos", shippingNoteInfos);
                        // Success is delivered with invoke, the single-use Weex call, not with
                        // invokeAndKeepAlive. Failure below still keeps the callback alive, so JS
                        // should expect the success reply only once.
                        callback.invoke(result);
                    }
                }

                @Override
                public void onFailure(String code, String errorMsg) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("errorMsg", errorMsg);
                        callback.invokeAndKeepAlive(result);
                    }
                }
            });
        }
    }


    /*
     * 重启行程
     */
    @JSMethod(uiThread = false)
    public void restart(JSONObject data, JSCallback callback) {
        // Same inputs and reply shapes as pause: success is sent with invoke and failure with
        // invokeAndKeepAlive.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            String vehicleNumber = data.getString("vehicleNumber");
            String driverName = data.getString("driverName");
            String remark = data.getString("remark");
            ShippingNoteInfo[] shippingNoteInfoArr =
                    JSON.parseObject(data.getString("noteNumbers"), new TypeReference<ShippingNoteInfo[]>() {
                    });
            LocationOpenApi.restart(activity, vehicleNumber, driverName, remark, shippingNoteInfoArr, new OnResultListener() {
                @Override
                public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", "success");
                        result.put("shippingNoteInfos", shippingNoteInfos);
                        // Single-use delivery, as in pause.
                        callback.invoke(result);
                    }
                }

                @Override
                public void onFailure(String code, String errorMsg) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("errorMsg", errorMsg);
                        callback.invokeAndKeepAlive(result);
                    }
                }
            });
        }
    }

    /*
     * 停止行程
     */
    @JSMethod(uiThread = false)
    public void stop(JSONObject data, JSCallback callback) {
        // Same inputs and reply shapes as pause and restart: success uses invoke and failure uses
        // invokeAndKeepAlive.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            String vehicleNumber = data.getString("vehicleNumber");
            String driverName = data.getString("driverName");
            String remark = data.getString("remark");
            ShippingNoteInfo[] shippingNoteInfoArr =
                    JSON.parseObject(data.getString("noteNumbers"), new TypeReference<ShippingNoteInfo[]>() {
                    });
            LocationOpenApi.stop(activity, vehicleNumber, driverName, remark, shippingNoteInfoArr, new OnResultListener() {
                @Override
                public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", "success");
                        result.put("shippingNoteInfos", shippingNoteInfos);
                        // Single-use delivery, as in pause.
                        callback.invoke(result);
                    }
                }

                @Override
                public void onFailure(String code, String errorMsg) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("errorMsg", errorMsg);
                        callback.invokeAndKeepAlive(result);
                    }
                }
            });
        }
    }
}
