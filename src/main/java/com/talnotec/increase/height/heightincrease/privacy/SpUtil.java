package com.talnotec.increase.height.heightincrease.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ad switch. It is fetched from the address stored under "ad_url" in the "data" preferences
 * and kept under "ad" there. With no address set nothing is fetched, so ads stay off.
 */
public class SpUtil {
    public static final String CHANNEL = "official";
    public static final String KEY_AD_URL = "ad_url";
    private static final String KEY_AD = "ad";

    /**
     * Fetches the switch and stores it: an answer of "true" turns ads on, any other answer turns
     * them off. Without an answer the stored value stays as it was. Blocks, so call it off the
     * main thread.
     */
    public static void getAdFlag(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        String address = preferences.getString(KEY_AD_URL, "");
        if (address.isEmpty()) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String answer = reader.readLine();
                preferences.edit().putBoolean(KEY_AD, answer != null && Boolean.parseBoolean(answer.trim())).commit();
            } finally {
                connection.disconnect();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static boolean getAd(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean(KEY_AD, false);
    }
}
