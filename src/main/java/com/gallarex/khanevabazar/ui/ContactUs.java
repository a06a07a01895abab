/*
 * Screen that lists the store's contact details from MainActivity.contactMeModel, with every text
 * view in the shared typeface MainActivity.vazir. Each of five views is filled only when its value
 * is non-null, using the label string, " :", a line break and then the value. A null value leaves
 * the layout's default text. The back icon tints briefly and closes the screen.
 */
package com.gallarex.khanevabazar.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

public class ContactUs extends AppCompatActivity {

    private TextView title;
    private TextView khanevabazar;
    private TextView email;
    private TextView phone;
    private TextView telegram;
    private TextView tell;
    private TextView instagram;
    private ImageView ic_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        title = (TextView) findViewById(R.id.title);
        khanevabazar = (TextView) findViewById(R.id.khanevabazar);
        email = (TextView) findViewById(R.id.email);
        phone = (TextView) findViewById(R.id.phone);
        telegram = (TextView) findViewById(R.id.telegram);
        tell = (TextView) findViewById(R.id.tell);
        instagram = (TextView) findViewById(R.id.instagram);

        title.setTypeface(MainActivity.vazir);
        khanevabazar.setTypeface(MainActivity.vazir);
        email.setTypeface(MainActivity.vazir);
        phone.setTypeface(MainActivity.vazir);
        telegram.setTypeface(MainActivity.vazir);
        tell.setTypeface(MainActivity.vazir);
        instagram.setTypeface(MainActivity.vazir);

        // Example: an email value x gives the email label, " :", a newline, then x; contactMeModel
        // itself must be non-null, since it is read without a check.
        if (MainActivity.contactMeModel.email != null)
            email.setText(getResources().getString(R.string.email)+" :" + "\n" + MainActivity.contactMeModel.email);
        if (MainActivity.contactMeModel.mobile != null)
            phone.setText(getResources().getString(R.string.mobilephone1)+" :" + "\n" + MainActivity.contactMeModel.mobile);
        // The mapping is not one-to-one by name: the telegram view shows contact_us, tell shows
        // phone, and phone shows mobile.
        if (MainActivity.contactMeModel.contact_us != null)
            telegram.setText(getResources().getString(R.string.telegram)+" :" + "\n" + MainActivity.contactMeModel.contact_us);
        if (MainActivity.contactMeModel.phone != null)
            tell.setText(getResources().getString(R.string.tel1)+" :" + "\n" + MainActivity.contactMeModel.phone);
        if (MainActivity.contactMeModel.insta != null)
            instagram.setText(getResources().getString(R.string.instagram1)+" :" + "\n" +MainActivity.contactMeModel.insta);

        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The restore runnable is posted to the icon for 150 ms later, and finish() is
                // called immediately after posting it.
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
    }
}
