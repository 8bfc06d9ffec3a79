package com.welleno.foodshahi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The host's part under Robolectric: it places the device, starts the app's launcher from the
 * manifest, starts the activities the app asks for, grants the location permission when asked as a
 * user would, lets callbacks run, and reads the screen.
 */
public class AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answered;

    static {
        // On a device Retrofit hands its callbacks to the main thread; it tells a device by the VM's
        // name. OkHttp, which reads the same name, keeps the JVM's TLS.
        String vm = System.getProperty("java.vm.name");
        okhttp3.internal.platform.Platform.get();
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    /** Where the device is, and what its geocoder answers there (null locality and district: no place). */
    public void placeDevice(double lat, double lon, String locality, String subAdminArea, String addressLine) {
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        DeviceGeocoder.places.clear();
        if (locality != null || subAdminArea != null) {
            DeviceGeocoder.know(lat, lon, locality, subAdminArea, addressLine);
        }
    }

    /** A new process of the app: its static state fresh, the manifest's content providers installed. */
    @SuppressWarnings("unchecked")
    public AppHost() {
        RetrofitClient.retrofit = null;
        ConstValues.loc_from_map = false;
        ConstValues.got_district = false;
        ConstValues.adding_res_id = "";
        ConstValues.cartRestaurantItems = new ArrayList<>();
        ConstValues.cartProductDataArrayList = new ArrayList<>();
        RestaurantDetails.Companion.setHave_discount(false);
        GlobalCategoryItems.Companion.setHave_discount(false);
        serverFails(null, 0);
        try {
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name), info.authority);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The server answers this API call with the HTTP status from now on (0: the network fails), or
     * answers it again (status 200); a null call: all answer again.
     */
    public void serverFails(String call, int status) {
        String query = call == null ? "" : "?call=" + call + (status == 200 ? "" : "&status=" + status);
        try (InputStream in = new URL("https://orders.example/_fail" + query).openStream()) {
            in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity of the manifest, as the device's launcher does. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the intent names, as Android does. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return top();
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** Lets the app run for the given time, as a user waits. */
    public Activity settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            grantLocationWhenAsked();
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else if (stack.size() > 1 && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                while (stack.size() > 1 && top().isFinishing()) stack.pop().destroy(); // finished while stopped
                if (!top().isFinishing()) stack.peek().restart().resume();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return top();
    }

    private Intent nextStarted() {
        for (ActivityController<? extends Activity> c : stack) {
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            if (next != null) return next;
        }
        return shadowOf(app).getNextStartedActivity();
    }

    private void grantLocationWhenAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()
                && "Location Permission Required!".contentEquals(shadowOf((AlertDialog) dialog).getTitle())) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** Lets the app run until the screen shows this text (true), or for at most the given time. */
    public boolean waitFor(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle(200);
            if (screenTexts().contains(text)) return true;
        }
        return false;
    }

    /** The app started in Rajshahi and settled on its home feed, its special-item popup open. */
    public Activity openHome() {
        placeDevice(24.3745, 88.6042, "Rajshahi", "Rajshahi District", "Shaheb Bazar, Rajshahi");
        launch();
        waitFor("Pizza Palace", 30000);
        waitFor("Place order", 10000);
        return top();
    }

    /** Taps the view with this id on the screen on top. */
    public void tap(int id) {
        top().findViewById(id).performClick();
    }

    /** Types into the text field with this id, as a user does. */
    public void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    /** Picks the toolbar or options menu item with this id. */
    public void menu(int itemId) {
        shadowOf(top()).clickMenuItem(itemId);
    }

    /** Taps the shown view with this text (or the nearest clickable view holding it), as a user does. */
    public void tap(String text) {
        View view = find(top().getWindow().getDecorView(), text);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (view == null && popup != null && popup.isShowing()) view = find(popup.getContentView(), text);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (view == null && d.isShowing()) view = find(d.getWindow().getDecorView(), text);
        }
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\": " + screenTexts());
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts that the screen shows: the activity's window, then any dialog or popup over it. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) collect(d.getWindow().getDecorView(), texts);
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) collect(popup.getContentView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Draws the screen into a PNG file. */
    public void screenshot(String file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
