/*
 * Screen that shows the about_us text from MainActivity.contactMeModel in the shared typeface
 * MainActivity.vazir. The back icon closes the screen. The `poshtiban` button opens a dialog built
 * from honame_layout. Both controls give click feedback by tinting their background and posting a
 * runnable that restores it after 150 ms.
 */
package com.gallarex.khanevabazar.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

public class AboutUs extends AppCompatActivity {

    private TextView about;
    private TextView title;
    private ImageView ic_back;
    private TextView poshtiban;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        about =(TextView) findViewById(R.id.about);
        about.setTypeface(MainActivity.vazir);

        title =(TextView) findViewById(R.id.title);
        title.setTypeface(MainActivity.vazir);

        // contactMeModel itself is dereferenced without a check, so it must be set before this
        // screen starts; when about_us is null the layout's own text stays.
        if (MainActivity.contactMeModel.about_us!=null)
        about.setText(MainActivity.contactMeModel.about_us);

        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The restore runnable is posted to the icon itself, and finish() is called right
                // after posting, without waiting for it.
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

        poshtiban = (TextView) findViewById(R.id.poshtiban);
        poshtiban.setTypeface(MainActivity.vazir);

        poshtiban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poshtiban.setBackgroundColor(Color.parseColor("#00eaff"));
                poshtiban.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the theme's button_color rather than transparent, unlike the
                        // back icon.
                        poshtiban.setBackgroundColor(getResources().getColor(R.color.button_color));
                    }
                }, 150);
                AlertDialog.Builder builder = new AlertDialog.Builder(AboutUs.this);
                // Inflated with a null parent because the builder attaches it through setView;
                // only the `hoonam` text view gets the custom typeface.
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.honame_layout, null);
                TextView hoonam = (TextView) layout.findViewById(R.id.hoonam);
                hoonam.setTypeface(MainActivity.vazir);
                builder.setView(layout);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


    }
}
