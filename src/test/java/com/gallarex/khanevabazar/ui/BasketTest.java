/*
 * Tests the basket screen end to end: basketWith adds fridges through ProductInfo's add button,
 * opens Basket from the main screen's basket icon and waits until there is one row per added
 * fridge. The tests then change counts, delete lines and place orders. The server records placed
 * orders in server.orders. MainActivity.basketVector is static and is cleared before each test, so
 * every test starts with an empty basket.
 */
package com.gallarex.khanevabazar.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The basket and the order. */
public class BasketTest extends ShopTestBase {

    /** The basket, opened from the main screen after the fridges of these rows were added. */
    private static Basket basketWith(int... rows) throws Exception {
        // Each fridge(row) opens its own screens; the add click appends to the static
        // basketVector, which the MainActivity started next reads.
        for (int row : rows) fridge(row).findViewById(R.id.addBasketBtn).performClick();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ic_basket).performClick();
        Basket basket = start(Basket.class, shadowOf(main).getNextStartedActivity());
        ListView lines = basket.findViewById(R.id.sabadList);
        // The rows are built after an asynchronous load, so their number is polled.
        waitFor(() -> lines.getChildCount() == rows.length);
        return basket;
    }

    @Test
    public void countsDriveLineAndOverallTotalsAndDeleteRemovesALine() throws Exception {
        Basket basket = basketWith(0, 2);
        ListView lines = basket.findViewById(R.id.sabadList);
        TextView jam = basket.jam;
        assertEquals(asList("یخچال دو درب سفید", "یخچال ساید بای ساید"), texts(lines, R.id.title));
        assertEquals(asList("32000000 تومان", "58000000 تومان"), texts(lines, R.id.jamKol));
        // The overall total is the sum of the lines: 32000000 + 58000000 = 90000000.
        waitFor(() -> jam.getText().toString().equals("90000000 تومان"));

        Spinner count = lines.getChildAt(1).findViewById(R.id.countSpinner);
        assertEquals(100, count.getAdapter().getCount());
        // The expected count equals the selected position: 99 × 58000000 = 5742000000 for the line
        // and 5742000000 + 32000000 = 5774000000 overall, both beyond int range.
        count.setSelection(99);
        waitFor(() -> jam.getText().toString().equals("5774000000 تومان"));
        assertEquals("5742000000 تومان", texts(lines, R.id.jamKol).get(1));

        lines.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> texts(lines, R.id.title).equals(asList("یخچال ساید بای ساید")));
        // After the first line is deleted, the total falls to the only remaining line.
        assertEquals("5742000000 تومان", jam.getText().toString());
    }

    @Test
    public void registeredUsersOrderIsStoredWithItsCountsAndOkEmptiesTheBasket() throws Exception {
        // The user id must be stored before Basket opens so that the order is sent for user 2.
        register(2);
        Basket basket = basketWith(0);
        ((Spinner) ((ListView) basket.findViewById(R.id.sabadList)).getChildAt(0).findViewById(R.id.countSpinner)).setSelection(2);
        waitFor(() -> MainActivity.basketVector.get(0).count == 2);

        basket.findViewById(R.id.kharid).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(1, server.orders.size());
        JsonObject order = server.orders.get(0).getAsJsonObject();
        assertEquals(2, order.get("user_id").getAsLong());
        // The products array carries the unit price, 32000000, not the count times the price.
        assertEquals("[{\"product_id\":1,\"counts\":2,\"price\":32000000}]", order.get("products").toString());
        // The dialog message starts with the factorNo text, a space, the id the server gave the
        // order and another space.
        assertTrue(dialogMessage().startsWith(basket.getString(R.string.factorNo) + " " + order.get("id").getAsLong() + " "));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's posted work run before the basket and the activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.basketVector.isEmpty());
        assertTrue(basket.isFinishing());
    }

    @Test
    public void orderAsksAnUnregisteredUserToRegisterAndReportsARefusal() throws Exception {
        Basket basket = basketWith(0);
        basket.findViewById(R.id.kharid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no stored user_id, the toast is there after a single idle, with no waiting for the
        // network.
        assertEquals(basket.getString(R.string.sabt_name1), ShadowToast.getTextOfLatestToast());

        // The server refuses an order from id 99, so no order is stored and the basket keeps its
        // line.
        register(99);
        basket.findViewById(R.id.kharid).performClick();
        waitFor(() -> basket.getString(R.string.errorInInserting).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.orders.size());
        assertEquals(1, MainActivity.basketVector.size());
    }
}
