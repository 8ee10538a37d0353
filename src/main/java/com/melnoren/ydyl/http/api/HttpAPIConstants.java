package com.melnoren.ydyl.http.api;

public class HttpAPIConstants {
    static final String SERVICE_URL = "http://clinic-service.example";


    public static final String ONLINE_MS_HOST="http://clinic-service.example";
    public static final String TEST_MS_HOST="http://clinic-service.example";
    public static String MS_HOST = ONLINE_MS_HOST;

}
