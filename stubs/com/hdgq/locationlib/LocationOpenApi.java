package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small working replacement for the freight-trip location SDK, whose server can't be had here. It
 * keeps each note's trip (by shippingNoteNumber and serialNumber) in memory and reports to no one.
 * init starts it afresh for an application; any other call from another application, or before
 * init, throws IllegalStateException. auth fails with MISSING_VALUE if a value is empty, else it
 * authorises and returns the notes under way. A trip call fails with NOT_AUTHORISED before that,
 * MISSING_VALUE for no vehicleNumber, driverName or notes, WRONG_STATE (naming the first, changing
 * nothing) when a note is not in the state the call needs; else all notes move and are returned:
 * start idle to running, send running, pause running to paused, restart paused to running, stop
 * running or paused to idle (forgotten). Listeners are called before the call returns.
 */
public final class LocationOpenApi {
    public static final String MISSING_VALUE = "E01";
    public static final String NOT_AUTHORISED = "E02";
    public static final String WRONG_STATE = "E03";

    private enum State { IDLE, RUNNING, PAUSED }

    private static Application application;
    private static boolean authorised;
    private static final Map<List<String>, ShippingNoteInfo> underWay = new LinkedHashMap<>();
    private static final Map<List<String>, State> states = new LinkedHashMap<>();

    public static synchronized void init(Application application) {
        LocationOpenApi.application = application;
        authorised = false;
        underWay.clear();
        states.clear();
    }

    public static synchronized void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                                         String environment, OnResultListener listener) {
        checkInit(context);
        String[] names = {"appId", "appSecurity", "enterpriseSenderCode", "environment"};
        String[] values = {appId, appSecurity, enterpriseSenderCode, environment};
        for (int i = 0; i < values.length; i++) {
            if (isEmpty(values[i])) {
                listener.onFailure(MISSING_VALUE, names[i] + " is empty");
                return;
            }
        }
        authorised = true;
        listener.onSuccess(new ArrayList<>(underWay.values()));
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] notes, OnResultListener listener) {
        trip("start", context, vehicleNumber, driverName, notes, State.RUNNING, of(listener), State.IDLE);
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] notes, OnSendResultListener listener) {
        trip("send", context, vehicleNumber, driverName, notes, State.RUNNING, listener, State.RUNNING);
    }

    public static void pause(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] notes, OnResultListener listener) {
        trip("pause", context, vehicleNumber, driverName, notes, State.PAUSED, of(listener), State.RUNNING);
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] notes, OnResultListener listener) {
        trip("restart", context, vehicleNumber, driverName, notes, State.RUNNING, of(listener), State.PAUSED);
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] notes, OnResultListener listener) {
        trip("stop", context, vehicleNumber, driverName, notes, State.IDLE, of(listener), State.RUNNING, State.PAUSED);
    }

    private static synchronized void trip(String call, Context context, String vehicleNumber, String driverName,
                                          ShippingNoteInfo[] given, State to, OnSendResultListener listener, State... from) {
        checkInit(context);
        if (!authorised) {
            listener.onFailure(NOT_AUTHORISED, call + " before a successful auth", new ArrayList<>());
        } else if (isEmpty(vehicleNumber) || isEmpty(driverName) || given == null || given.length == 0) {
            listener.onFailure(MISSING_VALUE, call + " needs vehicleNumber, driverName and notes", new ArrayList<>());
        } else {
            List<ShippingNoteInfo> failed = new ArrayList<>();
            for (ShippingNoteInfo note : given) {
                if (!Arrays.asList(from).contains(states.getOrDefault(key(note), State.IDLE))) {
                    failed.add(note);
                }
            }
            if (!failed.isEmpty()) {
                ShippingNoteInfo note = failed.get(0);
                listener.onFailure(WRONG_STATE, "shipping note " + note.getShippingNoteNumber() + " serial "
                        + note.getSerialNumber() + " is not " + Arrays.toString(from).toLowerCase() + " for " + call, failed);
                return;
            }
            for (ShippingNoteInfo note : given) {
                if (to == State.IDLE) {
                    underWay.remove(key(note));
                    states.remove(key(note));
                } else {
                    underWay.put(key(note), note);
                    states.put(key(note), to);
                }
            }
            listener.onSuccess(Arrays.asList(given));
        }
    }

    private static void checkInit(Context context) {
        if (application == null || context.getApplicationContext() != application) {
            throw new IllegalStateException("LocationOpenApi.init was not called for this application");
        }
    }

    private static List<String> key(ShippingNoteInfo note) {
        return Arrays.asList(note.getShippingNoteNumber(), note.getSerialNumber());
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static OnSendResultListener of(OnResultListener listener) {
        return new OnSendResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> notes) {
                listener.onSuccess(notes);
            }

            @Override
            public void onFailure(String code, String errorMsg, List<ShippingNoteInfo> notes) {
                listener.onFailure(code, errorMsg);
            }
        };
    }
}
