/*
 * Drives the app's screens under Robolectric through one AppHost per test to check the cart. The
 * tests cover adding foods from the home popup, menu rows and search, pricing items and the
 * delivery fee by district, the limit on restaurants, coupons, points and the guest login prompt.
 * Each test waits with until for text to appear, taps views found by their shown text, then
 * asserts on screen text, toasts or ConstValues.adding_res_id. Accounts and past orders are made
 * first by plain HTTP calls to the test API server (newAccount, order, status), so they exist
 * before the app logs in. The until helpers poll in 100 ms steps and fail with a message listing
 * the screen's texts rather than hanging.
 */
package com.welleno.foodshahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welleno.foodshahi.utils.ConstValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** J11 and J12: foods go into the cart, and the cart prices them; the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp") // a tall phone: the cart's rows and totals on one screen
public class CartTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own host.
     */
    final AppHost host = new AppHost();

    @Test
    public void foodsGoIntoTheCartFromTheHomePopupAMenuRowAndTheSearchPopup() {
        host.openHome();
        until(host, "Place order"); // the special item's popup: Kacchi Biryani of restaurant 1
        host.tap("Add to cart");
        // The badge sits on the home feed, which is still on top after the popup's add.
        assertEquals("1", text(host, R.id.cart_badge));
        host.start(menuOf(host, "3", "Pizza, Snacks, Combo"));
        until(host, "Pepperoni Pizza");
        rowTap(host, "Pepperoni Pizza", R.id.ivAddIntoCart);
        rowTap(host, "Pepperoni Pizza", R.id.ivAddIntoCart);
        rowTap(host, "Pepperoni Pizza", R.id.ivRemoveFromCart);
        // Two adds then one remove on the same row leave a quantity of 1 in that row.
        assertEquals("1", ((TextView) row(host, "Pepperoni Pizza").findViewById(R.id.tvQuantityPrice)).getText().toString());
        assertEquals("2", text(host, R.id.cart_badge));
        host.start(new Intent(host.app, SearchActivity.class));
        host.tap("Food");
        host.type(R.id.etSearchText, "burger");
        until(host, "Chicken Burger");
        host.tap("Chicken Burger");
        host.tap("Add to cart");
        host.menu(R.id.action_cart);
        until(host, "Subtotal");
        assertTrue(host.screenTexts().containsAll(List.of("Kacchi Biryani", "Pepperoni Pizza", "Chicken Burger")));
        // Restaurant ids are listed in the order their first food was added: 1 from the popup, 3
        // from the pizza menu, 2 for the burger found in search.
        assertEquals("1,3,2", ConstValues.adding_res_id); // the restaurants in the cart
    }

    @Test
    public void theCartPricesItemsAndDeliveryByDistrictAndAsksAGuestToLogIn() {
        // The geocoder is taught this point, so the app's location resolves to Natore District,
        // whose fee the cart then charges.
        host.placeDevice(24.4206, 89.0003, "Natore", "Natore District", "Kanaikhali, Natore");
        host.launch();
        until(host, "Place order");
        host.tap("Add to cart"); // Kacchi Biryani: 250, discounted 225
        until(host, "Pepperoni Pizza");
        host.tap("Pepperoni Pizza");
        host.tap("Add to cart"); // Pepperoni Pizza: 550, discounted 467
        host.tap(R.id.frameCart);
        until(host, R.id.tvDeliveryFee, "Tk 70"); // Natore's 50, and 20 for a second restaurant that delivers at a charge
        row(host, "Pepperoni Pizza").findViewById(R.id.ivAddIntoCart).performClick();
        // Subtotal = 225 + 2 × 467 = 1159, after the second Pepperoni Pizza.
        until(host, R.id.tvSubtotal, "৳ 1159"); // 225 + 2 × 467, discounted after a +
        row(host, "Kacchi Biryani").findViewById(R.id.ivRemoveFromCart).performClick();
        // With Kacchi Biryani's only unit gone, one restaurant is left, so the 20 for a second
        // restaurant drops and only Natore's 50 remains.
        until(host, R.id.tvDeliveryFee, "Tk 50");
        assertEquals("৳ 934", text(host, R.id.tvSubtotal));
        // Total = 934 + 50 = 984.
        assertEquals("৳ 984", text(host, R.id.tvTotal));
        host.tap("Place order");
        host.settle(300);
        host.tap("Login");
        // The guest is asked to log in instead of reaching the order screen; settle returns the
        // activity on top.
        assertTrue(host.settle(500) instanceof LoginActivity);
    }

    @Test
    public void twoRestaurantsAtMostFromTheHomeFeedAndAnEmptiedOneFreesItsPlace() {
        host.openHome();
        until(host, "Place order");
        // Closing the special item's popup uncovers the home feed's items.
        popup(host, R.id.ivCloseDialog).performClick();
        until(host, "Fuchka");
        for (String food : new String[] {"Beef Burger", "Pepperoni Pizza", "Fuchka"}) {
            host.tap(food);
            host.tap("Add to cart");
        }
        // The third restaurant's food is refused, and the dialog offers "Go to cart".
        assertTrue(host.screenTexts().contains("Go to cart")); // "unable to add more" for a third restaurant
        host.tap("Go to cart");
        until(host, R.id.tvDeliveryFee, "Tk 40");
        // Beef Burger had one unit, so removing it empties its restaurant from the cart and frees
        // a place.
        row(host, "Beef Burger").findViewById(R.id.ivRemoveFromCart).performClick(); // the first restaurant leaves
        host.settle(500);
        // Finishing the cart goes back to the home feed so Fuchka can be added again.
        host.top().finish();
        host.settle(500);
        host.tap("Fuchka");
        host.tap("Add to cart");
        // This time no refusal dialog appears, because only two restaurants are in the cart.
        assertFalse(host.screenTexts().contains("Go to cart"));
        assertEquals("2", text(host, R.id.cart_badge));
    }

    @Test
    public void aMenuAddsATwoRestaurantCartAThirdBesideRestaurantOneAndAnEmptiedOneFreesItsPlace() {
        host.openHome();
        until(host, "Place order");
        popup(host, R.id.ivCloseDialog).performClick();
        // Each entry is {restaurant id, cuisines, food}; the fourth, restaurant 2, is one too
        // many.
        String[][] adds = {{"1", "Biryani", "Kacchi Biryani"}, {"3", "Pizza", "Pepperoni Pizza"}, {"5", "Snacks", "Fuchka"}, {"2", "Burger", "Beef Burger"}};
        for (String[] add : adds) {
            host.start(menuOf(host, add[0], add[1]));
            until(host, add[2]);
            rowTap(host, add[2], R.id.ivAddIntoCart);
        }
        assertTrue(host.screenTexts().contains("Go to cart")); // a fourth is refused
        // Cancel dismisses the refusal, leaving the first three restaurants in the cart.
        host.tap("Cancel");
        assertEquals("1,3,5", ConstValues.adding_res_id);
        host.start(menuOf(host, "3", "Pizza"));
        until(host, "Pepperoni Pizza");
        rowTap(host, "Pepperoni Pizza", R.id.ivRemoveFromCart);
        // Removing Pepperoni Pizza's only unit drops restaurant 3 from the list and keeps the
        // order of the rest.
        assertEquals("1,5", ConstValues.adding_res_id);
        host.start(menuOf(host, "2", "Burger"));
        until(host, "Beef Burger");
        rowTap(host, "Beef Burger", R.id.ivAddIntoCart);
        assertFalse(host.screenTexts().contains("Go to cart"));
        // The badge counts the three foods now in the cart.
        assertEquals("3", text(host, R.id.cart_badge));
    }

    @Test
    public void aCouponIsCheckedAndReachesTheOrderThroughTheAddressPrompt() throws Exception {
        String[] user = newAccount();
        // a spot the device's geocoder names only by its district: no address, no city from GPS
        host.placeDevice(24.3745, 88.6042, "", "Rajshahi District", "");
        host.launch();
        until(host, "Place order");
        login(host, user[0]);
        host.tap("Add to cart"); // Kacchi Biryani, 225
        host.tap(R.id.frameCart);
        until(host, R.id.tvDeliveryFee, "Tk 40");
        // An expired code only gives a toast and adds no Discount row.
        coupon("EID2020");
        assertEquals("This coupon has expired", ShadowToast.getTextOfLatestToast());
        assertFalse(host.screenTexts().contains("Discount"));
        coupon("SAVE10");
        // 10% of 225 is 22.5, shown as ৳ 22.
        assertEquals("৳ 22", text(host, R.id.tvDiscountAmount));
        host.tap("Place order");
        host.settle(300);
        // No address line came from the geocoder, so placing the order asks for one first.
        host.tap("Add address");
        host.settle(300);
        ((TextView) popup(host, R.id.etText)).setText("House 9, Road 4, Kazla, Rajshahi");
        host.tap("Submit");
        until(host, "Confirm order");
        assertEquals("৳ 22", text(host, R.id.tvDiscountAmount));
        // The coupon survives into the order screen: 225 + 40 − 22 = 243.
        assertEquals("৳ 243", text(host, R.id.tvTotalAmount));
        host.tap("Home address");
        host.tap("Confirm order");
        until(host, "OK");
        // On failure, the message lists every text on screen.
        assertTrue(host.screenTexts().toString(), host.screenTexts().stream().anyMatch(t -> t.matches("Order #\\d+ placed. Total 243 Tk")));
    }

    @Test
    public void aCouponOrDistrictListAnsweredWithAServerErrorLeavesTheCartAsItWas() throws Exception {
        String[] user = newAccount();
        host.openHome();
        login(host, user[0]);
        // Both endpoints now answer 500; the fee stays at the 40 shown below.
        host.serverFails("getDistrictWiseFee", 500);
        host.serverFails("getUserDiscountByCouponCode", 500);
        host.tap("Add to cart"); // Kacchi Biryani, 225
        host.tap(R.id.frameCart);
        until(host, R.id.tvDeliveryFee, "Tk 40");
        coupon("SAVE10");
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        // 225 + 40 = 265, with no discount applied after the failed coupon check.
        assertEquals("৳ 265", text(host, R.id.tvTotal));
    }

    @Test
    public void takingOffTheLastUnitOfAnItemOrderedOnItsOwnClosesTheCart() {
        host.openHome();
        // Place order in the popup opens the cart with only this item.
        host.tap("Place order"); // the special item's popup: Kacchi Biryani, ordered on its own
        until(host, "Subtotal");
        rowTap(host, "Kacchi Biryani", R.id.ivRemoveFromCart);
        host.settle(500);
        // Removing the only unit of the only item leaves an empty cart, which closes.
        assertFalse(host.top() instanceof CartActivity);
    }

    @Test
    public void pointsLowerTheTotalUpToTheUsersPoints() throws Exception {
        String[] user = newAccount();
        // Item 112 ordered 3 times and marked completed gives the user points before the app
        // starts.
        status(order(user[1], "112:3"), "completed"); // 3 × 765 earns 5%: 114 points
        host.openHome();
        login(host, user[0]);
        until(host, "Pepperoni Pizza");
        host.tap("Pepperoni Pizza");
        host.tap("Add to cart"); // 467
        host.tap(R.id.frameCart);
        until(host, R.id.tvDeliveryFee, "Tk 40");
        assertEquals("Available points: 114", text(host, R.id.tvAvailablePoint));
        host.tap("Use points");
        popup(host, R.id.tvOK).performClick();
        // 20% of 467 is 93.4 Taka, or 186 points at 2 a Taka; the user has only 114, so all are
        // spent.
        until(host, R.id.tvAvailablePoint, "Available points: 0"); // 114 points of the 186 that 20% of 467 allows, 2 a Taka
        // 114 points at 2 a Taka make 57 Taka.
        assertEquals("৳ 57", text(host, R.id.tvDiscountAmount));
        // 467 + 40 − 57 = 450.
        assertEquals("৳ 450", text(host, R.id.tvTotal));
        host.tap("Place order");
        until(host, "Confirm order");
        assertEquals("৳ 57", text(host, R.id.tvDiscountAmount));
        assertEquals("৳ 450", text(host, R.id.tvTotalAmount));
        host.tap("Confirm order");
        until(host, "OK");
        assertTrue(host.screenTexts().stream().anyMatch(t -> t.matches("Order #\\d+ placed. Total 450 Tk")));
    }

    /**
     * Counts toasts before submitting, then polls up to 100 × 100 ms for a new one, so callers can
     * read the latest toast as this code's answer.
     */
    private void coupon(String code) {
        int toasts = ShadowToast.shownToastCount();
        host.tap("Have a coupon?");
        ((TextView) popup(host, R.id.etText)).setText(code);
        host.tap("Submit");
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) host.settle(100);
    }

    // Shared with OrdersTest.

    /** Lets the app run until the screen shows the text (at most 20 s). */
    static void until(AppHost host, String text) {
        // Up to 200 polls of 100 ms; the assert after the loop is what fails, with the screen's
        // texts in its message.
        for (int i = 0; i < 200 && !host.screenTexts().contains(text); i++) host.settle(100);
        assertTrue("no \"" + text + "\" on " + host.screenTexts(), host.screenTexts().contains(text));
    }

    /** Lets the app run until the view with this id shows the text (at most 20 s). */
    static void until(AppHost host, int id, String text) {
        // text returns null while the view is absent, which keeps the loop waiting.
        for (int i = 0; i < 200 && !text.equals(text(host, id)); i++) host.settle(100);
        assertEquals(text, text(host, id));
    }

    /**
     * Looks only in the top activity, not in popups; null when no view has this id.
     */
    static String text(AppHost host, int id) {
        TextView view = host.top().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** A view of the popup on top. */
    static View popup(AppHost host, int id) {
        // Precondition: a popup has been shown, since the latest popup window is read from the
        // shadow application.
        return shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** How a restaurant's row opens its menu. */
    static Intent menuOf(AppHost host, String restaurantId, String cuisines) {
        // The menu screen reads these three extras; cuisines is the text shown for the
        // restaurant's row.
        return new Intent(host.app, RestaurantDetails.class).putExtra("res_id", restaurantId)
                .putExtra("cuisines", cuisines).putExtra("available", "yes");
    }

    /** The shown list row that holds the title. */
    static View row(AppHost host, String title) {
        // find returns the first shown TextView with this exact text, then the loop climbs to the
        // view whose parent is a RecyclerView, which is the row; the title must be inside a list.
        View view = find(host.top().getWindow().getDecorView(), title);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    static void rowTap(AppHost host, String title, int button) {
        row(host, title).findViewById(button).performClick();
        // Lets the click's effects reach the screen before the next step.
        host.settle(200);
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so a gone copy of the title is never matched.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Depth first, children in order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void drawer(AppHost host, int item) {
        ((NavigationView) host.top().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        host.settle(300);
    }

    /** Logs in from the drawer of the home feed; the app restarts onto the home feed. */
    static void login(AppHost host, String email) {
        // Precondition: the special item's popup was shown and still covers the feed.
        shadowOf(host.app).getLatestPopupWindow().dismiss(); // the special item's popup, closed
        drawer(host, R.id.nav_login);
        host.type(R.id.et_username, email);
        host.type(R.id.et_password, "secret1");
        host.tap(R.id.btn_login);
        // Waits up to 10 s for the restarted app's LandingActivity to show the feed, then until
        // fails with a message if it never did.
        for (int i = 0; i < 100 && !(host.top() instanceof LandingActivity && host.screenTexts().contains("Place order")); i++) host.settle(100);
        until(host, "Place order");
    }

    /** A new account, registered with the stand-in as from another device: {email, user id}. */
    static String[] newAccount() throws Exception {
        // nanoTime makes each email unique, so runs never reuse an account.
        String email = "cart" + System.nanoTime() + "@mail.example";
        // A code is requested for the email first, then the account is registered with it.
        api("/app_ci/api/sendCodeToEmail", "email=" + email);
        String reply = api("/app_ci/api/userRegistration", "email=" + email + "&name=Nadia+Rahman&password=secret1&retype_password=secret1");
        // Pulls the user_id digits from the JSON reply; without a match, replaceAll returns the
        // whole reply.
        return new String[] {email, reply.replaceAll(".*\"user_id\":\"(\\d+)\".*", "$1")};
    }

    /** An order the user placed before, of foods given as "item id:quantity": its id. */
    static String order(String userId, String... foods) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (String food : foods) {
            String[] f = food.split(":");
            // "112:3" becomes {"item_id":"112","quantity":"3"}, with commas between entries.
            lines.append(lines.length() > 0 ? "," : "").append("{\"item_id\":\"").append(f[0]).append("\",\"quantity\":\"").append(f[1]).append("\"}");
        }
        String foodInfo = "[{\"res_id\":\"\",\"res_order\":[" + lines + "]}]";
        String reply = api("/app_ci/api/createAnOrder", "user_id=" + userId + "&shipping_address=Kazla&food_info="
                + URLEncoder.encode(foodInfo, StandardCharsets.UTF_8));
        // The order id is the digits after "Order #" in the reply.
        return reply.replaceAll(".*Order #(\\d+).*", "$1");
    }

    /** Sets an order's state, as its restaurant does. */
    static String status(String orderId, String state) throws Exception {
        // No form means a GET, with the order and its new state in the query string.
        api("/_orders?order_id=" + orderId + "&order_status=" + state, null);
        return orderId;
    }

    static String api(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://orders.example" + path).openConnection();
        if (form != null) {
            // Turning output on makes HttpURLConnection send a POST carrying the form as its body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the reply sends the request; a status of 400 or more throws an IOException here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
