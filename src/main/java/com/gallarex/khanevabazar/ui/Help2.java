/*
 * Shows a paged help screen. A ViewPager backed by MainPager holds the pages, and six LinearLayout
 * indicators mark which page is selected. Two arrow images step the pager back or forward. A menu
 * icon closes the activity. Each of these three images briefly flashes a translucent background
 * when tapped, and the title font is reapplied on every resume.
 */
package com.gallarex.khanevabazar.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

public class Help2 extends AppCompatActivity {

    /**
     * Indicator strip: layouts[i] corresponds to pager position i, so onPageSelected can index the
     * array directly with the page position.
     */
    private LinearLayout[] layouts = new LinearLayout[6];
    private TextView title;
    private ImageView menuIcon, rightArrow, leftArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help2);
        menuIcon = (ImageView) findViewById(R.id.menu);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives tap feedback with white at alpha 100 of 255, then posts a reset to
                // transparent 150 ms later on the view's own queue. finish() then closes the help
                // screen without waiting for that reset.
                menuIcon.setBackgroundColor(Color.argb(100,255,255,255));
                menuIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuIcon.setBackgroundColor(Color.TRANSPARENT);
                    }
                },150);
                finish();
            }
        });

        title = (TextView) findViewById(R.id.title);

        layouts[0] = (LinearLayout) findViewById(R.id.l1);
        layouts[1] = (LinearLayout) findViewById(R.id.l2);
        layouts[2] = (LinearLayout) findViewById(R.id.l3);
        layouts[3] = (LinearLayout) findViewById(R.id.l4);
        layouts[4] = (LinearLayout) findViewById(R.id.l5);
        layouts[5] = (LinearLayout) findViewById(R.id.l6);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pages);
        assert viewPager != null;
        viewPager.setAdapter(new MainPager(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every indicator to help_background before highlighting the chosen one, so
                // exactly one layout carries slider_background after each page change.
                for (int i = 0; i < layouts.length; i++) {
                    layouts[i].setBackgroundResource(R.drawable.help_background);
                }
                layouts[position].setBackgroundResource(R.drawable.slider_background);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        leftArrow = (ImageView) findViewById(R.id.leftArrow);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftArrow.setBackgroundColor(Color.argb(100,255,255,255));
                leftArrow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftArrow.setBackgroundColor(Color.TRANSPARENT);
                    }
                },150);
                // Moves back only from position 1 or higher. For example, from position 3 it
                // selects 2, while at position 0 the tap only flashes the arrow.
                if (viewPager.getCurrentItem() >= 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightArrow.setBackgroundColor(Color.argb(100,255,255,255));
                rightArrow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rightArrow.setBackgroundColor(Color.TRANSPARENT);
                    }
                },150);
                // Moves forward while the current item is 7 or less. For example, from position 2
                // it selects 3. How many pages exist is decided by the MainPager adapter.
                if (viewPager.getCurrentItem() <= 7) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Sets the title typeface from the static MainActivity.vazir each time the activity
        // resumes, not just once in onCreate.
        title.setTypeface(MainActivity.vazir);
        super.onResume();
    }
}
