/*
 * Tests ProductInfo, opened by a tap on a fridge in the list: its title, description and price,
 * its attribute rows and two pictures, and that adding it to the basket leaves one line with count
 * 1 and a toast.
 */
package com.gallarex.khanevabazar.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A product's info and adding it to the basket. */
public class ProductInfoTest extends ShopTestBase {

    @Test
    public void showsTheTappedProductWithItsAttributesAndPictures() throws Exception {
        ProductInfo info = fridge(2);
        assertEquals("یخچال ساید بای ساید", ((TextView) info.findViewById(R.id.productTitle)).getText().toString());
        assertEquals("یخچال ساید با یخساز", ((TextView) info.findViewById(R.id.description)).getText().toString());
        // Here the price has a space before the currency word, unlike the product list's row.
        assertEquals("58000000 تومان", ((TextView) info.findViewById(R.id.price)).getText().toString());
        ListView attributes = info.findViewById(R.id.productInfoList);
        // The attribute rows load asynchronously, so their number is polled before the texts are
        // read.
        waitFor(() -> attributes.getChildCount() == 2);
        assertEquals(asList("رنگ", "یخساز"), texts(attributes, R.id.title));
        assertEquals(asList("مشکی", "دارد"), texts(attributes, R.id.value));
        waitFor(() -> fetched((ImageView) info.findViewById(R.id.pic)) && fetched((ImageView) info.findViewById(R.id.pic1)));
    }

    @Test
    public void addsTheProductToTheBasketWithCountOne() throws Exception {
        ProductInfo info = fridge(0);
        // The add runs synchronously: basketVector and the toast are checked at once, without
        // waiting.
        info.findViewById(R.id.addBasketBtn).performClick();
        assertEquals(1, MainActivity.basketVector.size());
        assertEquals(1, MainActivity.basketVector.get(0).id);
        assertEquals(1, MainActivity.basketVector.get(0).count);
        assertEquals(info.getString(R.string.addToSabad), ShadowToast.getTextOfLatestToast());
    }
}
