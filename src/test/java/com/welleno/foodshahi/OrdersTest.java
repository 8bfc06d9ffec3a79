/*
 * Checks checkout, the order list and order rating end to end, with the app under Robolectric on a
 * 400 × 1200 dp screen. Each test makes a new account and logs in through the shared AppHost. It
 * then drives screens by tapping views or texts and waits for texts to appear. Results are checked
 * twice: on screen, and through ordered, which scans the server's full order list for the id.
 */
package com.welleno.foodshahi;

import static com.welleno.foodshahi.CartTest.api;
import static com.welleno.foodshahi.CartTest.drawer;
import static com.welleno.foodshahi.CartTest.login;
import static com.welleno.foodshahi.CartTest.newAccount;
import static com.welleno.foodshahi.CartTest.order;
import static com.welleno.foodshahi.CartTest.popup;
import static com.welleno.foodshahi.CartTest.status;
import static com.welleno.foodshahi.CartTest.text;
import static com.welleno.foodshahi.CartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J13 to J15: checkout, the user's orders, and rating an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class OrdersTest {
    final AppHost host = new AppHost();

    @Test
    public void checkoutSendsTheOrderWithItsAddressAndNoteAndEmptiesTheCart() throws Exception {
        String[] user = newAccount();
        host.openHome();
        login(host, user[0]);
        host.tap("Add to cart"); // Kacchi Biryani, 225
        host.tap(R.id.frameCart);
        // Waits for the cart's delivery fee, so the cart has loaded before the order is placed.
        until(host, R.id.tvDeliveryFee, "Tk 40");
        host.tap("Place order");
        until(host, "Confirm order");
        // Changes the shipping address through a popup text field before confirming.
        host.tap(R.id.iv_change_address);
        ((TextView) popup(host, R.id.etText)).setText("House 12, Road 3, Uposhohor, Rajshahi");
        host.tap("Submit");
        host.type(R.id.et_note, "Ring the bell");
        host.tap("Confirm order");
        host.tap("Confirm order"); // twice, as a hurried user does
        until(host, "OK");
        String placed = host.screenTexts().stream().filter(t -> t.startsWith("Order #")).findFirst().orElse("");
        // 225 Tk for the biryani plus the 40 Tk delivery fee gives the 265 Tk total.
        assertTrue(placed, placed.endsWith("placed. Total 265 Tk"));
        host.tap("OK");
        // settle hands back the top screen; after OK the app must be back on the home feed.
        assertTrue(host.settle(1000) instanceof LandingActivity);
        // Takes the digits after "Order #" from the confirmation: "Order #42 placed. Total 265 Tk"
        // gives "42".
        JsonObject sent = ordered(placed.replaceAll("Order #(\\d+).*", "$1"));
        assertEquals("House 12, Road 3, Uposhohor, Rajshahi", sent.get("shipping_address").getAsString());
        assertEquals("Ring the bell", sent.get("note").getAsString());
        // Counting this user's orders on the server proves the double tap placed only one order.
        int placedOrders = 0;
        for (JsonElement o : JsonParser.parseString(api("/_orders", null)).getAsJsonArray()) {
            if (o.getAsJsonObject().get("user_id").getAsString().equals(user[1])) placedOrders++;
        }
        assertEquals(1, placedOrders);
        new AppHost(); // a restart restores the cart that was saved: empty
        // Reloads the saved cart into the shared static list, which must come back empty after
        // checkout.
        PersistData.initCartProducts(host.app);
        assertTrue(ConstValues.cartRestaurantItems.isEmpty());
    }

    @Test
    public void aRunningOrderShowsOnTheHomeFeedAndInTheOrderListWithItsAmountsAndItsItemsOrderAgain() throws Exception {
        String[] user = newAccount();
        // The order is made on the server and set to confirmed, so the app finds a running order
        // at login.
        String id = status(order(user[1], "110:2"), "confirmed"); // 2 × Margherita Pizza, 382
        host.openHome();
        login(host, user[0]);
        until(host, "Current order: confirmed");
        host.tap("Current order: confirmed");
        until(host, "Quantity: 2");
        assertTrue(host.top() instanceof RunningOrderActivity);
        host.top().finish();
        host.settle(500);
        // Opens the order list from the navigation drawer.
        drawer(host, R.id.nav_orders);
        until(host, "Order # " + id);
        host.tap("Order # " + id);
        until(host, "Margherita Pizza");
        assertEquals("confirmed", text(host, R.id.tvStatus));
        // Two pizzas at 382 make 764, and the 40 Tk fee brings the amount to 804.
        assertEquals("Tk 804", text(host, R.id.tvAmount));
        host.tap(R.id.rlAmount);
        // The amount's breakdown dialog lists each part and the total.
        assertTrue(host.screenTexts().containsAll(java.util.List.of("764", "40", "0", "804")));
        host.tap("OK");
        host.tap("Add to cart");
        host.tap("Place order");
        until(host, R.id.tvDeliveryFee, "Tk 40");
        // Adding the order's item again gives a cart with one pizza, so the subtotal is 382, not
        // 764.
        assertEquals("৳ 382", text(host, R.id.tvSubtotal));
    }

    @Test
    public void aCompletedOrderRatesItsRestaurantsAndRiderOnce() throws Exception {
        String[] user = newAccount();
        String id = order(user[1], "101:1", "109:1"); // from Shahi Kitchen and Pizza Palace
        host.openHome();
        login(host, user[0]);
        // Marks the order completed on the server so it can be rated, then opens its details
        // directly by id.
        host.start(new Intent(host.app, OrderDetailsActivity.class).putExtra("order_id", status(id, "completed")));
        until(host, "Rate this order");
        host.tap("Rate this order");
        until(host, "Submit");
        // Row 0 is restaurant 1, row 1 is restaurant 3 and row 2 is the rider; in each row, child
        // 1 holds the smileys and child 2 the title field.
        ViewGroup rows = host.top().findViewById(R.id.llRestaurants);
        smiley(rows, 0, 4); // great food
        ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(2)).setText("Hot and fresh");
        smiley(rows, 1, 3);
        smiley(rows, 2, 2); // an okay rider
        host.tap("Submit");
        until(host, "Items"); // back on the order's details, which reloads it
        // Polls up to 100 × 100 ms for the rate button to go once the reloaded order no longer
        // allows a review.
        for (int i = 0; i < 100 && host.screenTexts().contains("Rate this order"); i++) host.settle(100);
        assertFalse(host.screenTexts().contains("Rate this order"));
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        JsonObject rated = ordered(id);
        assertEquals("no", rated.get("can_review").getAsString());
        // The smiley index plus one is the stored rating: face 4 gives 5, face 3 gives 4 and face
        // 2 gives 3. Only the first row was given a title.
        for (String review : new String[] {"{restaurant_id: '1', rating: 5, title: 'Hot and fresh'}", "{restaurant_id: '3', rating: 4, title: ''}",
                "{rider_id: '" + rated.get("rider_id").getAsString() + "', rating: 3, title: ''}"}) {
            assertTrue(rated.get("reviews").toString(), rated.getAsJsonArray("reviews").contains(JsonParser.parseString(review)));
        }
    }

    /** Taps a smiley (0 terrible … 4 great) in a row of the rating screen. */
    private static void smiley(ViewGroup rows, int row, int face) {
        ((ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(1)).getChildAt(face).performClick();
    }

    /** The order as the stand-in keeps it. */
    private static JsonObject ordered(String id) throws Exception {
        // Each call fetches every order from the server's /_orders list and returns the first
        // whose id matches.
        for (JsonElement o : JsonParser.parseString(api("/_orders", null)).getAsJsonArray()) {
            if (o.getAsJsonObject().get("order_id").getAsString().equals(id)) return o.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }
}
