package com.welleno.foodshahi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README, "Start the app"): the device's location and the
 * geocoder's answer come from -Dlat, -Dlon, -Dlocality, -DsubAdminArea, -DaddressLine; it starts
 * the launcher, grants the location permission when asked, prints the texts on the screen it
 * reaches and writes target/screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.placeDevice(Double.parseDouble(System.getProperty("lat", "24.3745")),
                Double.parseDouble(System.getProperty("lon", "88.6042")),
                System.getProperty("locality"), System.getProperty("subAdminArea"),
                System.getProperty("addressLine"));
        host.launch();
        host.settle(Long.parseLong(System.getProperty("wait", "15000")));
        System.out.println("Screen: " + host.top().getClass().getSimpleName());
        for (String text : host.screenTexts()) System.out.println("  " + text);
        host.screenshot("target/screen.png");
        System.out.println("Screenshot: target/screen.png");
    }
}
