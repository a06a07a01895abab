/*
 * Displays one product passed in as JSON, lists its attributes, loads up to two pictures, and lets
 * the user open its comments or add it to the shared basket. onCreate binds the views and
 * listeners first, then builds model from the "model" extra with Gson. The listeners read model
 * only later, when they are pressed. ProductInfoAdapter parses the attributes from the product's
 * JSON text, and the picture names come from the comma-separated pics field.
 */
package com.gallarex.khanevabazar.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.khanevabazar.R;
import com.gallarex.khanevabazar.models.ProductJsonModel;
import com.gallarex.khanevabazar.utility.ClientConfig;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo extends AppCompatActivity {

    private ImageView basketIcon, backIcon, pic, pic1;
    private TextView title, productTitle, price, priceTitle, info, nazarBtn, addBasketBtn;
    private ListView productInfoList;
    /**
     * Set from the "model" extra near the end of onCreate. The comments and basket listeners read
     * it only when touched.
     */
    private ProductJsonModel model;
    private Intent reciveIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);


        reciveIntent = getIntent();

        title = (TextView) findViewById(R.id.title);
        productTitle = (TextView) findViewById(R.id.productTitle);
        price = (TextView) findViewById(R.id.price);
        priceTitle = (TextView) findViewById(R.id.priceTitle);

        nazarBtn = (TextView) findViewById(R.id.nazarBtn);
        addBasketBtn = (TextView) findViewById(R.id.addBasketBtn);
        info = (TextView) findViewById(R.id.description);
        pic = (ImageView) findViewById(R.id.pic);
        pic1 = (ImageView) findViewById(R.id.pic1);

        backIcon = (ImageView) findViewById(R.id.ic_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIcon.setBackgroundColor(Color.parseColor("#00eaff"));
                backIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backIcon.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, 150);
                finish();
            }
        });

        // A touch listener rather than a click listener, so this runs on touch events, not on
        // completed clicks. Returning false leaves the event unconsumed for the view's other
        // handling.
        nazarBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                nazarBtn.setBackgroundColor(Color.parseColor("#00eaff"));

                nazarBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nazarBtn.setBackgroundColor(getResources().getColor(R.color.button_color));
                    }
                }, 150);
                // Opens the comments screen and passes the product id as the long "id" extra that
                // screen reads.
                ComponentName comp = new ComponentName(getPackageName(), Nazarat.class.getName());
                Intent intent = new Intent();
                intent.putExtra("id", model.id);
                intent.setComponent(comp);
                startActivity(intent);
                return false;
            }
        });

        addBasketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBasketBtn.setBackgroundColor(Color.parseColor("#00eaff"));

                addBasketBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addBasketBtn.setBackgroundColor(getResources().getColor(R.color.button_color));
                    }
                }, 150);
                // The basket gets a separate object so its count can be set to 1 without changing
                // model. The other fields hold the same references as model, and the first count
                // assignment is overwritten below.
                ProductJsonModel basketItem = new ProductJsonModel();
                basketItem.count = model.count;
                basketItem.id = model.id;
                basketItem.category_id = model.category_id;
                basketItem.name = model.name;
                basketItem.description = model.description;
                basketItem.price = model.price;
                basketItem.product_attributes = model.product_attributes;
                basketItem.is_exist = model.is_exist;
                basketItem.pics = model.pics;
                basketItem.created_at = model.created_at;
                basketItem.updated_at = model.updated_at;
                basketItem.offset = model.offset;
                basketItem.count = 1;
                // MainActivity.basketVector is shared static state. Each press adds another entry,
                // so pressing twice adds two entries, each with count 1.
                MainActivity.basketVector.add(basketItem);
                Toast.makeText(ProductInfo.this, getString(R.string.addToSabad), Toast.LENGTH_SHORT).show();
            }
        });

        productInfoList = (ListView) findViewById(R.id.productInfoList);


        Bundle extras = getIntent().getExtras();
        String jsonMyObject = null;
        if (extras != null) {
            jsonMyObject = extras.getString("model");
        }
        Gson gson = new Gson();
        model = gson.fromJson(jsonMyObject, ProductJsonModel.class);

        productTitle.setText(model.name != null ? model.name : "");
        info.setText(model.description != null ? model.description : "");
        // The price is shown as the number followed by the R.string.price1 text.
        price.setText(model.price + getString(R.string.price1));

        // A null product_attributes becomes an empty string, which fails JSON parsing and so
        // leaves the attribute list empty.
        ProductInfoAdapter productInfoAdapter = new ProductInfoAdapter(this, R.layout.product_info_list_item, model.product_attributes != null ? model.product_attributes : "");
        productInfoList.setAdapter(productInfoAdapter);
        try {
            // pics is split on commas; the first name goes to pic and the second to pic1. For
            // example, "a.jpg,b.jpg" loads a.jpg and b.jpg. With fewer names the missing one
            // becomes an empty string, and a failed load shows R.drawable.no.
            Scanner s = new Scanner(model.pics != null ? model.pics : "").useDelimiter(",");
            Picasso.with(this)
                    .load(ClientConfig.STOREFRONT_HOST + "/pictures/products/" + URLEncoder.encode(s.hasNext() ? s.next() : "", "UTF-8"))
                    .error(R.drawable.no)
                    .into(pic);
            Picasso.with(this)
                    .load(ClientConfig.STOREFRONT_HOST + "/pictures/products/" + URLEncoder.encode(s.hasNext() ? s.next() : "", "UTF-8"))
                    .error(R.drawable.no)
                    .into(pic1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Applies the shared MainActivity.vazir font to the header and detail texts on every
        // resume.
        title.setTypeface(MainActivity.vazir);
        productTitle.setTypeface(MainActivity.vazir);
        price.setTypeface(MainActivity.vazir);
        priceTitle.setTypeface(MainActivity.vazir);
        info.setTypeface(MainActivity.vazir);
        super.onResume();
    }

    private class ProductInfoAdapter extends ArrayAdapter {

        /**
         * Starts empty, so getCount returns 0 when the constructor's parse fails.
         */
        private JSONArray jsonArray = new JSONArray();

        /**
         * Expects an array of objects with "name" and "value" strings. For example,
         * [{"name":"Color","value":"Red"}] gives one row.
         */
        public ProductInfoAdapter(Context context, int resource, String json) {
            super(context, resource);
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.product_info_list_item, parent, false);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setTypeface(MainActivity.vazir);
            TextView value = (TextView) v.findViewById(R.id.value);
            value.setTypeface(MainActivity.vazir);
            // A row whose object lacks a key is left partly filled. The title is set before the
            // value, so a missing "value" leaves only the title shown.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                title.setText(jsonObject.getString("name"));
                value.setText(jsonObject.getString("value"));
            } catch (JSONException e) {

            }

            return v;
        }
    }
}
