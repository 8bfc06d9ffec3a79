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
        assertTrue(host.settle(8000) instanceof LandingActivity);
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
        assertTrue(host.settle(3000) instanceof MapsActivity);
        host.tap("Sylhet");
        host.settle(500);
        host.tap("Select this location");
        assertEquals("Service is not available in selected area!", ShadowToast.getTextOfLatestToast());
        host.top().findViewById(R.id.ivSelectNew).performClick();
        host.tap("Rajshahi");
        host.settle(500);
        host.tap("Select this location");
        assertTrue(host.settle(5000) instanceof LandingActivity);
        assertTrue(host.screenTexts().contains("Pizza Palace"));
        assertEquals("https://food-delivery.example/main_ci/api/", PersistData.getStringData(host.app, ConstValues.api_base_path));
    }
}
