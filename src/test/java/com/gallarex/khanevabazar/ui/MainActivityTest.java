/*
 * Tests the main screen: the category grid's levels and back navigation, category search, and the
 * drawer pager's items (about, contact, ad, share). A lost connection is covered as well. Each
 * test starts a fresh MainActivity against the test server and polls the grid, because categories
 * arrive asynchronously. Drawer items are found inside the ViewPager, whose page 1 is shown when
 * the menu icon opens the drawer and page 0 when it is closed.
 */
package com.gallarex.khanevabazar.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Browsing and searching the categories, and the drawer, on the main screen. */
public class MainActivityTest extends ShopTestBase {

    /**
     * The test server's two root categories, followed by the two children of HOME.
     */
    private static final String HOME = "لوازم خانگی", FOOD = "مواد غذایی", FRIDGE = "یخچال", WASHER = "ماشین لباسشویی";

    @Test
    public void browsesCategoryLevelsAndBackLeavesAtRoot() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.dastebandiList);
        waitFor(() -> texts(grid, R.id.itemText).equals(asList(HOME, FOOD)));
        // Rows can show text before Picasso's picture arrives, so the picture is waited for
        // separately.
        waitFor(() -> fetched((ImageView) grid.getChildAt(0).findViewById(R.id.itemPic)));

        grid.getChildAt(0).performClick();
        waitFor(() -> texts(grid, R.id.itemText).equals(asList(FRIDGE, WASHER)));

        // Back on a child level returns to the root without finishing; a second back at the root
        // finishes the activity.
        main.onBackPressed();
        waitFor(() -> texts(grid, R.id.itemText).equals(asList(HOME, FOOD)));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchListsMatchingCategoriesAndBackClearsIt() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.dastebandiList);
        EditText search = main.findViewById(R.id.search);
        waitFor(() -> texts(grid, R.id.itemText).equals(asList(HOME, FOOD)));

        // The query is the start of FRIDGE, and the search answers with that category alone.
        search.setText("یخ");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> texts(grid, R.id.itemText).equals(asList(FRIDGE)));

        main.onBackPressed();
        // While a search is shown, back clears the box and reloads the root level instead of
        // leaving the screen.
        assertEquals("", search.getText().toString());
        waitFor(() -> texts(grid, R.id.itemText).equals(asList(HOME, FOOD)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void drawerFetchesContactPageForAboutAndContactUs() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.mainPager);
        main.findViewById(R.id.ic_menu).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The drawer's contact data arrives from the server's page into the static contactMeModel,
        // so its email is polled.
        waitFor(() -> server.page.get("email").getAsString().equals(MainActivity.contactMeModel.email));

        pager.findViewById(R.id.aboutMe).performClick();
        assertEquals(0, pager.getCurrentItem());
        AboutUs about = start(AboutUs.class, shadowOf(main).getNextStartedActivity());
        assertEquals(server.page.get("about_us").getAsString(), ((TextView) about.findViewById(R.id.about)).getText().toString());
        about.findViewById(R.id.poshtiban).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.hoonam).isShown());

        main.findViewById(R.id.ic_menu).performClick();
        pager.findViewById(R.id.contactMe).performClick();
        ContactUs contact = start(ContactUs.class, shadowOf(main).getNextStartedActivity());
        // Pairs of a view id name and the server page key whose value that view shows; only the
        // part after the last line break is compared, so the label before it is not checked.
        for (String[] shown : new String[][]{{"email", "email"}, {"phone", "mobile"}, {"telegram", "contact_us"},
                {"tell", "phone"}, {"instagram", "insta"}}) {
            TextView view = contact.findViewById(contact.getResources().getIdentifier(shown[0], "id", contact.getPackageName()));
            assertTrue(shown[0], view.getText().toString().endsWith("\n" + server.page.get(shown[1]).getAsString()));
        }
    }

    @Test
    public void drawerEnlargesTheAdAndSharesTheInstalledPackage() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.mainPager);
        main.findViewById(R.id.ic_menu).performClick();
        // The second menu click closes the drawer, which the pager shows as page 0; the third
        // opens it again.
        main.findViewById(R.id.ic_menu).performClick();
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.ic_menu).performClick();

        waitFor(() -> fetched((ImageView) main.findViewById(R.id.tabligh)));
        pager.findViewById(R.id.tabligh).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, pager.getCurrentItem());
        // The enlarged ad is the first child of the AlertDialog's custom view area.
        ViewGroup dialogView = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom);
        waitFor(() -> fetched((ImageView) dialogView.getChildAt(0)));

        pager.findViewById(R.id.share).performClick();
        Intent[] chooser = new Intent[1];
        // The chooser is started after asynchronous work, so the started intent is polled and kept
        // in the array.
        waitFor(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.android.package-archive", share.getType());
        File copy = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        File installed = new File(main.getPackageManager().getApplicationInfo(main.getPackageName(), 0).publicSourceDir);
        // The shared file is a copy of the installed APK; equal lengths show the whole file was
        // copied.
        assertEquals(installed.length(), copy.length());
    }

    @Test
    public void listsSayWhenTheServerCannotBeReached() throws Exception {
        // With the server stopped before the screen starts, the category load fails and shows the
        // connection toast.
        server.stop();
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> main.getString(R.string.internet).equals(ShadowToast.getTextOfLatestToast()));
    }
}
