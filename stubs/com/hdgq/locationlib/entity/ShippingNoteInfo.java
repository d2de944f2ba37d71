package com.hdgq.locationlib.entity;

/** Part of the small working replacement for the location SDK: see LocationOpenApi. */
public class ShippingNoteInfo {
    private String shippingNoteNumber;
    private String serialNumber;

    public String getShippingNoteNumber() {
        return shippingNoteNumber;
    }

    public void setShippingNoteNumber(String shippingNoteNumber) {
        this.shippingNoteNumber = shippingNoteNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
