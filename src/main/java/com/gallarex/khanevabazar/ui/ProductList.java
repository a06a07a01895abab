/*
 * Shows a paged list of products fetched from the shop service, either for the category id passed
 * in the launching intent under "id" or for text typed in the search box. The search icon, the
 * keyboard search action, Back, Next and the first load all set the shared fields catId and
 * pageNumber and then call loadData. loadData shows the progress overlay and starts an
 * asynchronous Retrofit call. Its callback gives the returned list to the inner adapter and stores
 * the list's size in pageProduct, which later decides whether Next may advance. Tapping a row
 * turns that product into JSON and opens ProductInfo with it.
 */
package com.gallarex.khanevabazar.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.khanevabazar.R;
import com.gallarex.khanevabazar.models.ProductJsonModel;
import com.gallarex.khanevabazar.network.KhaneVaBazarProvider;
import com.gallarex.khanevabazar.network.KhaneVaBazarService;
import com.gallarex.khanevabazar.utility.ClientConfig;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductList extends AppCompatActivity {

    private RecyclerView productRecyclerView;
    private RelativeLayout progressLayout;
    private LinearLayout pageLayout;
    private TextView title, productListText, pageNum;
    private EditText search;
    private ImageView ic_back, ic_search, back, next, ic_basket;
    /**
     * Zero-based page index sent to the service; the label shows it plus one, so page 0 reads as
     * "1".
     */
    private int pageNumber = 0;
    /**
     * -1 means no category: loadData then searches by text alone, or empties the list if the text
     * is empty too.
     */
    private long catId = -1;
    /**
     * Item count of the last successful response. It starts at 0, so Next does nothing until a
     * first non-empty page has arrived.
     */
    private int pageProduct = 0;
    private ProductsAdapter productsAdapter;
    private Intent recieveIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        recieveIntent = getIntent();
        // A missing extra falls back to -1, the same value the search actions use to mean "no
        // category".
        catId = recieveIntent.getLongExtra("id", -1);

        // Panning instead of resizing keeps the focused search field visible without shrinking the
        // layout when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brief highlight as touch feedback; the posted Runnable clears it 150 ms later.
                // The same pattern is used on every icon below.
                ic_back.setBackgroundColor(Color.parseColor("#00eaff"));
                ic_back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ic_back.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, 150);
                finish();
            }
        });
        ic_search = (ImageView) findViewById(R.id.ic_search);
        ic_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_search.setBackgroundColor(Color.parseColor("#00eaff"));
                ic_search.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ic_search.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, 150);

                // A search drops the category filter and restarts at the first page, so results
                // depend on the text alone.
                catId = -1;
                pageNumber = 0;
                loadData(catId, search.getText().toString(), 0);
                pageNum.setText(getResources().getString(R.string.page) + "1");
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back.setBackgroundColor(Color.parseColor("#00eaff"));
                back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        back.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, 150);

                // Clamped at zero, so Back on the first page reloads page 0 instead of going
                // negative.
                if (pageNumber > 0) {
                    --pageNumber;
                }

                loadData(catId, search.getText().toString(), pageNumber);
                pageNum.setText(getResources().getString(R.string.page) + (pageNumber + 1));
            }
        });
        next = (ImageView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.setBackgroundColor(Color.parseColor("#00eaff"));
                next.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        next.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, 150);

                // pageProduct comes from the previous response. After a non-empty page, Next still
                // steps onto the following page; if that page is empty, the no-products toast
                // appears and further Next taps are ignored.
                if (pageProduct > 0) {
                    ++pageNumber;

                    loadData(catId, search.getText().toString(), pageNumber);
                    pageNum.setText(getResources().getString(R.string.page) + (pageNumber + 1));
                }
            }
        });

        title = (TextView) findViewById(R.id.title);
        productListText = (TextView) findViewById(R.id.productListText);
        pageNum = (TextView) findViewById(R.id.pageNum);
        search = (EditText) findViewById(R.id.search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so their default handling still runs. The
                // keyboard is hidden for every action, not only for search.
                boolean handled = false;

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    catId = -1;
                    pageNumber = 0;
                    loadData(catId, search.getText().toString(), 0);
                    pageNum.setText(getResources().getString(R.string.page) + "1");

                    handled = true;
                }
                return handled;
            }
        });
        productRecyclerView = (RecyclerView) findViewById(R.id.productList);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; rows appear only after loadData hands it a
        // response.
        productsAdapter = new ProductsAdapter(ProductList.this);
        productRecyclerView.setAdapter(productsAdapter);

        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        pageLayout = (LinearLayout) findViewById(R.id.pageLayout);

        // First load: with a category extra this fetches page 0 of that category. Without one, the
        // search box is still empty, so the list is cleared and no request is made.
        loadData(catId, search.getText().toString(), pageNumber);
        pageNum.setText(getResources().getString(R.string.page) + (pageNumber + 1));
    }

    /**
     * The parameters shadow the fields of the same names; callers pass those fields. Retrofit on
     * Android runs enqueued callbacks on the main thread, so the callbacks below can touch views
     * directly.
     */
    private void loadData(long catId, String searchText, int pageNumber) {
        progressLayout.setVisibility(View.VISIBLE);

        KhaneVaBazarProvider khaneVaBazarProvider = new KhaneVaBazarProvider();
        KhaneVaBazarService khaneVaBazarService = khaneVaBazarProvider.getKhaneVaBazarService();
        try {
            // Without a category and without search text no call is made: the list is emptied and
            // Next stops, as after an empty page
            Call<List<ProductJsonModel>> call = null;
            if (catId == -1) {
                // Two overloads of getProducts are used: this one takes only text and page, and
                // the category one below takes category, text and page.
                if (searchText.length() > 0)
                    call = khaneVaBazarService.getProducts(searchText, "" + pageNumber);
                else {
                    productsAdapter.updateProductsAdapter(Collections.<ProductJsonModel>emptyList());
                    productsAdapter.notifyDataSetChanged();
                    pageProduct = 0;
                    progressLayout.setVisibility(View.GONE);
                    return;
                }
            } else {
                // URLEncoder.encode with "UTF-8" declares UnsupportedEncodingException. The catch
                // at the end handles it by hiding the overlay and leaving the list unchanged.
                call =
                        khaneVaBazarService.getProducts
                                (URLEncoder.encode("" + catId, "UTF-8"), URLEncoder.encode(searchText, "UTF-8"), ""
                                        + pageNumber);
            }
            call.enqueue(new Callback<List<ProductJsonModel>>() {
                @Override
                public void onResponse(Call<List<ProductJsonModel>> call, Response<List<ProductJsonModel>> response) {
                    // On a non-2xx status only the overlay is hidden; the list and pageProduct
                    // keep their previous values.
                    if (response.isSuccessful()) {
                        progressLayout.setVisibility(View.GONE);
                        productsAdapter.updateProductsAdapter(response.body());
                        productsAdapter.notifyDataSetChanged();
                        // This page's size decides whether Next may advance. A size of zero also
                        // shows the no-products toast.
                        pageProduct = response.body().size();
                        if (pageProduct <= 0) {
                            Toast.makeText(ProductList.this, getResources().getString(R.string.noProduct), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<List<ProductJsonModel>> call, Throwable t) {
                    // Network or conversion failure: the list and pageProduct stay as they were.
                    Toast.makeText(ProductList.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // MainActivity.vazir is a static typeface read from MainActivity; it is applied again on
        // every resume.
        title.setTypeface(MainActivity.vazir);
        productListText.setTypeface(MainActivity.vazir);
        search.setTypeface(MainActivity.vazir);
        pageNum.setTypeface(MainActivity.vazir);
        super.onResume();
    }

    private class ProductsAdapter extends RecyclerView.Adapter<ProductsPlaceHolder> {

        /**
         * Starts empty so getItemCount returns 0 before the first response.
         */
        private List<ProductJsonModel> productJsonModels = Collections.emptyList();
        private Context mContext;
        private LayoutInflater layoutInflater;

        public ProductsAdapter(Context mContext) {
            this.mContext = mContext;
            this.layoutInflater = LayoutInflater.from(mContext);
        }

        /**
         * Only swaps the reference. The caller must then call notifyDataSetChanged, as loadData
         * does.
         */
        public void updateProductsAdapter(List<ProductJsonModel> productJsonModels) {
            this.productJsonModels = productJsonModels;
        }

        @Override
        public ProductsPlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = layoutInflater.inflate(R.layout.product_list_item, parent, false);
            return new ProductsPlaceHolder(v);
        }

        @Override
        public void onBindViewHolder(ProductsPlaceHolder holder, int position) {
            final ProductJsonModel productJsonModel = productJsonModels.get(position);

            // A null name shows as blank text.
            holder.title.setText(productJsonModel.name != null ? productJsonModel.name : "");
            // Only is_exist equal to 1 counts as in stock; any other value, including 0, shows the
            // out-of-stock string.
            holder.mojud.setText(productJsonModel.is_exist != 1 ? getResources().getString(R.string.mojudNist) : getResources().getString(R.string.mojudhast));
            holder.price.setText(productJsonModel.price + getResources().getString(R.string.toman));

            try {
                // Only the first of the comma-separated pictures is shown
                Scanner scanner = new Scanner(productJsonModel.pics != null ? productJsonModel.pics : "").useDelimiter(",");
                // With no pics the file name is "", so the URL ends at the products folder. If
                // loading fails, R.drawable.no is shown.
                Picasso.with(mContext)
                        .load(ClientConfig.SHOP_IMAGES_HOST + "/pictures/products/" + URLEncoder.encode(scanner.hasNext() ? scanner.next() : "", "UTF-8"))
                        .error(R.drawable.no)
                        .into(holder.itemPic);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product travels as Gson JSON under the "model" extra, to be read back by
                    // ProductInfo under that key.
                    ComponentName comp = new ComponentName(getPackageName(), ProductInfo.class.getName());
                    Intent intent = new Intent();
                    intent.putExtra("model", new Gson().toJson(productJsonModel));
                    startActivity(intent.setComponent(comp));
                }
            });
        }

        @Override
        public int getItemCount() {
            return productJsonModels.size();
        }
    }

    /**
     * Holds the row's views and sets the shared typeface once per created row rather than on every
     * bind.
     */
    private class ProductsPlaceHolder extends RecyclerView.ViewHolder {
        private ImageView itemPic;
        private TextView title, mojud, price;

        public ProductsPlaceHolder(View itemView) {
            super(itemView);
            itemPic = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
            title.setTypeface(MainActivity.vazir);
            mojud = (TextView) itemView.findViewById(R.id.mojud);
            mojud.setTypeface(MainActivity.vazir);
            price = (TextView) itemView.findViewById(R.id.price);
            price.setTypeface(MainActivity.vazir);
        }
    }
}
