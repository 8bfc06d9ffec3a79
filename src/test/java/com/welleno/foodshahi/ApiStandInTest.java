/*
 * Builds the app's API from a freshly made Retrofit client under Robolectric and checks the
 * settings and service areas the server returns, using blocking calls.
 */
package com.welleno.foodshahi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welleno.foodshahi.model.AppSettings;
import com.welleno.foodshahi.model.ServiceAreaResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ApiStandInTest {
    @Test
    public void settingsAndServiceAreasComeFromTheSeedData() throws Exception {
        // Clears the static client so that getClient has none left over from an earlier test to
        // reuse.
        RetrofitClient.retrofit = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiService api = RetrofitClient.getClient(activity).create(ApiService.class);

        // execute runs the call on this thread, so the body is ready before the asserts without
        // idling the main looper.
        AppSettings settings = api.getAppSettings().execute().body();
        assertEquals("Food Orders Ltd", settings.getData().getCompanyName());
        assertEquals(40, (int) settings.getData().getDeliveryFee());

        ServiceAreaResponse areas = api.getServiceAreas(new HashMap<>()).execute().body();
        assertEquals(5, areas.getData().size());
        // Index 1 is the second area in the order the server sent.
        assertEquals("Natore", areas.getData().get(1).getName());
    }
}
