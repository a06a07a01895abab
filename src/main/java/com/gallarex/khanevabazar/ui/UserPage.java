/*
 * Lets a user register by name and family name and keeps the id the server returns. onCreate wires
 * two buttons: back, which closes the screen, and register, which sends an asynchronous addUser
 * call. The provider delivers that call's callbacks on the main thread, so they can show toasts
 * and call finish directly. onResume applies the static MainActivity.vazir font to the title, both
 * fields and the register button, so that font must already be loaded when this screen resumes.
 */
package com.gallarex.khanevabazar.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.khanevabazar.R;
import com.gallarex.khanevabazar.network.KhaneVaBazarProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the user with the shop's server and keeps the id that it gives as the long "user_id"
 * of the "user" preferences, which Basket and Nazarat read.
 */
public class UserPage extends AppCompatActivity {

    private ImageView ic_back;
    private TextView title, register;
    private EditText name, family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page);

        title = (TextView) findViewById(R.id.title);
        name = (EditText) findViewById(R.id.name);
        family = (EditText) findViewById(R.id.family);

        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flashes the icon for 150 ms; the reset is posted to the view, so it still runs
                // after finish below.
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

        register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register.setBackgroundColor(Color.parseColor("#00eaff"));
                register.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the button's normal color from resources rather than clearing
                        // it, unlike the back icon.
                        register.setBackgroundColor(getResources().getColor(R.color.button_color));
                    }
                }, 150);
                // The server answers the new user's id, or 0 when it refuses the registration.
                KhaneVaBazarProvider khaneVaBazarProvider = new KhaneVaBazarProvider();
                // Each tap builds a new service and sends a new request, so two taps send two
                // registrations.
                Call<Long> call = khaneVaBazarProvider.getKhaneVaBazarService().addUser(name.getText().toString(), family.getText().toString());
                call.enqueue(new Callback<Long>() {
                    @Override
                    public void onResponse(Call<Long> call, Response<Long> response) {
                        // A 2xx answer with no body, or a body of 0 or less, counts as a refusal,
                        // as does any non-2xx status.
                        if (response.isSuccessful() && response.body() != null && response.body() > 0) {
                            // apply writes to disk in the background, but later reads of "user" in
                            // this process already see the new id.
                            getSharedPreferences("user", MODE_PRIVATE).edit().putLong("user_id", response.body()).apply();
                            Toast.makeText(UserPage.this, getString(R.string.registered), Toast.LENGTH_LONG).show();
                            // Only success closes the screen; on a refusal or failure the user
                            // stays on it and can tap again.
                            finish();
                        } else {
                            Toast.makeText(UserPage.this, getString(R.string.notRegistered), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Long> call, Throwable t) {
                        // Reached when no HTTP answer arrives or the body cannot be converted, so
                        // the user sees the connection message.
                        Toast.makeText(UserPage.this, getString(R.string.internet), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        title.setTypeface(MainActivity.vazir);
        name.setTypeface(MainActivity.vazir);
        family.setTypeface(MainActivity.vazir);
        register.setTypeface(MainActivity.vazir);
        super.onResume();
    }
}
