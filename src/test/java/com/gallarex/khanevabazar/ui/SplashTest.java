/*
 * Tests the app's start. The first test finds the launcher activity from the package's launch
 * intent, checks its fonts, then moves the main looper forward to find when MainActivity is
 * started. It then starts that MainActivity and prints the categories it shows. The second test
 * leaves the splash after 1000 ms and checks that nothing is started later.
 */
package com.gallarex.khanevabazar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The app's start: the launcher activity, then what the main screen shows. */
public class SplashTest extends ShopTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsTitlesInAppFontsThenOpensMainActivity() throws Exception {
        // The launcher is taken from the manifest's launch intent, so the test follows whichever
        // activity is declared.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends AppCompatActivity> launcher =
                (Class<? extends AppCompatActivity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends AppCompatActivity> splash = Robolectric.buildActivity(launcher, launch).setup();

        AppCompatActivity activity = splash.get();
        // The expected fonts are loaded from the same asset files as the activity's and compared
        // with the fonts its titles show.
        Typeface vazir = Typeface.createFromAsset(activity.getAssets(), "fonts/VazirBold.ttf");
        assertEquals(vazir, ((TextView) activity.findViewById(R.id.khaneVaBazar)).getTypeface());
        assertEquals(vazir, ((TextView) activity.findViewById(R.id.froushgah)).getTypeface());
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/BDAVAT.TTF"),
                ((TextView) activity.findViewById(R.id.ver)).getTypeface());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        // Nothing is started by 2400 ms; after 100 ms more, MainActivity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity now covers the splash, which the system stops.
        splash.pause().stop();
        assertTrue(activity.isFinishing());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.dastebandiList);
        waitFor(() -> grid.getChildCount() > 0);
        // Prints the categories the main screen shows; the only check is that at least one row
        // appears.
        System.out.println("The main screen shows these categories:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.itemText)).getText());
        }
    }

    @Test
    public void leavingTheSplashEarlyOpensNoMainScreen() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Back at 1000 ms, then a full teardown, then 2000 ms more, which passes the 2500 ms at
        // which the splash otherwise starts MainActivity.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
