/* Replacement for the P2PE device-notification client library (not on Maven Central): a plain HTTP client. */
package com.worldpay.p2pe.api;

import com.worldpay.p2pe.ApiClient;
import com.worldpay.p2pe.ApiException;
import com.worldpay.p2pe.apimodel.client.Notification;

public class DefaultApi {

    private final ApiClient apiClient;

    public DefaultApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** Tells the service about one payment device, named by its model type and serial number. */
    public void notifyPhysicalDevice(String modelTypeIdentifier, String serialNumber, Notification notification)
            throws ApiException {
        apiClient.post("/devices/" + modelTypeIdentifier + "/" + serialNumber + "/notifications", notification.toJson());
    }
}
