/*
 * Tests the comments screen of the first fridge: paging through comments and submitting a new one.
 * comments() opens Nazarat with a touch on ProductInfo's comments button. The posting test checks
 * the comment the server records in server.comments, both before and after register stores a user
 * id.
 */
package com.gallarex.khanevabazar.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;
import com.google.gson.JsonObject;

import org.junit.Test;

/** A product's comments, paged, and a new comment. */
public class NazaratTest extends ShopTestBase {

    /** Nazarat of the first fridge, opened by a touch on ProductInfo's comments button. */
    private static Nazarat comments() throws Exception {
        ProductInfo info = fridge(0);
        // The button is driven with an ACTION_DOWN touch event rather than a click.
        info.findViewById(R.id.nazarBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return start(Nazarat.class, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void showsTheProductsCommentsPageByPage() throws Exception {
        Nazarat nazarat = comments();
        ListView list = nazarat.findViewById(R.id.nazaratList);
        // The first page shows three comments, each with its author and date.
        waitFor(() -> texts(list, R.id.nazar).equals(asList("کیفیت خوبی دارد", "صدای موتور کم است", "ارسال سریع بود")));
        assertEquals(asList("علی", "مریم", "علی"), texts(list, R.id.name));
        assertEquals("2026-11-10", texts(list, R.id.tarikh).get(0));

        nazarat.findViewById(R.id.next).performClick();
        waitFor(() -> texts(list, R.id.nazar).equals(asList("قیمت مناسبی دارد")));
        // The page label follows the page; page 2 holds the one remaining comment.
        assertEquals("صفحه 2", ((TextView) nazarat.findViewById(R.id.pageNum)).getText().toString());
    }

    @Test
    public void aRegisteredUsersCommentIsSavedAndOthersAreAskedToRegister() throws Exception {
        Nazarat nazarat = comments();
        // The server may already hold comments, so the new one is found by its index after this
        // count.
        int before = server.comments.size();
        ((EditText) nazarat.findViewById(R.id.nazar)).setText("خیلی خوب است");
        nazarat.findViewById(R.id.submit).performClick();
        // With no stored user_id the dialog is asserted at once, without waiting for the network.
        assertEquals(nazarat.getString(R.string.sabt_name), dialogMessage());

        register(2);
        nazarat.findViewById(R.id.submit).performClick();
        waitFor(() -> nazarat.getString(R.string.submited_comment).equals(dialogMessage()));
        assertEquals(before + 1, server.comments.size());
        JsonObject saved = server.comments.get(before).getAsJsonObject();
        assertEquals("خیلی خوب است", saved.get("text").getAsString());
        assertEquals(2, saved.get("user_id").getAsLong());
        // 1 is the first fridge's product id, the same id the basket tests see for row 0.
        assertEquals(1, saved.get("product_id").getAsLong());
    }
}
