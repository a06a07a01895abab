package com.gallarex.khanevabazar.utility;

public class ClientConfig {
    /**
     * Not final, so any class can reassign this at runtime.
     */
    public static String BASE_URL = "http://www.shop.example/store/";
    /**
     * Hosts of the pictures, the order post and the comment post; not final either.
     */
    public static String STORE_HOST = "http://store.example";
    public static String SHOP_IMAGES_HOST = "http://shop-images.example";
    public static String STOREFRONT_HOST = "http://storefront.example";
    public static String WWW_STORE_HOST = "http://www.store.example";
    public static String WWW_STOREFRONT_HOST = "http://www.storefront.example";
}
