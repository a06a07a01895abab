/*
 * Shows one product's comments a page at a time and lets a signed-in user post a new comment.
 * onCreate reads the product id from the launching intent, wires the back, next and submit
 * buttons, and calls loadData for page 0. loadData fetches a page through the Retrofit service and
 * swaps in a CommentJsonAdapter over the result. pageNumber and commentJsonModelList are shared
 * state: the buttons change pageNumber and reload, and next only advances while the last loaded
 * page held comments. Submitting runs SendComment off the main thread, which posts a form and
 * reports the outcome in a dialog.
 */
package com.gallarex.khanevabazar.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.khanevabazar.R;
import com.gallarex.khanevabazar.models.CommentJsonModel;
import com.gallarex.khanevabazar.network.KhaneVaBazarProvider;
import com.gallarex.khanevabazar.network.KhaneVaBazarService;
import com.gallarex.khanevabazar.utility.ClientConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Nazarat extends AppCompatActivity {

    private Intent reciveIntent;
    private ImageView back, next, ic_back;
    private TextView title, submit, pageNum, listNazarat;
    private EditText nazar;
    private CommentJsonAdapter commentJsonAdapter;
    private ListView nazaratList;
    private RelativeLayout progressLayout;
    private LinearLayout pageLayout;
    private int jsonLength = 0;
    /**
     * Holds -1 when the launching intent has no "id" extra, and that value is then used in
     * requests as is.
     */
    private long productId = -1;
    /**
     * Zero-based page index. The label shows it plus one, and loadData sends it unchanged as the
     * offset argument of getComments.
     */
    private int pageNumber = 0;
    /**
     * Starts empty, so the next button cannot advance before the first page arrives. loadData
     * replaces this list with each page's result.
     */
    private List<CommentJsonModel> commentJsonModelList = Collections.emptyList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nazarat);

        reciveIntent = getIntent();
        productId = reciveIntent.getLongExtra("id", -1);

        // Pans the window instead of resizing it when the keyboard opens over the comment field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flashes a highlight as touch feedback and resets it after 150 ms. finish is
                // called right after the reset is posted, without waiting for it.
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
                // Clamped at 0, so pressing back on the first page just reloads page 0.
                if (pageNumber > 0) {
                    --pageNumber;
                }
                loadData(productId, pageNumber);
                // The label changes at once, while the list keeps showing the old page until the
                // asynchronous call answers.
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
                // Advances only when the currently loaded page had comments. For example, if page
                // index 2 (label 3) comes back empty, pageNumber stays 2 and further presses do
                // nothing until back is used.
                if (commentJsonModelList.size() > 0) {
                    ++pageNumber;
                    loadData(productId, pageNumber);
                    pageNum.setText(getResources().getString(R.string.page) + (pageNumber + 1));
                }
            }
        });

        nazar = (EditText) findViewById(R.id.nazar);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Signed-in state is taken from the "user_id" key in the private "user"
                    // preferences. Without that key the user only sees a dialog and nothing is
                    // sent.
                    SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                    if (sharedPreferences.contains("user_id")) {
                        // Arguments reach SendComment in the order product id, comment text, user
                        // id, matching params[0] to params[2] in doInBackground. Numbers are
                        // turned into strings, and -1 is used when a value is missing.
                        new SendComment().execute("" + reciveIntent.getLongExtra("id", -1), nazar.getText().toString(), "" + sharedPreferences.getLong("user_id", -1));
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Nazarat.this);
                        builder.setMessage(getString(R.string.sabt_name));
                        builder.setPositiveButton(getString(R.string.taeed), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {
                }
            }
        });
        title = (TextView) findViewById(R.id.title);
        pageNum = (TextView) findViewById(R.id.pageNum);

        nazaratList = (ListView) findViewById(R.id.nazaratList);

        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        pageLayout = (LinearLayout) findViewById(R.id.pageLayout);

        // Requests page 0 as soon as the views are bound. The list adapter is installed later,
        // from the network callback.
        loadData(productId, pageNumber);

        pageNum.setText(getResources().getString(R.string.page) + (pageNumber + 1));


    }

    /**
     * Shows the progress overlay, then asks for comments of product id at page offset, with both
     * URL-encoded as UTF-8 strings. The request runs asynchronously, and Retrofit on Android
     * delivers the callback on the main thread, so the views can be updated there.
     */
    public void loadData(long id, int offset) {
        progressLayout.setVisibility(View.VISIBLE);
        KhaneVaBazarProvider khaneVaBazarProvider = new KhaneVaBazarProvider();
        KhaneVaBazarService khaneVaBazarService = khaneVaBazarProvider.getKhaneVaBazarService();
        Call<List<CommentJsonModel>> call = null;
        try {
            call = khaneVaBazarService.getComments(URLEncoder.encode("" + id, "UTF-8"), URLEncoder.encode("" + offset, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        call.enqueue(new Callback<List<CommentJsonModel>>() {
            @Override
            public void onResponse(Call<List<CommentJsonModel>> call, Response<List<CommentJsonModel>> response) {
                // Only a successful response replaces the list. An error status just hides the
                // overlay and leaves the previous page and commentJsonModelList in place.
                if (response.isSuccessful()) {
                    progressLayout.setVisibility(View.GONE);

                    // Keep the current page so the "next" button knows whether there is more to show
                    commentJsonModelList = response.body() != null ? response.body() : Collections.<CommentJsonModel>emptyList();
                    // A new adapter is created for each page, so the ListView shows only that page
                    // rather than adding it to the previous one.
                    commentJsonAdapter = new CommentJsonAdapter(Nazarat.this, commentJsonModelList);
                    nazaratList.setAdapter(commentJsonAdapter);
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<CommentJsonModel>> call, Throwable t) {
                // A network failure shows a toast and leaves the previously loaded page and list
                // unchanged.
                Toast.makeText(Nazarat.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        // Fonts come from the static MainActivity.vazir field and are reapplied on every resume.
        title.setTypeface(MainActivity.vazir);
        pageNum.setTypeface(MainActivity.vazir);
        submit.setTypeface(MainActivity.vazir);
        nazar.setTypeface(MainActivity.vazir);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            // Hides the overlay before leaving. Any exception here is ignored, so the back press
            // always goes ahead.
            progressLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * Rows come from the given list rather than ArrayAdapter's own storage. The super constructor
     * gets no items, so getCount is overridden to report the list size.
     */
    public class CommentJsonAdapter extends ArrayAdapter {

        private Context mContext;
        private List<CommentJsonModel> commentJsonModelList = Collections.emptyList();

        public CommentJsonAdapter(Context context, List<CommentJsonModel> list) {
            super(context, R.layout.categories_item);
            mContext = context;
            commentJsonModelList = list;
        }

        @Override
        public int getCount() {
            return commentJsonModelList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call without reusing convertView. A null date, name or
            // text in the model shows as empty text.
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.nazar_list_item, parent, false);

            TextView tarikh = (TextView) view.findViewById(R.id.tarikh);
            tarikh.setTypeface(MainActivity.vazir);

            TextView name = (TextView) view.findViewById(R.id.name);
            name.setTypeface(MainActivity.vazir);

            TextView nazar = (TextView) view.findViewById(R.id.nazar);
            nazar.setTypeface(MainActivity.vazir);

            tarikh.setText(commentJsonModelList.get(position).updated_at != null ? commentJsonModelList.get(position).updated_at : "");
            name.setText(commentJsonModelList.get(position).name != null ? commentJsonModelList.get(position).name : "");
            nazar.setText(commentJsonModelList.get(position).text != null ? commentJsonModelList.get(position).text : "");

            return view;
        }
    }

    /**
     * Posts the comment on a background thread and yields true only when the server's reply body
     * parses to a positive number.
     */
    private class SendComment extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            HttpClient client = new DefaultHttpClient();
            try {
                StringBuffer result = new StringBuffer();
                String url = ClientConfig.WWW_STOREFRONT_HOST + "/store/addcomment";

                HttpPost post = new HttpPost(url);

                // add header
                post.setHeader("User-Agent", "Mozilla/5.0");
                post.addHeader("Content-Type", "application/x-www-form-urlencoded");

                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("product_id", params[0]));
                urlParameters.add(new BasicNameValuePair("text", params[1]));
                urlParameters.add(new BasicNameValuePair("user_id", params[2]));

                // Form fields are encoded as UTF-8, so comment text with non-ASCII characters is
                // sent correctly.
                post.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));

                HttpResponse response = client.execute(post);
                System.out.println("\nSending 'POST' request to URL : " + url);
                System.out.println("Post parameters : " + post.getEntity());
                System.out.println("Response Code : " +
                        response.getStatusLine().getStatusCode());

                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));


                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                // The whole body, with its lines joined and no separators, must be a plain
                // integer. "42" gives true, "0" or "-1" gives false, and text such as "error"
                // throws NumberFormatException, which is caught below and gives false.
                long messageCode = Long.parseLong(result.toString());
                if (messageCode > 0)
                    return true;
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Closes the connection that the response reader reads from
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread. On success the input field is cleared; on failure the typed
            // text is kept so it can be sent again.
            if (aBoolean) {
                // nazar submited
                AlertDialog.Builder builder = new AlertDialog.Builder(Nazarat.this);
                builder.setMessage(getString(R.string.submited_comment));
                builder.setPositiveButton(getString(R.string.taeed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                nazar.setText("");
            } else {
                // nazar not submited
                AlertDialog.Builder builder = new AlertDialog.Builder(Nazarat.this);
                builder.setMessage(getString(R.string.not_submit_comment));
                builder.setPositiveButton(getString(R.string.taeed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }
}
