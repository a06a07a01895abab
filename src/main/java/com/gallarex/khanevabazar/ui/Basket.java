/*
 * Shows the shopping basket held in MainActivity.basketVector, lets the user pick a quantity for
 * each line or delete it, and keeps the overall total in `jam`. List rows read and write
 * basketVector directly by position, and sum() recomputes the total from every line. The submit
 * button `kharid` first looks for any connected network, then needs a user_id in the "user"
 * preferences. InsertBasket then posts the lines as form fields on a background thread and shows
 * the returned number in a dialog. Confirming that dialog clears the basket and closes the screen.
 */
package com.gallarex.khanevabazar.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.khanevabazar.R;
import com.gallarex.khanevabazar.utility.ClientConfig;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Basket extends AppCompatActivity {

    public TextView title;
    private TextView jamTitle;
    public TextView jam;
    private TextView kharid;
    private ListView sabadList;
    private ImageView exitIcon;
    private Cursor sabadCursor;
    private Context context;
    /**
     * Re-read on every submit click rather than kept from onCreate.
     */
    private ConnectivityManager CM;
    private NetworkInfo[] infos;

    public SabadListAdapter sabadListAdapter;
    private ProgressDialog progressDialog;
    private long factorNo = -1;
    /**
     * Reset to true at each submit click and cleared once any network reports CONNECTED; it
     * decides whether the no-internet toast is shown.
     */
    private boolean notConnected = true;
    public boolean notInsert = false;


    private boolean payan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Kept so the inner runnables and adapters can use this activity as their Context.
        context=this;

        exitIcon= (ImageView) findViewById(R.id.ic_back);

        title= (TextView) findViewById(R.id.title);
        title.setTypeface(MainActivity.vazir);
        jamTitle= (TextView) findViewById(R.id.jamTitle);
        jamTitle.setTypeface(MainActivity.vazir);
        jam= (TextView) findViewById(R.id.jam);
        jam.setTypeface(MainActivity.vazir);
        kharid= (TextView) findViewById(R.id.kharid);

        kharid.setTypeface(MainActivity.vazir);
        kharid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tints the button briefly as press feedback; the runnable restores button_color
                // after 150 ms.
                kharid.setBackgroundColor(Color.parseColor("#00eaff"));
                kharid.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        kharid.setBackgroundColor(getResources().getColor(R.color.button_color));
                    }
                }, 150);

                CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                notConnected = true;
                if (null != CM) {
                    // Checks every network the system reports; a single CONNECTED one is enough to
                    // try the submit.
                    infos = CM.getAllNetworkInfo();
                    if (infos != null) {
                        for (int i = 0; i < infos.length; i++) {
                            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                                notConnected = false;
                                try {
                                    // The Handler is created on the UI thread, so the preference
                                    // check and dialog run there after this click handler returns.
                                    Handler handler = new Handler();
                                    handler.post(new Runnable() {
                                        public void run() {

                                            // A user_id must already be stored in the private
                                            // "user" preferences; without it only a toast is shown
                                            // and nothing is sent.
                                            final SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                                            if (preferences.contains("user_id")) {

                                                // Shown before execute because
                                                // InsertBasket.onPostExecute dismisses this same
                                                // field.
                                                progressDialog = ProgressDialog.show(context, "", getString(R.string.isInserting));
                                                InsertBasket insertBasket = new InsertBasket();
                                                // Passed as a string because doInBackground sends it
                                                // as a form value; -1 is only the getLong default
                                                // and is not reached while contains is true.
                                                insertBasket.execute("" + preferences.getLong("user_id", -1));
                                            }
                                            else {
                                                Toast.makeText(context, getString(R.string.sabt_name1), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                }
                                // one connected network is enough; avoid sending the order twice
                                break;
                            }
                        }
                    }
                }
                // Still true when CM or infos was null, or when no network was CONNECTED.
                if (notConnected) {
                    Toast.makeText(Basket.this, getString(R.string.internet), Toast.LENGTH_LONG).show();
                }

            }
        });

        exitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitIcon.setBackgroundColor(Color.parseColor("#00eaff"));
                exitIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitIcon.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, 150);
                finish();
            }
        });

        sabadList = (ListView) findViewById(R.id.sabadList);
        // Binds the list the first time; delete calls refresh() again so rows rebind with their
        // new positions.
        refresh();

    }

    /**
     * Builds a fresh adapter over basketVector, which also recomputes the total through the
     * constructor's sum() call.
     */
    public void refresh() {
        sabadListAdapter = new SabadListAdapter(context, R.layout.kharid_list_item);
        sabadList.setAdapter(sabadListAdapter);
    }

    /**
     * Adapter whose rows come from MainActivity.basketVector rather than its own item list;
     * getCount reports the basket size and each row binds by its position index.
     */
    public class SabadListAdapter extends ArrayAdapter {

        private Context context;

        /**
         * Quantity choices "0" to "99", so a spinner position equals the quantity it shows:
         * position 3 is "3".
         */
        private String[] tedad = new String[100];

        private boolean[] update;

        public SabadListAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;

            for (int i = 0; i < 100; i++) {
                tedad[i] = i + "";
            }
            // sum() only posts the total calculation, so it runs after the constructor returns.
            sum();

            update = new boolean[MainActivity.basketVector.size()];
            for (int i = 0; i < update.length; i++) {
                update[i] = true;
            }
        }

        @Override
        public int getCount() {
            return MainActivity.basketVector.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // fresh listeners bound to its own position.
            View rowView = getLayoutInflater().inflate(R.layout.kharid_list_item, null, false);

            final TextView title = (TextView) rowView.findViewById(R.id.title);
            title.setTypeface(MainActivity.vazir);
            // A null name is shown as an empty title.
            title.setText(MainActivity.basketVector.get(position).name != null ? MainActivity.basketVector.get(position).name : "");

            TextView jamTitle = (TextView) rowView.findViewById(R.id.jamTitle);
            jamTitle.setTypeface(MainActivity.vazir);

            TextView count = (TextView) rowView.findViewById(R.id.count);
            count.setTypeface(MainActivity.vazir);

            final TextView jam = (TextView) rowView.findViewById(R.id.jam);
            jam.setTypeface(MainActivity.vazir);
            // This `jam` is the row's unit-price view and hides the activity field of the same
            // name within this method.
            jam.setText(MainActivity.basketVector.get(position).price + " " + getString(R.string.toman));

            TextView jamKolTitle = (TextView) rowView.findViewById(R.id.jamKolTitle);
            jamKolTitle.setTypeface(MainActivity.vazir);
            final TextView jamKol = (TextView) rowView.findViewById(R.id.jamKol);
            jamKol.setTypeface(MainActivity.vazir);

            // Line total is price × count, e.g. price 12000 with count 3 shows 36000 followed by
            // the toman string.
            jamKol.setText(MainActivity.basketVector.get(position).price * MainActivity.basketVector.get(position).count + " " + getString(R.string.toman));

            // Replaces the default spinner row view only to apply the shared typeface to each
            // quantity label.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_list_item, R.id.item, tedad) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Inflate the layout for every row
                    convertView = LayoutInflater.from(context).inflate(R.layout.spinner_list_item, parent, false);

                    final TextView t = (TextView) convertView.findViewById(R.id.item);

                    // Set the font
                    t.setTypeface(MainActivity.vazir);
                    t.setText(tedad[position]);

                    return convertView;
                }
            };

            Spinner countSpinner = (Spinner) rowView.findViewById(R.id.countSpinner);
            countSpinner.setAdapter(arrayAdapter);
            countSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    // Writes the chosen quantity back into the shared basket line so sum() and
                    // InsertBasket see it; pos 5 gives tedad[5], which is count 5.
                    MainActivity.basketVector.get(position).count = Integer.parseInt(tedad[pos]);

                    jamKol.setText(MainActivity.basketVector.get(position).price * MainActivity.basketVector.get(position).count + " " + getString(R.string.toman));

                    // The total is recomputed on a posted runnable, after this callback returns.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sum();
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Works only because a position equals its quantity; the stored count must be between
            // 0 and 99 to match an entry.
            countSpinner.setSelection(MainActivity.basketVector.get(position).count);

            ImageView pic = (ImageView) rowView.findViewById(R.id.pic);
            try {
                // pics is read as a comma-separated list and only the first name is loaded; a null
                // or empty value gives an empty name.
                Scanner scanner = new Scanner((MainActivity.basketVector.get(position).pics != null) ? MainActivity.basketVector.get(position).pics : "").useDelimiter(",");
                // The name is URL-encoded as UTF-8 before being joined to STORE_HOST and the
                // product pictures path; if the load fails, the no drawable is shown instead.
                Picasso.with(Basket.this).load(ClientConfig.STORE_HOST + "/pictures/products/" + URLEncoder.encode(scanner.hasNext() ? scanner.next() : "", "UTF-8")).error(R.drawable.no).into(pic);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            final ImageView delete = (ImageView) rowView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete.setBackgroundColor(Color.parseColor("#00eaff"));
                    delete.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delete.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 150);
                    // Removes the line at this row's position, then rebuilds the adapter so the
                    // remaining rows take new positions and the total is recomputed.
                    MainActivity.basketVector.remove(position);
                    refresh();
                }
            });

            return rowView;


        }

        private void sum() {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long jamNahayi = 0;
                    for (int i = 0; i < MainActivity.basketVector.size(); i++) {
                        jamNahayi += MainActivity.basketVector.get(i).price * MainActivity.basketVector.get(i).count;
                    }
                    jam.setText(jamNahayi + " " + getString(R.string.toman));
                }
            });
        }

    }

    /**
     * Background task that posts the basket to addorder. params[0] is the user id. The Integer
     * result is the server's reply parsed as a number, or -1 when any step throws.
     */
    public class InsertBasket extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            int result = -1;
            String jsonBasketStr = "";
            StringBuffer stringBuffer = new StringBuffer();
            HttpClient client = new DefaultHttpClient();
            try {
                // Builds the products text by hand as single-quoted objects with price, counts and
                // product_id, e.g. two lines give [{...},{...}]; an empty basket leaves it empty,
                // because brackets are added only inside the loop.
                for (int i = 0; i < MainActivity.basketVector.size(); i++) {
                    if (i == 0)
                        jsonBasketStr += "[";
                    jsonBasketStr += "{'price': '" + MainActivity.basketVector.get(i).price + "', " +
                            "'counts':' " + MainActivity.basketVector.get(i).count + "', " +
                            "'product_id': '" + MainActivity.basketVector.get(i).id + "'}";
                    if (i == MainActivity.basketVector.size() - 1)
                        jsonBasketStr += "]";
                    else
                        jsonBasketStr += ",";

                }

                // Built from WWW_STORE_HOST, not the STORE_HOST used for pictures.
                String url = ClientConfig.WWW_STORE_HOST + "/bazar/addorder";
                HttpPost post = new HttpPost(url);

                // add header
                post.setHeader("User-Agent", "Mozilla/5.0");
                post.addHeader("Content-Type", "application/x-www-form-urlencoded");
                List<NameValuePair> urlParameters = new ArrayList<>();
                // Sent as the form fields user_id and products, encoded as UTF-8 by the entity
                // below.
                urlParameters.add(new BasicNameValuePair("user_id", params[0]));
                urlParameters.add(new BasicNameValuePair("products", jsonBasketStr));

                post.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));

                // Blocks this worker thread until the server answers; a network error jumps to the
                // catch and leaves result at -1.
                HttpResponse response = client.execute(post);
                System.out.println("\nSending 'POST' request to URL : " + url);
                System.out.println("Post parameters : " + post.getEntity());
                System.out.println("Response Code : " +
                        response.getStatusLine().getStatusCode());


                // Body lines are appended without separators, so a multi-line reply is joined into
                // one string.
                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                while ((line = rd.readLine()) != null) {
                    stringBuffer.append(line);
                }

                System.out.println("result is : " + stringBuffer.toString());
                // The whole body must be an integer; any other text throws NumberFormatException,
                // which is caught below and leaves result at -1.
                result = Integer.parseInt(stringBuffer.toString());


            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                // Closes the connection that the response reader reads from
                client.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread after doInBackground and dismisses the progress dialog
            // whatever the result.
            progressDialog.dismiss();
            // Zero or negative, including the -1 failure value, counts as not inserted, and the
            // basket is kept.
            if (result <= 0) {
                Toast.makeText(Basket.this, getString(R.string.errorInInserting), Toast.LENGTH_SHORT).show();
                notInsert = false;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Basket.this);
                // Not cancelable, so the basket is cleared and the screen closed only through the
                // confirm button.
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.inserted));
                // Shows the factorNo string, the returned number, then the falow string.
                builder.setMessage(getString(R.string.factorNo)+" "+result +"  "+getString(R.string.falow));
                builder.setPositiveButton(getString(R.string.taeed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empties the shared basket only after the user confirms, so other screens
                        // see an empty basket afterwards.
                        MainActivity.basketVector.clear();
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }
}
