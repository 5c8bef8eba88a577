/*
 * Sends HTTP requests and hands back the reply body as text. Each public method fixes the verb,
 * whether a body goes out, and which headers are added. Almost all of them build the connection in
 * open, which adds the saved Authorization header plus, by flag, BrandUID, DeviceUID or the member
 * pair. They then pass it to send, which sets timeouts, writes the body, reads either the normal
 * or the error stream and disconnects. The two static flags are shared state that other classes
 * write and read.
 */
package com.jaldenex.s8demo.Utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP helpers behind every API service. Each call carries the saved bearer token and the brand,
 * device and member values its name gives, and returns the reply body ("" when there is none).
 */
public class APIServices {

    /**
     * Set by CheckPickupTimeValidAPIService and read by ViewCartFragment before checkout.
     */
    public static boolean isPickUpTimeValid = false;
    /**
     * Set by MemberCardCheckAPIService and read by ViewCartFragment after a card scan.
     */
    public static boolean isScannedCardValid = false;

    /**
     * Used as the Accept header on every request and as the Content-Type of each JSON body.
     */
    private static final String JSON = "application/json";

    /**
     * Skips open, so this request has no Authorization or ID headers, and its body is sent
     * form-encoded; a null body sends none.
     */
    public static String urlPostWithBodyAfterJwt(String url, String body, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        return send(connection, body, "application/x-www-form-urlencoded");
    }

    public static String GET(Context context, String url) throws IOException {
        return send(open(context, "GET", url, false, false, false), null, JSON);
    }

    public static String GETWithBrandUID(Context context, String url) throws IOException {
        return send(open(context, "GET", url, true, false, false), null, JSON);
    }

    public static String GETWithBrandUIDandDeviceUID(Context context, String url) throws IOException {
        return send(open(context, "GET", url, true, true, false), null, JSON);
    }

    /**
     * Adds MemberUID alone, without MemberID, which is why it sets the header itself instead of
     * passing member=true to open.
     */
    public static String GETWithMemberUID(Context context, String url) throws IOException {
        HttpURLConnection connection = open(context, "GET", url, false, false, false);
        connection.setRequestProperty("MemberUID", AppConstants.memberUID);
        return send(connection, null, JSON);
    }

    public static String GETWithMemberIDandUID(Context context, String url) throws IOException {
        return send(open(context, "GET", url, false, false, true), null, JSON);
    }

    public static String POSTWithBody(Context context, String url, String body) throws IOException {
        return send(open(context, "POST", url, false, false, false), body, JSON);
    }

    public static String POSTWithBrandUIDandBody(Context context, String url, String body) throws IOException {
        return send(open(context, "POST", url, true, false, false), body, JSON);
    }

    /**
     * An empty string still counts as a body in send: output is enabled and the length is 0, so
     * the POST goes out with a zero-length JSON body rather than with none.
     */
    public static String POSTWithBrandUIDandDeviceUID(Context context, String url) throws IOException {
        return send(open(context, "POST", url, true, true, false), "", JSON);
    }

    public static String POSTWithMemberIDandUID(Context context, String url) throws IOException {
        return send(open(context, "POST", url, false, false, true), "", JSON);
    }

    public static String POSTWithMemberIDandUIDandBody(Context context, String url, String body) throws IOException {
        return send(open(context, "POST", url, false, false, true), body, JSON);
    }

    public static String POSTUsingBrandUIDDeviceUIDBody(Context context, String url, String body) throws IOException {
        return send(open(context, "POST", url, true, true, false), body, JSON);
    }

    public static String PUTUsingBrandUIDDeviceUIDBody(Context context, String url, String body) throws IOException {
        return send(open(context, "PUT", url, true, true, false), body, JSON);
    }

    /**
     * Passes a null body, so send writes nothing for this delete.
     */
    public static String DeleteUserCart(Context context, String url) throws IOException {
        return send(open(context, "DELETE", url, true, true, false), null, JSON);
    }

    public static String DeleteUserCartItem(Context context, String url, String body) throws IOException {
        return send(open(context, "DELETE", url, true, true, false), body, JSON);
    }

    private static HttpURLConnection open(Context context, String method, String url, boolean brandUID, boolean deviceUID, boolean member) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // The value is the token type and the token joined by one space; for example "Bearer" and
        // "abc" give "Bearer abc". Both are read from Preferences on each call, so a new token is
        // used from the next request on.
        connection.setRequestProperty("Authorization", Preferences.getValue_String(context, Preferences.token_type) + " " + Preferences.getValue_String(context, Preferences.access_token));
        if (brandUID) {
            connection.setRequestProperty("BrandUID", AppConstants.BrandUID);
        }
        if (deviceUID) {
            connection.setRequestProperty("DeviceUID", AppConstants.DeviceUID);
        }
        // MemberID and MemberUID always travel together here, taken from AppConstants at call
        // time, so a call made before login sends whatever those fields hold then.
        if (member) {
            connection.setRequestProperty("MemberID", AppConstants.memberID);
            connection.setRequestProperty("MemberUID", AppConstants.memberUID);
        }
        return connection;
    }

    /**
     * Writes the body when there is one and returns the reply, or the error reply for an HTTP
     * error status.
     */
    private static String send(HttpURLConnection connection, String body, String contentType) throws IOException {
        // 15 s to connect and 30 s for each read; when either runs out, the call throws
        // SocketTimeoutException, an IOException, to the caller.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Accept", JSON);
        try {
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // Output must be enabled before getOutputStream is called. Fixed-length mode sends
                // the exact UTF-8 byte count, so "é" counts as 2 bytes, and the body is not
                // buffered whole first.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            // getResponseCode completes the request. Below 400 the normal stream is read; for 4xx
            // and 5xx the error body is read instead, so an HTTP error returns its reply text
            // rather than throwing.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can be null when an error reply has no body, which gives "".
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the reply declares.
            return reply.toString("UTF-8");
        } finally {
            // Runs on every path, including a thrown exception, so the connection is released even
            // when the write or read fails.
            connection.disconnect();
        }
    }
}
