/*
 * Holds the service base addresses; MS_HOST is a mutable public static that starts as the online
 * host.
 */
package com.melnoren.ydyl.http.api;

public class HttpAPIConstants {
    static final String SERVICE_URL = "https://clinic-service.example";


    public static final String ONLINE_MS_HOST="https://clinic-service.example";
    public static final String TEST_MS_HOST="https://clinic-service.example";
    public static String MS_HOST = ONLINE_MS_HOST;

}
