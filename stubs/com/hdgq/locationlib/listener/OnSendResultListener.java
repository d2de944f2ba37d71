package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

/** Part of the small working replacement for the location SDK: see LocationOpenApi. */
public interface OnSendResultListener {
    void onSuccess(List<ShippingNoteInfo> shippingNoteInfos);

    void onFailure(String code, String errorMsg, List<ShippingNoteInfo> shippingNoteInfos);
}
