/*
 * Shows a shop home screen as a two-page ViewPager. The first page lists product categories in a
 * two-column grid. The second page is a side menu two thirds of the screen wide. Category lists
 * come from the network through loadData, which pushes each successful result onto a stack so the
 * back button can walk back up the category tree. Screen size and the two typefaces are static
 * fields set in onCreate and read by both adapters. The page-0 views (search box, progress
 * overlay, category adapter) are assigned only when page 0 is instantiated, so loadData,
 * onBackPressed and the search handlers depend on that having happened.
 */
package com.gallarex.khanevabazar.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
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

import com.gallarex.khanevabazar.R;
import com.gallarex.khanevabazar.models.CatJsonModel;
import com.gallarex.khanevabazar.models.ContactJsonModel;
import com.gallarex.khanevabazar.models.ProductJsonModel;
import com.gallarex.khanevabazar.network.KhaneVaBazarProvider;
import com.gallarex.khanevabazar.network.KhaneVaBazarService;
import com.gallarex.khanevabazar.utility.ClientConfig;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private ViewPager mainPager;
    /**
     * Screen size in pixels, filled in onCreate and read later by the pager adapter to size the
     * menu page. It is static, so it is shared by every instance and outlives the activity.
     */
    public static Point sizePoint = new Point();
    private LinearLayout mainLayout;
    private ImageView tabligh;
    private ImageView ic_menu;
    private ImageView ic_search;
    private ImageView ic_basket;
    private ImageView ic_user;
    private TextView shareText;
    private TextView contactMe;
    private TextView help;
    private TextView aboutMe;
    /**
     * Typefaces are loaded once in onCreate and kept static so the adapters and other code can
     * apply them without reloading the asset files.
     */
    public static Typeface davat;
    public static Typeface vazir;
    /**
     * Static process-wide basket contents; nothing in this class writes to it, so other screens
     * own its contents.
     */
    public static Vector<ProductJsonModel> basketVector = new Vector<>();
    /**
     * Replaced with the server's contact details each time a pager page is selected; it starts as
     * an empty model until the first successful fetch.
     */
    public static ContactJsonModel contactMeModel = new ContactJsonModel();
    private CategoriesAdapter categoriesAdapter;
    public RelativeLayout progressLayout;
    private EditText search;
    /**
     * Set true after each successful category load; nothing in this class reads it.
     */
    private boolean isLoaded = true;
    /**
     * History of category lists shown so far, newest on top. Every successful loadData response is
     * pushed, and onBackPressed pops it to go back one level.
     */
    private Stack<List<CatJsonModel>> stack;
    private ImageView productSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout_pager_view);
        // Pans the window instead of resizing it when the keyboard opens, so the pager pages keep
        // their computed widths while typing in the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        stack = new Stack<>();
        davat = Typeface.createFromAsset(getAssets(), "fonts/BDAVAT.TTF");
        vazir = Typeface.createFromAsset(getAssets(), "fonts/VazirBold.ttf");

        // Reads the display size once. Newer platforms fill the Point directly, and older ones use
        // the deprecated width and height getters. The second condition is always true when the
        // first is false, so exactly one branch runs.
        Display display = getWindowManager().getDefaultDisplay();
        sizePoint = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(sizePoint);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            sizePoint.x = display.getWidth();
            sizePoint.y = display.getHeight();
        }
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Integer division happens before the multiply, so the width is rounded down to a multiple
        // of 2. For x = 1000 this gives 333 * 2 = 666, not 667.
        mainLayout.getLayoutParams().width = sizePoint.x / 3 * 2;
        mainPager = (ViewPager) findViewById(R.id.mainPager);
        mainPager.setAdapter(new MainPageAdapter(this));
        // Only page selection is handled; scrolling and scroll-state callbacks are left empty.
        mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // On every page change, the contact details are fetched again in the background. A
                // successful body replaces the static contactMeModel, and failures are ignored, so
                // the last good value stays.
                KhaneVaBazarProvider khaneVaBazarProvider = new KhaneVaBazarProvider();
                Call<ContactJsonModel> call = khaneVaBazarProvider.getKhaneVaBazarService().getContactUs("");
                call.enqueue(new Callback<ContactJsonModel>() {
                    @Override
                    public void onResponse(Call<ContactJsonModel> call, Response<ContactJsonModel> response) {
                        if (response.isSuccessful()) {
                            contactMeModel = response.body();
                        }
                    }

                    @Override
                    public void onFailure(Call<ContactJsonModel> call, Throwable t) {

                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabligh = (ImageView) findViewById(R.id.tabligh);
        // Shows the local placeholder first, so the ad slot is not empty while Picasso downloads
        // the 300x300 ad image over it.
        tabligh.setImageResource(R.drawable.place);
        Picasso.with(MainActivity.this).load(ClientConfig.STORE_HOST + "/pictures/ad/300x300.jpg").into(tabligh);

        // These views come from the activity's own layout, not from the pager pages. onResume
        // applies the vazir typeface to them.
        aboutMe = (TextView) findViewById(R.id.aboutMe);
        contactMe = (TextView) findViewById(R.id.contactMe);
        help = (TextView) findViewById(R.id.help);
        shareText = (TextView) findViewById(R.id.shareText);
    }

    /**
     * Supplies the two pager pages. Page 0 is the category browser and page 1 is the side menu.
     * Pages are built fresh in instantiateItem and removed in destroyItem, and the View itself is
     * the key object, which is why isViewFromObject compares by identity.
     */
    public class MainPageAdapter extends PagerAdapter {

        /**
         * The context argument is not stored; the adapter uses the enclosing activity directly.
         */
        MainPageAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Page 1 reports a fraction of the pager width, so it only partly covers the screen. For x
         * = 1080: (1/1080) * (1080/3 * 2) = (1/1080) * 720 ≈ 0.667. Because 3f is a float, this is
         * not truncated the way the layout width is. Page 0 always takes the full width.
         */
        @Override
        public float getPageWidth(int position) {
            if (position == 1) {
                return (1f / sizePoint.x) * (sizePoint.x / 3f * 2);
            }
            return (1f);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup group;
            // The menu layout is inflated and fully wired on every call, but it is added to the
            // container only for position 1. For position 0 it is discarded after the listeners
            // are attached.
            RelativeLayout drawerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_right_drawer_layout, null, false);
            LinearLayout mainLayout = (LinearLayout) drawerLayout.findViewById(R.id.mainLayout);
            // Matches the inner menu column to the same two-thirds width that getPageWidth gives
            // this page, so its content fills the visible part.
            mainLayout.getLayoutParams().width = sizePoint.x / 3 * 2;
            // A dialog holding an enlarged ad is prepared up front. Its image starts as the
            // placeholder and is replaced by the 400x600 ad only when the menu ad is tapped.
            final ImageView imageView = new ImageView(MainActivity.this);
            imageView.setImageResource(R.drawable.place);
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setView(imageView);
            builder.setPositiveButton(getString(R.string.taeed), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            final AlertDialog alertDialog = builder.create();
            final ImageView tabligh = (ImageView) drawerLayout.findViewById(R.id.tabligh);
            // Tapping the menu ad loads the larger image, shows the dialog and slides the pager
            // back to page 0, so the menu is closed behind the dialog.
            tabligh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Picasso.with(MainActivity.this).load(ClientConfig.STORE_HOST + "/pictures/ad/400x600.jpg").into(imageView);
                    alertDialog.show();
                    mainPager.setCurrentItem(0);
                }
            });
            LinearLayout aboutMe = (LinearLayout) drawerLayout.findViewById(R.id.aboutMe);
            LinearLayout contactMe = (LinearLayout) drawerLayout.findViewById(R.id.contactMe);
            LinearLayout help = (LinearLayout) drawerLayout.findViewById(R.id.help);
            LinearLayout share = (LinearLayout) drawerLayout.findViewById(R.id.share);
            // Each menu entry first returns the pager to page 0, then starts its screen by an
            // explicit component, so the menu is already closed when the user comes back.
            aboutMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainPager.setCurrentItem(0);
                    ComponentName comp = new ComponentName(getPackageName(), AboutUs.class.getName());
                    startActivity(new Intent().setComponent(comp));
                }
            });
            contactMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainPager.setCurrentItem(0);
                    ComponentName comp = new ComponentName(getPackageName(), ContactUs.class.getName());
                    startActivity(new Intent().setComponent(comp));
                }
            });
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainPager.setCurrentItem(0);
                    ComponentName comp = new ComponentName(getPackageName(), Help2.class.getName());
                    startActivity(new Intent().setComponent(comp));
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The APK copy runs on a separate thread because copying the whole package
                    // file on the UI thread could block input for its full duration.
                    mainPager.setCurrentItem(0);
                    // Copies the installed APK to external storage and offers it through a share chooser
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PackageManager pm = getPackageManager();
                                ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
                                // publicSourceDir is the path of the installed APK. Its bytes are
                                // copied to a file named KhaneVaBazar.apk in this app's external
                                // files directory, which is reused and overwritten on each share.
                                File srcFile = new File(ai.publicSourceDir);
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setType("application/vnd.android.package-archive");
                                File out = new File(getExternalFilesDir(null), "KhaneVaBazar.apk");
                                if (!out.exists()) out.createNewFile();
                                InputStream inputStream = new FileInputStream(srcFile);
                                FileOutputStream outputStream = new FileOutputStream(out);
                                copyFile(inputStream, outputStream);
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(out));
                                startActivity(Intent.createChooser(share, "لطفا نرم افزار اشتراک گذاری را انتخاب کنید"));
                            } catch (Exception e) {
                                Log.e("ShareApp", e.getMessage());
                            }
                        }
                    });
                    thread.start();
                }
            });
            // Page 0 builds the category browser. Its icons, search box, grid and progress overlay
            // are assigned to activity fields here, which loadData and onBackPressed rely on
            // later.
            if (position == 0) {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_main, null, false);
                group = layout;
                ic_basket = (ImageView) layout.findViewById(R.id.ic_basket);
                ic_basket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ic_basket.setBackgroundColor(Color.parseColor("#00eaff"));
                        // Flashes the icon background for 150 ms as touch feedback.
                        ic_basket.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ic_basket.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }, 150);

                        ComponentName comp = new ComponentName(getPackageName(), Basket.class.getName());
                        startActivity(new Intent().setComponent(comp));
                    }
                });
                ic_menu = (ImageView) layout.findViewById(R.id.ic_menu);
                // The menu icon toggles between the two pages, opening the side menu from page 0
                // and closing it from page 1.
                ic_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ic_menu.setBackgroundColor(Color.parseColor("#00eaff"));
                        ic_menu.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ic_menu.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }, 150);
                        if (mainPager.getCurrentItem() == 0) {
                            mainPager.setCurrentItem(1);
                        } else {
                            mainPager.setCurrentItem(0);
                        }
                    }
                });
                ic_user = (ImageView) layout.findViewById(R.id.ic_user);
                ic_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ic_user.setBackgroundColor(Color.parseColor("#00eaff"));
                        ic_user.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ic_user.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }, 150);
                        // Reads the "user" preferences. If a user_id key is present, only a
                        // confirmation dialog with the noLogin message is shown. Otherwise
                        // UserPage is opened.
                        SharedPreferences getPrefs = getSharedPreferences("user", MODE_PRIVATE);
                        if (getPrefs.contains("user_id")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage(getString(R.string.noLogin));
                            builder.setPositiveButton(getString(R.string.taeed), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            ComponentName comp = new ComponentName(getPackageName(), UserPage.class.getName());
                            startActivity(new Intent().setComponent(comp));
                        }
                    }
                });
                ic_search = (ImageView) layout.findViewById(R.id.ic_search);
                ic_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ic_search.setBackgroundColor(Color.parseColor("#00eaff"));
                        ic_search.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ic_search.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }, 150);
                        // An empty search box reloads the root categories (id 0). Any text runs
                        // the text-only search branch of loadData (id -1).
                        if (search.getText().toString().isEmpty()) {
                            loadData(0);
                        } else {
                            loadData(-1);
                        }
                    }
                });
                productSearch = (ImageView) layout.findViewById(R.id.productSearch);
                // Opens ProductList without an "id" extra, unlike a leaf category tap in the grid,
                // which passes one.
                productSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        productSearch.setBackgroundColor(Color.parseColor("#00eaff"));
                        productSearch.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                productSearch.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }, 150);
                        ComponentName comp = new ComponentName(getPackageName(), ProductList.class.getName());
                        Intent intent = new Intent().setComponent(comp);
                        startActivity(intent);
                    }
                });
                TextView title = (TextView) layout.findViewById(R.id.title);
                TextView dastebandi = (TextView) layout.findViewById(R.id.dastebandi);
                search = (EditText) layout.findViewById(R.id.search);
                // The keyboard is hidden for any editor action. Only the search action triggers a
                // load and returns true; other actions return false so the default handling still
                // runs.
                search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        boolean handled = false;
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (search.getText().toString().isEmpty()) {
                                loadData(0);
                            } else {
                                loadData(-1);
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });
                RecyclerView dastebandiList = (RecyclerView) layout.findViewById(R.id.dastebandiList);
                // The category grid uses two columns. The adapter starts empty and is filled by
                // the loadData(0) call below.
                dastebandiList.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
                categoriesAdapter = new CategoriesAdapter(MainActivity.this);
                dastebandiList.setAdapter(categoriesAdapter);
                progressLayout = (RelativeLayout) layout.findViewById(R.id.progressLayout);
                title.setTypeface(vazir);
                dastebandi.setTypeface(vazir);
                search.setTypeface(vazir);
                // The first load of root categories starts as soon as page 0 is built. Its result
                // becomes the bottom entry of the category stack.
                loadData(0);
                container.addView(group);
            } else {
                container.addView(drawerLayout);
                group = drawerLayout;
            }
            return group;
        }
    }

    /**
     * Shows the progress overlay and requests categories in the background. id -1 sends only the
     * raw search text. Any other id sends the id and the search text, both URL-encoded as UTF-8.
     * On success the grid shows the new list and the list is pushed onto the stack. A failed HTTP
     * status only hides the overlay. A network failure also shows a toast.
     */
    public void loadData(long id) {
        progressLayout.setVisibility(View.VISIBLE);
        KhaneVaBazarProvider khaneVaBazarProvider = new KhaneVaBazarProvider();
        KhaneVaBazarService khaneVaBazarService = khaneVaBazarProvider.getKhaneVaBazarService();
        Call<List<CatJsonModel>> call = null;
        try {
            if (id == -1) {
                call = khaneVaBazarService.getCategories(search.getText().toString());
            } else {
                // The search text is included even for a plain category id, so drilling into a
                // category while text is typed filters that level by the text as well.
                call = khaneVaBazarService.getCategories(URLEncoder.encode(id + "", "UTF-8"), URLEncoder.encode(search.getText().toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding failed, call is still null here and this line throws. With the UTF-8
        // charset, encode does not fail in practice.
        call.enqueue(new Callback<List<CatJsonModel>>() {
            @Override
            public void onResponse(Call<List<CatJsonModel>> call, Response<List<CatJsonModel>> response) {
                if (response.isSuccessful()) {
                    progressLayout.setVisibility(View.GONE);
                    categoriesAdapter.updateCategoriesAdapter(response.body());
                    categoriesAdapter.notifyDataSetChanged();
                    isLoaded = true;
                    // The same list object is both shown and pushed, so the top of the stack is
                    // always what the grid currently displays after a successful load.
                    stack.push(response.body());
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<CatJsonModel>> call, Throwable t) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows one cell per category. Tapping a cell with children loads the next level through
     * loadData. Tapping a leaf opens ProductList for that category.
     */
    public class CategoriesAdapter extends RecyclerView.Adapter<CatPlaceHolder> {
        /**
         * Starts as an empty list, so getItemCount is 0 and nothing is bound before the first
         * response arrives.
         */
        private List<CatJsonModel> catJsonModelList = Collections.emptyList();
        private Context mContext;
        private LayoutInflater layoutInflater;

        public CategoriesAdapter(Context context) {
            mContext = context;
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * Only swaps the list reference and does not notify. Every caller follows it with
         * notifyDataSetChanged so the grid redraws.
         */
        public void updateCategoriesAdapter(List<CatJsonModel> data) {
            catJsonModelList = data;
        }

        @Override
        public CatPlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = layoutInflater.inflate(R.layout.categories_item, parent, false);
            return new CatPlaceHolder(v);
        }

        @Override
        public void onBindViewHolder(CatPlaceHolder holder, int position) {
            final CatJsonModel model = catJsonModelList.get(position);
            holder.itemText.setTypeface(vazir);
            // The listener captures this position's model. Because it is set again on every bind,
            // a recycled holder always acts on its current category.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // children > 0 means a deeper level exists. For example, a category with
                    // children = 3 reloads the grid with its subcategories and pushes them onto
                    // the stack. With children = 0, ProductList is started with the category id
                    // under the "id" extra.
                    if (model.children > 0) {
                        loadData(model.id);
                    } else {
                        ComponentName comp = new ComponentName(getPackageName(), ProductList.class.getName());
                        Intent intent = new Intent().setComponent(comp);
                        intent.putExtra("id", model.id);
                        startActivity(intent);
                    }
                }
            });
            // A null name is shown as an empty string, so a recycled cell does not keep the
            // previous category's text.
            holder.itemText.setText(model.name != null ? model.name : "");
            try {
                // The picture file name is URL-encoded before it is appended to the category image
                // path. If the image fails to load, the "no" drawable is shown instead.
                Picasso.with(mContext)
                        .load(ClientConfig.STORE_HOST + "/pictures/category/" + URLEncoder.encode(model.pic, "UTF-8"))
                        .error(R.drawable.no)
                        .into(holder.img);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return catJsonModelList.size();
        }
    }

    /**
     * Holds the picture and label views of one grid cell, looked up once per inflated cell instead
     * of on every bind.
     */
    private class CatPlaceHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView itemText;

        public CatPlaceHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.itemPic);
            itemText = (TextView) itemView.findViewById(R.id.itemText);
        }
    }

    /**
     * Applies the typeface to the menu labels and returns to page 0 whenever the activity comes
     * back to the front. So after returning from any menu screen, the category page is shown.
     */
    @Override
    protected void onResume() {

        shareText.setTypeface(vazir);
        help.setTypeface(vazir);
        contactMe.setTypeface(vazir);
        aboutMe.setTypeface(vazir);
        mainPager.setCurrentItem(0);
        super.onResume();
    }

    /**
     * Always pops the top list first; an empty stack throws, and the exception is ignored. With an
     * empty search box, the previous level is shown, or the activity closes once no level is left.
     * For example, from root then a child list the stack is [root, child]. Back pops child and
     * shows root, and a second back pops root, finds the stack empty and finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            stack.pop();
        } catch (Exception ignored) {
        }
        if (search.getText().toString().isEmpty()) {
            if (stack.empty()) {
                super.onBackPressed();
            } else {
                categoriesAdapter.updateCategoriesAdapter(stack.peek());
                categoriesAdapter.notifyDataSetChanged();
            }
        } else {
            // With search text present, back clears the text and reloads the root instead of going
            // up a level. Because loadData reads the box, the reload runs with empty text, and its
            // result is pushed as a new root entry.
            search.setText("");
            loadData(0);
        }
    }

    /**
     * Copies in 1 KB chunks and writes only the count actually read, so the final partial chunk
     * adds no stray bytes. Both streams are closed here, also when the copy fails.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
