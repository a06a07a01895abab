package com.gallarex.khanevabazar.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;
import com.gallarex.khanevabazar.utility.ClientConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The "user" preferences, where registering leaves the user's id. */
    protected static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    protected static void register(long userId) {
        user().edit().putLong("user_id", userId).commit();
    }

    /** The texts of view {@code id} in each row that a list shows. */
    protected static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Whether Picasso has put a picture that it fetched into the view, not its error picture. */
    protected static boolean fetched(ImageView view) {
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The fridges' ProductList, opened as a user opens it: a root category, then its leaf. */
    protected static ProductList fridges() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.dastebandiList);
        waitFor(() -> texts(grid, R.id.itemText).contains("لوازم خانگی"));
        grid.getChildAt(texts(grid, R.id.itemText).indexOf("لوازم خانگی")).performClick();
        waitFor(() -> texts(grid, R.id.itemText).contains("یخچال"));
        grid.getChildAt(texts(grid, R.id.itemText).indexOf("یخچال")).performClick();
        return start(ProductList.class, shadowOf(main).getNextStartedActivity());
    }

    /** ProductInfo of the fridge in row {@code row} of the first page, opened by a tap on it. */
    protected static ProductInfo fridge(int row) throws Exception {
        ProductList list = fridges();
        RecyclerView products = list.findViewById(R.id.productList);
        waitFor(() -> products.getChildCount() == ShopServer.PAGE_SIZE);
        products.getChildAt(row).performClick();
        return start(ProductInfo.class, shadowOf(list).getNextStartedActivity());
    }
}
