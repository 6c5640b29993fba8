/* Replacement for the P2PE device-notification client library (not on Maven Central): a plain HTTP client. */
package com.worldpay.p2pe.apimodel.client;

public class Notification {

    public enum MessageTypeIdentifierEnum {
        HEARTBEAT
    }

    private MessageTypeIdentifierEnum messageTypeIdentifier;
    private String paymentCaptureDeviceIdentifier;
    private String deviceFirmwareVersionIdentifier;

    public void setMessageTypeIdentifier(MessageTypeIdentifierEnum messageTypeIdentifier) {
        this.messageTypeIdentifier = messageTypeIdentifier;
    }

    public void setPaymentCaptureDeviceIdentifier(String paymentCaptureDeviceIdentifier) {
        this.paymentCaptureDeviceIdentifier = paymentCaptureDeviceIdentifier;
    }

    public void setDeviceFirmwareVersionIdentifier(String deviceFirmwareVersionIdentifier) {
        this.deviceFirmwareVersionIdentifier = deviceFirmwareVersionIdentifier;
    }

    public String toJson() {
        return "{\"messageTypeIdentifier\":" + quote(messageTypeIdentifier == null ? null : messageTypeIdentifier.name())
                + ",\"paymentCaptureDeviceIdentifier\":" + quote(paymentCaptureDeviceIdentifier)
                + ",\"deviceFirmwareVersionIdentifier\":" + quote(deviceFirmwareVersionIdentifier) + "}";
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
