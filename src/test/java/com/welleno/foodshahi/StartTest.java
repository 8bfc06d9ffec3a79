package com.welleno.foodshahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J1 and J2: the app starts, finds the user's district and opens the home feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    final AppHost host = new AppHost();

    @Test
    public void aLocatedDeviceInRajshahiOpensTheHomeFeed() {
        host.placeDevice(24.3745, 88.6042, "Rajshahi", "Rajshahi District", "Shaheb Bazar, Rajshahi");
        host.launch();
        assertTrue(host.waitFor("Pizza Palace", 30000));
        assertTrue(host.top() instanceof LandingActivity);
        List<String> screen = host.screenTexts();
        // restaurants and foods of the stand-in's data, and the special item's popup
        assertTrue(screen.toString(), screen.contains("Pizza Palace"));
        assertTrue(screen.contains("Kacchi Biryani"));
        assertTrue(screen.contains("Place order"));
        assertEquals("https://orders.example/app_ci/api/", PersistData.getStringData(host.app, ConstValues.api_base_path));
    }

    @Test
    public void aDistrictTheCodeNamesSetsItsBasePath() {
        host.placeDevice(24.4206, 89.0003, "Natore", "Natore District", "Kanaikhali, Natore");
        host.launch();
        host.settle(3000);
        assertEquals("https://orders.example/natore/api/", PersistData.getStringData(host.app, ConstValues.api_base_path));
    }

    @Test
    public void anUnknownDistrictOpensTheMapWhereADistrictTagLeadsToTheHomeFeed() {
        host.placeDevice(24.8949, 91.8687, "Sylhet", "Sylhet District", "Zindabazar, Sylhet");
        DeviceGeocoder.know(24.3745, 88.6042, "Rajshahi", "Rajshahi District", "Shaheb Bazar, Rajshahi");
        host.launch();
        assertTrue(host.waitFor("Sylhet", 20000));
        assertTrue(host.top() instanceof MapsActivity);
        host.tap("Sylhet");
        host.waitFor("Select this location", 10000);
        host.tap("Select this location");
        assertEquals("Service is not available in selected area!", ShadowToast.getTextOfLatestToast());
        host.top().findViewById(R.id.ivSelectNew).performClick();
        host.tap("Rajshahi");
        host.waitFor("Shaheb Bazar, Rajshahi", 10000);
        host.tap("Select this location");
        assertTrue(host.waitFor("Pizza Palace", 30000));
        assertTrue(host.top() instanceof LandingActivity);
        assertEquals("https://food-delivery.example/main_ci/api/", PersistData.getStringData(host.app, ConstValues.api_base_path));
    }
}
