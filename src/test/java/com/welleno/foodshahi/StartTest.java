/*
 * Checks how the app starts. It reads the device's place from the location service and a geocoder
 * the host sets up, and stores an API base path for the district it finds. It then opens the home
 * feed, or the map to pick a district when the found one isn't served. Each test places the
 * device, launches, waits for home feed text and reads the stored base path from PersistData. live
 * counts open screens of a kind, so a home feed opened twice is caught.
 */
package com.welleno.foodshahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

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
        // The home feed is ready once a restaurant name from the server's data shows; the wait is
        // up to 30 s.
        assertTrue(host.waitFor("Pizza Palace", 30000));
        assertTrue(host.top() instanceof LandingActivity);
        List<String> screen = host.screenTexts();
        // restaurants and foods of the stand-in's data, and the special item's popup
        assertTrue(screen.toString(), screen.contains("Pizza Palace"));
        assertTrue(screen.contains("Kacchi Biryani"));
        assertTrue(screen.contains("Place order"));
        // A located device in Rajshahi stores the base path ending in app_ci/api/.
        assertEquals("https://orders.example/app_ci/api/", PersistData.getStringData(host.app, ConstValues.api_base_path));
    }

    @Test
    public void aDistrictTheCodeNamesSetsItsBasePath() {
        host.placeDevice(24.4206, 89.0003, "Natore", "Natore District", "Kanaikhali, Natore");
        host.launch();
        // Only the stored base path is checked, so a fixed wait stands in for waiting on a text.
        host.settle(3000);
        assertEquals("https://orders.example/natore/api/", PersistData.getStringData(host.app, ConstValues.api_base_path));
    }

    @Test
    public void anUnknownDistrictOpensTheMapWhereADistrictTagLeadsToTheHomeFeed() {
        startInSylhet();
        // Sylhet is not served, so the app opens the map, whose district tags include Sylhet.
        assertTrue(host.waitFor("Sylhet", 20000));
        assertTrue(host.top() instanceof MapsActivity);
        host.tap("Sylhet");
        host.waitFor("Select this location", 10000);
        host.tap("Select this location");
        // Picking the unserved district is refused by toast and the map stays open.
        assertEquals("Service is not available in selected area!", ShadowToast.getTextOfLatestToast());
        // ivSelectNew reopens the district choice so another tag can be tapped.
        host.top().findViewById(R.id.ivSelectNew).performClick();
        host.tap("Rajshahi");
        host.waitFor("Shaheb Bazar, Rajshahi", 10000);
        host.tap("Select this location");
        assertTrue(host.waitFor("Pizza Palace", 30000));
        assertTrue(host.top() instanceof LandingActivity);
        // A district picked on the map stores a different base path from the one a located device
        // in Rajshahi gets.
        assertEquals("https://food-delivery.example/main_ci/api/", PersistData.getStringData(host.app, ConstValues.api_base_path));
    }

    @Test
    public void aFailedDeviceRegistrationOrRestaurantLinkStillLeadsToTheHomeFeed() {
        // Device registration and the lookup of the linked restaurant both fail; the app must
        // still reach the home feed.
        host.serverFails("saveDeviceInfo", 0);
        host.serverFails("getRestaurantInfoById", 500);
        host.placeDevice(24.3745, 88.6042, "Rajshahi", "Rajshahi District", "Shaheb Bazar, Rajshahi");
        // Starts from a view intent carrying a restaurant link, as opening that link from outside
        // the app would.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://orders.example/res/3"), host.app, MainActivity.class));
        assertTrue(host.waitFor("Pizza Palace", 30000));
        assertTrue(host.top() instanceof LandingActivity);
    }

    @Test
    public void withNoLocationADistrictStoredBeforeOpensTheHomeFeedOnce() {
        // A base path is stored and GPS is on, but no place is set for the device, so the stored
        // district is what leads to the home feed.
        PersistData.setStringData(host.app, ConstValues.api_base_path, "https://orders.example/app_ci/api/");
        shadowOf(host.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.launch();
        assertTrue(host.waitFor("Pizza Palace", 30000));
        // The extra wait gives a late second start time to show; then there must be exactly one
        // home feed and no map.
        host.settle(3000);
        assertEquals(1, live(LandingActivity.class));
        assertEquals(0, live(MapsActivity.class));
    }

    @Test
    public void backFromTheMapAfterPickingADistrictOpensTheHomeFeedOnce() {
        startInSylhet();
        assertTrue(host.waitFor("Rajshahi", 20000));
        host.tap("Rajshahi");
        host.waitFor("Shaheb Bazar, Rajshahi", 10000);
        // Going back from the map after tapping a district tag must still open the home feed, and
        // only once.
        host.top().onBackPressed();
        assertTrue(host.waitFor("Pizza Palace", 30000));
        host.settle(3000);
        assertEquals(1, live(LandingActivity.class));
    }

    @Test
    public void leavingTheHomeFeedLeavesTheApp() {
        host.openHome();
        host.top().onBackPressed();
        // Back on the home feed brings up a choice with the rate-us button, found by the app's own
        // string; after tapping it, no home feed may be left open.
        host.tap(host.app.getString(R.string.rate_us));
        host.settle(5000);
        assertEquals(0, live(LandingActivity.class));
    }

    /** Starts the app on a device in Sylhet, a district the app does not serve; the geocoder knows Rajshahi too. */
    void startInSylhet() {
        host.placeDevice(24.8949, 91.8687, "Sylhet", "Sylhet District", "Zindabazar, Sylhet");
        // The geocoder also answers for Rajshahi's point, so tapping that district tag can show
        // its address.
        DeviceGeocoder.know(24.3745, 88.6042, "Rajshahi", "Rajshahi District", "Shaheb Bazar, Rajshahi");
        host.launch();
    }

    /** How many screens of this kind are open. */
    long live(Class<? extends Activity> type) {
        // Counts screens in the host's stack that are of the type and not finishing, since a
        // finishing screen is already on its way out.
        return host.stack.stream().filter(c -> type.isInstance(c.get()) && !c.get().isFinishing()).count();
    }
}
