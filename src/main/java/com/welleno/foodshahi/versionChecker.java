package com.welleno.foodshahi;

import android.os.AsyncTask;
import android.util.Log;

import com.welleno.foodshahi.utils.ConstValues;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version of this app that the app store offers now, from the text of the element
 * marked itemprop="softwareVersion" on the app's store page. The answer is null when the page
 * cannot be read or holds no such element.
 */
public class versionChecker extends AsyncTask<String, String, String> {

    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID + "&hl=en";
    private static final Pattern SOFTWARE_VERSION =
            Pattern.compile("itemprop=[\"']softwareVersion[\"'][^>]*>\\s*([^<]*?)\\s*<");

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(STORE_PAGE).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder page = new StringBuilder();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                page.append(line).append('\n');
            }
            reader.close();
            Matcher matcher = SOFTWARE_VERSION.matcher(page);
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            Log.d(ConstValues.in_app_logs, "version check " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
