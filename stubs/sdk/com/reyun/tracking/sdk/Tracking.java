/*
 * Stand-in for the Reyun Tracking SDK (ad attribution), which is not served here: it has no device id,
 * so the project falls back to its own. Not the vendor's code.
 */
package com.reyun.tracking.sdk;

public class Tracking {
    public static String getDeviceId() {
        return "unknown";
    }
}
