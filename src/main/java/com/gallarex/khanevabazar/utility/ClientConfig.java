package com.gallarex.khanevabazar.utility;

public class ClientConfig {
    /**
     * Not final, so any class can reassign this at runtime.
     */
    public static String BASE_URL = "http://www.shop.example/store/";
}
