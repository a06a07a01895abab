/*
 * Shows a splash screen whose three labels use typefaces loaded from assets, then opens
 * MainActivity after 2.5 seconds through a Handler. onStop finishes the splash, so it is not kept
 * behind the next screen. onDestroy removes the pending launch so it cannot fire later.
 */
package com.gallarex.khanevabazar.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

public class Splash extends AppCompatActivity {

    private Typeface davat, vazir;
    private TextView ver, froushgah, khaneVaBazar;
    private Handler h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Both typefaces are read from asset files on each creation and applied to the labels in
        // onResume.
        davat = Typeface.createFromAsset(getAssets(), "fonts/BDAVAT.TTF");
        vazir = Typeface.createFromAsset(getAssets(), "fonts/VazirBold.ttf");

        ver = (TextView) findViewById(R.id.ver);
        froushgah = (TextView) findViewById(R.id.froushgah);
        khaneVaBazar = (TextView) findViewById(R.id.khaneVaBazar);

        h = new Handler();
        // Fires once, 2500 ms after creation, unless the splash is destroyed first.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ComponentName comp = new ComponentName(getPackageName(), MainActivity.class.getName());
                startActivity(new Intent().setComponent(comp));
            }
        }, 2500);
    }

    @Override
    protected void onResume() {
        // Fonts are set on every resume, after the views were looked up in onCreate.
        ver.setTypeface(davat);
        froushgah.setTypeface(vazir);
        khaneVaBazar.setTypeface(vazir);

        super.onResume();
    }

    @Override
    protected void onStop() {
        // Finishing once the splash is hidden keeps Back on MainActivity from returning to it; the
        // resulting onDestroy clears the Handler.
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Back or Home before the 2.5 seconds end: the main screen is not opened after the user left.
        h.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
