/* Replacement for the P2PE device-notification client library (not on Maven Central): a plain HTTP client. */
package com.worldpay.p2pe;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Where the P2PE service is and how long to wait for it; sends JSON bodies there. */
public class ApiClient {

    private String basePath = "";
    private int connectTimeout;
    private int readTimeout;

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** POSTs the JSON body to basePath + path; any answer but 2xx is an ApiException. */
    public String post(String path, String json) throws ApiException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(basePath + path).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new ApiException("P2PE service answered HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new ApiException("P2PE service not reached: " + e.getMessage());
        }
    }
}
