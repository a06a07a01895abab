package com.gallarex.khanevabazar.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallarex.khanevabazar.utility.ClientConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import shop.ShopServer;

/** Starts the shop server's stand-in from stubs/ and points every address of ClientConfig at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(new File("stubs/shop"));
        ClientConfig.BASE_URL = server.url() + "/store/";
        ClientConfig.STORE_HOST = ClientConfig.SHOP_IMAGES_HOST = ClientConfig.STOREFRONT_HOST = server.url();
        ClientConfig.WWW_STORE_HOST = ClientConfig.WWW_STOREFRONT_HOST = server.url();
        MainActivity.basketVector.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the app's network answers arrive, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
