package com.gallarex.khanevabazar.network;

import android.os.Handler;
import android.os.Looper;

import com.gallarex.khanevabazar.utility.ClientConfig;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the shop's REST service on ClientConfig.BASE_URL. Callbacks run on the main thread,
 * because the screens touch their views in them.
 */
public class KhaneVaBazarProvider {

    public KhaneVaBazarService getKhaneVaBazarService() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ClientConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(KhaneVaBazarService.class);
    }
}
