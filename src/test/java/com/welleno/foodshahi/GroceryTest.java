/*
 * Drives grocery mode under Robolectric: entering it from the home feed, adding products from the
 * popular and category lists, the cart's district fee, sending the order, and how the mode behaves
 * when its server calls fail. Tests move between tabs with the bottom navigation bar, find list
 * rows by a text they hold (row, holds) and tap their plus and minus buttons with tapIn. Accounts
 * are made and orders read back with plain GETs through standIn, parsed with Gson, so an order is
 * checked by the server's record of it, not the screen. waitFor takes a timeout in ms and returns
 * whether the text appeared.
 */
package com.welleno.foodshahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** J20: grocery mode, entered from the home feed's grocery icon or the drawer's grocery banner, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class GroceryTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own host.
     */
    final AppHost host = new AppHost();

    @Test
    public void aCategorysProductsGoIntoTheCartAndAreSentAsAGroceryOrder() throws IOException {
        host.openHome();
        // newUser returns the registration reply's data object; its email is used to log in.
        logIn(host, newUser().get("email").getAsString(), "secret1");
        enter(R.id.ivGlobalOrder);
        // 30 s gives the promotion time to appear.
        assertTrue(host.waitFor("Order now", 30000)); // the promotion, after a few seconds
        assertTrue(host.screenTexts().contains("New version 6.7.0 is available. Please update your app to get better experience. Update now."));
        host.tap("Order now"); // to the categories
        assertTrue(host.waitFor("Oil", 10000));
        host.tap("Oil");
        assertTrue(host.waitFor("Mustard Oil", 10000));
        // Soybean Oil twice and Mustard Oil once give the lines checked at the end: x2 and x1.
        tapIn(R.id.rvMenuItems, "Soybean Oil", R.id.ivAddIntoCart);
        tapIn(R.id.rvMenuItems, "Soybean Oil", R.id.ivAddIntoCart);
        tapIn(R.id.rvMenuItems, "Mustard Oil", R.id.ivAddIntoCart);
        host.menu(android.R.id.home);
        host.settle(500);
        // The badge shows 2 for three units, so it counts products, not units.
        assertEquals("2", ((TextView) host.top().findViewById(R.id.cart_badge)).getText().toString());

        host.tap(R.id.frameCart);
        assertTrue(host.waitFor("Tk 40", 10000));
        // 660 + 40 = 700.
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(List.of("৳ 660", "Tk 40", "৳ 700")));
        host.tap(R.id.rlPlaceOrder);
        assertTrue(host.waitFor("Confirm order", 10000));
        host.tap(R.id.rlCheckout);
        assertTrue(host.waitFor("OK", 10000));
        // The confirmation's first text starting "Order #" names the order.
        String placed = host.screenTexts().stream().filter(t -> t.startsWith("Order #")).findFirst().orElseThrow();
        // Splitting "Order #N placed…" on '#' or space gives "Order", "", "N", …, so index 2 is
        // the id.
        JsonObject order = order(placed.split("[# ]")[2]);
        assertEquals("grocery", order.get("order_type").getAsString());
        assertEquals("Rajshahi", order.get("district").getAsString());
        // The server holds the same 700 shown in the cart.
        assertEquals(700, order.get("total_receivable_amount").getAsInt());
        assertEquals("[Soybean Oil x2, Mustard Oil x1]", lines(order));
    }

    @Test
    public void plusAndMinusOnPopularAndCategoryRowsKeepTheCartAndBadges() {
        host.openHome();
        enter(R.id.ivPromotional); // the drawer header's banner
        assertTrue(host.waitFor("Miniket Rice", 10000));
        TextView badge = host.top().findViewById(R.id.cart_badge);
        // The popular list's add puts the rice into the cart, and the badge shows it.
        tapIn(R.id.rvPopularItems, "Miniket Rice", R.id.ivAddIntoCart);
        assertEquals("1", badge.getText().toString());
        tapIn(R.id.rvPopularItems, "Miniket Rice", R.id.ivRemoveFromCart); // no restaurant was opened
        // One remove at quantity 1 empties the cart, and the badge hides.
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(ConstValues.cartRestaurantItems.isEmpty());

        categories("Rice & Grains", "Chinigura Rice");
        tapIn(R.id.rvMenuItems, "Chinigura Rice", R.id.ivAddIntoCart);
        // Two adds then one remove leave one unit, checked in the row and in the cart list.
        tapIn(R.id.rvMenuItems, "Chinigura Rice", R.id.ivAddIntoCart);
        tapIn(R.id.rvMenuItems, "Chinigura Rice", R.id.ivRemoveFromCart);
        host.settle(300);
        assertEquals("1", ((TextView) row(R.id.rvMenuItems, "Chinigura Rice").findViewById(R.id.tvQuantityPrice)).getText().toString());
        // The cart keeps the quantity as a string.
        assertEquals("1", ConstValues.cartRestaurantItems.get(0).quantity);
        tapIn(R.id.rvMenuItems, "Chinigura Rice", R.id.ivRemoveFromCart);
        // Removing the last unit drops the product from the cart list.
        assertTrue(ConstValues.cartRestaurantItems.isEmpty());
        host.menu(android.R.id.home);
        host.settle(500);
        // The home feed's own badge is hidden too after going back.
        assertEquals(View.GONE, host.top().findViewById(R.id.cart_badge).getVisibility());
    }

    @Test
    public void withoutADistrictTheCartAsksForOneAndChargesItsFeeOnTheDiscountedPrice() {
        host.openHome();
        // An empty home district means the cart has no district to price by.
        PersistData.setStringData(host.app, ConstValues.user_home_district, "");
        enter(R.id.ivGlobalOrder);
        categories("Vegetables", "Onion");
        tapIn(R.id.rvMenuItems, "Onion", R.id.ivAddIntoCart); // 60 Tk, 10% off
        host.menu(R.id.action_cart);
        assertTrue(host.waitFor("Select your district...", 10000));
        AlertDialog districts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select your district...", shadowOf(districts).getTitle().toString());
        // Picks Natore by its place in the dialog's items; the click closes the dialog and prices
        // the cart.
        shadowOf(districts).clickOnItem(List.of(shadowOf(districts).getItems()).indexOf("Natore"));
        // 60 less 10% is 54, and Natore's 50 on top makes 104.
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(List.of("Natore", "৳ 54", "Tk 50", "৳ 104")));
    }

    @Test
    public void aGroceryFeeAnsweredWithAServerErrorAsksForTheDistrict() {
        host.openHome();
        enter(R.id.ivGlobalOrder);
        categories("Vegetables", "Onion");
        tapIn(R.id.rvMenuItems, "Onion", R.id.ivAddIntoCart);
        // Set after the add, so only the cart's fee request fails.
        host.serverFails("getCalculatedDeliveryFeeGrocery", 500);
        host.menu(R.id.action_cart);
        assertTrue(host.waitFor("Select your district...", 10000));
    }

    @Test
    public void groceryModeStaysUpAndSaysSoWhenItsServerFails() {
        host.openHome();
        // A stored token and login state make entering grocery mode save the device info again,
        // which here fails.
        PersistData.setStringData(host.app, ConstValues.token, "device-token-1"); // a device whose token was stored
        PersistData.setBooleanData(host.app, ConstValues.user_login_state, true); // of a user who logged in before
        host.serverFails("saveDeviceInfo", 500);
        host.serverFails("getPopularGroceryItems", 0);
        ShadowToast.reset();
        enter(R.id.ivGlobalOrder);
        host.settle(2000);
        // The failure is reported by a toast.
        assertEquals("Something went wrong, please try later!", ShadowToast.getTextOfLatestToast());
        // Back to the home feed for the second round.
        host.top().finish();
        host.settle(300);

        // Device saving now succeeds, so the app goes on to log in again, which fails.
        host.serverFails("saveDeviceInfo", 200);
        host.serverFails("userLogin", 500); // the re-log-in after the device is saved
        host.serverFails("getProductGrocery", 500);
        ShadowToast.reset();
        enter(R.id.ivGlobalOrder);
        ((BottomNavigationView) host.top().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_restaurants);
        // The categories still arrive; only the category's products fail.
        assertTrue(host.waitFor("Oil", 10000));
        host.tap("Oil");
        host.settle(2000);
        assertEquals("Something went wrong, please try later!", ShadowToast.getTextOfLatestToast());
        // Grocery mode is still on top after the failure's toast.
        assertTrue(host.top() instanceof GlobalProductActivity);
    }

    @Test
    public void leavingTheCategoriesBeforeTheyArriveKeepsGroceryModeUp() {
        host.openHome();
        enter(R.id.ivGlobalOrder);
        BottomNavigationView bar = host.top().findViewById(R.id.navigation);
        bar.setSelectedItemId(R.id.navigation_restaurants);
        // A second tab switch before the categories' reply arrives.
        bar.setSelectedItemId(R.id.navigation_deals); // before the categories' answer
        // 3 s lets the late reply arrive while another tab is shown.
        host.settle(3000);
        assertTrue(host.top() instanceof GlobalProductActivity);
    }

    @Test
    public void aRowThatShowedADiscountShowsAPlainPriceUncrossedWhenReused() {
        host.openHome();
        enter(R.id.ivGlobalOrder);
        assertTrue(host.waitFor("Chinigura Rice", 10000));
        // Checks the popular list and then the category list, each of which binds its own rows.
        assertEquals(false, reusedRowCrossesPlainPrice(R.id.rvPopularItems));
        categories("Rice & Grains", "Chinigura Rice");
        assertEquals(false, reusedRowCrossesPlainPrice(R.id.rvMenuItems));
    }

    /** Binds the discounted Chinigura Rice's row to the plain Miniket Rice, as a list reuses a row when scrolled; whether its price is crossed out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    boolean reusedRowCrossesPlainPrice(int listId) {
        // Both rows must be shown at once.
        RecyclerView list = host.top().findViewById(listId);
        RecyclerView.ViewHolder reused = list.getChildViewHolder(row(listId, "Chinigura Rice"));
        TextView price = reused.itemView.findViewById(R.id.tvProductPrice);
        // Chinigura Rice's price is crossed out first, or the check after rebinding would prove
        // nothing.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(reused, list.getChildAdapterPosition(row(listId, "Miniket Rice")));
        // True if the strike-through flag survived binding a product with no discount.
        return (price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /** Taps the home feed's grocery entry with this id, shown as the stand-in's settings allow; grocery mode opens. */
    void enter(int entryId) {
        // Fails at once if the entry is hidden, rather than at the click.
        View entry = host.top().findViewById(entryId);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // settle returns the activity on top, which must be grocery mode.
        assertTrue(host.settle(300) instanceof GlobalProductActivity);
    }

    /** Taps a view of the shown row that holds this title. */
    void tapIn(int listId, String title, int viewId) {
        row(listId, title).findViewById(viewId).performClick();
        // Lets the click's effects reach the list before the next step.
        host.settle(200);
    }

    View row(int listId, String title) {
        // Only rows now attached to the list are searched; a row scrolled out of view is not found
        // and the error lists the screen's texts.
        RecyclerView list = host.top().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + host.screenTexts());
    }

    static boolean holds(View view, String text) {
        // Unlike CartTest's find, visibility is not checked, so a hidden view inside the row also
        // counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Opens a category from the bottom bar's categories tab. */
    void categories(String category, String product) {
        ((BottomNavigationView) host.top().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_restaurants);
        assertTrue(host.waitFor(category, 10000));
        host.tap(category);
        assertTrue(host.waitFor(product, 10000));
    }

    /** Logs in through the sign-in screen, as the drawer's login item opens it; the app restarts onto the home feed. */
    static void logIn(AppHost host, String email, String password) {
        // Opens the sign-in screen directly instead of through the drawer.
        host.start(new Intent(host.app, LoginActivity.class));
        host.type(R.id.et_username, email);
        host.type(R.id.et_password, password);
        host.tap(R.id.btn_login);
        // Pizza Palace appears only once the restarted home feed has loaded.
        assertTrue(host.waitFor("Pizza Palace", 30000)); // the app starts again on the home feed
    }

    /** A new account on the stand-in (password secret1), so that orders placed in a test are its own: its user_id, email… */
    static JsonObject newUser() throws IOException {
        // nanoTime makes each email unique across runs.
        String email = "buyer" + System.nanoTime() + "@mail.example";
        standIn("app_ci/api/sendCodeToEmail?email=" + email);
        // A code is requested for the email first, then the account is registered with it.
        return standIn("app_ci/api/userRegistration?name=Test+Buyer&password=secret1&retype_password=secret1&email=" + email)
                .getAsJsonObject().getAsJsonObject("data");
    }

    /** The stand-in's answer to a GET of this path (see stubs/server/apistandin/Endpoints.java). */
    static JsonElement standIn(String path) throws IOException {
        // openStream sends a GET, and the whole body is parsed as JSON.
        try (InputStream in = new URL("https://api.example/" + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static String q(String value) {
        // Encodes a value for a query string, e.g. a space becomes "+".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    static JsonObject order(String id) throws IOException {
        // Scans every order the server holds, comparing ids as strings.
        for (JsonElement o : standIn("_orders").getAsJsonArray()) {
            if (o.getAsJsonObject().get("order_id").getAsString().equals(id)) return o.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    static String lines(JsonObject order) {
        StringBuilder out = new StringBuilder();
        // Each line becomes "title xquantity", joined with ", " in product_info order, e.g.
        // "[Soybean Oil x2, Mustard Oil x1]".
        for (JsonElement e : order.getAsJsonArray("product_info")) {
            JsonObject line = e.getAsJsonObject();
            out.append(out.length() == 0 ? "" : ", ").append(line.get("product_title").getAsString()).append(" x").append(line.get("quantity").getAsString());
        }
        return "[" + out + "]";
    }
}
