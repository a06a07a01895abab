/*
 * Tests ProductList: the fridges category paged with next and back, search from the main screen's
 * product search icon, and a search with an empty box. Products load asynchronously, so each test
 * polls the list rows. The pageNum label and the progress layout show which page was asked for and
 * whether a load is running.
 */
package com.gallarex.khanevabazar.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A leaf category's products, paged, and the product search. */
public class ProductListTest extends ShopTestBase {

    @Test
    public void leafCategoryListsItsProductsPageByPage() throws Exception {
        ProductList list = fridges();
        RecyclerView products = list.findViewById(R.id.productList);
        TextView pageNum = list.findViewById(R.id.pageNum);
        // The first page holds three fridges, the same PAGE_SIZE that fridge(row) waits for.
        waitFor(() -> texts(products, R.id.title).equals(asList("یخچال دو درب سفید", "یخچال تک درب", "یخچال ساید بای ساید")));
        assertEquals(asList("موجود", "ناموجود", "موجود"), texts(products, R.id.mojud));
        // The list row's price has no space before the currency word.
        assertEquals("32000000تومان", texts(products, R.id.price).get(0));
        waitFor(() -> fetched((ImageView) products.getChildAt(0).findViewById(R.id.pic)));
        assertEquals("صفحه 1", pageNum.getText().toString());

        list.findViewById(R.id.next).performClick();
        waitFor(() -> texts(products, R.id.title).equals(asList("یخچال مسافرتی")));
        assertEquals("صفحه 2", pageNum.getText().toString());

        list.findViewById(R.id.next).performClick();
        // Page 3 has no products: the list empties and a noProduct toast appears.
        waitFor(() -> list.getString(R.string.noProduct).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, products.getChildCount());
        list.findViewById(R.id.next).performClick();
        // Next on the empty page keeps the label at page 3, so paging does not go past the first
        // empty page.
        assertEquals("صفحه 3", pageNum.getText().toString());

        list.findViewById(R.id.back).performClick();
        waitFor(() -> texts(products, R.id.title).equals(asList("یخچال مسافرتی")));
        // Back from the empty page reloads page 2 with its one product.
        assertEquals("صفحه 2", pageNum.getText().toString());
    }

    @Test
    public void productSearchIconOpensASearchOverAllCategories() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.productSearch).performClick();
        ProductList list = start(ProductList.class, shadowOf(main).getNextStartedActivity());
        RecyclerView products = list.findViewById(R.id.productList);
        EditText search = list.findViewById(R.id.search);
        // Opened this way, the list has no category and starts no load until a search is made.
        assertFalse(list.findViewById(R.id.progressLayout).isShown());

        search.setText("برنج");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search covers all categories, so it finds a product outside the fridges.
        waitFor(() -> texts(products, R.id.title).equals(asList("برنج ایرانی ۱۰ کیلویی")));
    }

    @Test
    public void searchWithAnEmptyBoxEmptiesTheListAndNextStays() throws Exception {
        ProductList list = fridges();
        RecyclerView products = list.findViewById(R.id.productList);
        TextView pageNum = list.findViewById(R.id.pageNum);
        waitFor(() -> products.getChildCount() == 3);

        // Searching with an empty box empties the list; afterwards next stays on page 1 and starts
        // no load.
        list.findViewById(R.id.ic_search).performClick();
        waitFor(() -> products.getChildCount() == 0);
        list.findViewById(R.id.next).performClick();
        assertEquals("صفحه 1", pageNum.getText().toString());
        assertFalse(list.findViewById(R.id.progressLayout).isShown());
    }
}
