/*
 * Drives the app under Robolectric against the local API server to check member cards and discount
 * claims, and a delivery man's list of assigned orders. Each test works through one AppHost, which
 * opens screens, taps views by id or text, waits for text and makes named server calls fail with a
 * given status. The helpers below sit on top of the host. Membership tests enter an id in the
 * member dialog, then claim on the claim screen through send or claim. Delivery tests place an
 * order straight through the server, log in as the delivery man it was given to, and find the
 * order's row by its unique note.
 */
package com.welleno.foodshahi;

import static com.welleno.foodshahi.GroceryTest.holds;
import static com.welleno.foodshahi.GroceryTest.logIn;
import static com.welleno.foodshahi.GroceryTest.order;
import static com.welleno.foodshahi.GroceryTest.q;
import static com.welleno.foodshahi.GroceryTest.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

/** J21, a member's card and discount, from the home feed's membership item; J22, a delivery man's orders. */
@RunWith(RobolectricTestRunner.class)
public class MembershipAndDeliveryTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh host and no screen or
     * failure setting carries over.
     */
    final AppHost host = new AppHost();

    @Test
    public void aMemberIdOpensTheCardWhoseClaimShowsTheRestaurantDiscount() {
        host.openHome();
        // The card must be open before the claim screen can be reached; the expected text is the
        // card's claim button label.
        enterMemberId("FS_1001", "Claim offer");
        assertTrue(host.top() instanceof FoodShahiMemberActivity);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(
                List.of("FS_1001", "Sadia Islam", "Gold", "15", "Shahi Kitchen,Pizza Palace,Mayer Ranna,Grandma's Bakes", "2030-12-31")));
        host.tap(R.id.tvClaimOffer);
        assertTrue(host.waitFor("Select restaurant...", 10000));
        // Gold's 15% of a 1000 Tk bill is 1000 × 15 / 100 = 150 Tk off, so 1000 − 150 = 850 Tk is
        // left to pay.
        claim("Pizza Palace", "1000");
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(
                List.of("success", "Gold member discount at Pizza Palace: 15% of 1000 Tk is 150 Tk. You pay 850 Tk")));
    }

    @Test
    public void theDiscountKeepsWithinTheMembersBillLimits() {
        host.openHome();
        enterMemberId("FS_1001", "Claim offer");
        host.tap(R.id.tvClaimOffer);
        assertTrue(host.waitFor("Select restaurant...", 10000));
        // A bill is typed but no restaurant is picked, so the claim is refused by a toast.
        host.type(R.id.etBillAmount, "800");
        host.tap(R.id.tvClaim);
        assertEquals("Please select a restaurant", ShadowToast.getTextOfLatestToast());
        claim("Shahi Kitchen", "300"); // below the Gold minimum of 500
        assertTrue(host.screenTexts().containsAll(List.of("error", "The member discount needs a bill of at least 500 Tk")));
        // Closes the error dialog, so the next claim's wait for "OK" cannot match this old dialog.
        host.tap("OK");
        claim("Shahi Kitchen", "8000"); // counted up to the maximum of 5000
        // The 8000 Tk bill counts as 5000, so 15% of 5000 = 750 Tk off, and the payable is the
        // full 8000 − 750 = 7250 Tk.
        assertTrue(host.screenTexts().contains("Gold member discount at Shahi Kitchen: 15% of 5000 Tk is 750 Tk. You pay 7250 Tk"));
    }

    @Test
    public void anUnknownIdIsRefusedAndAMemberWhoLoggedInBeforeGetsTheCardWithoutTheId() {
        host.openHome();
        // An unknown id leaves the home feed on top with the dialog still open, which is why
        // Cancel is tapped next.
        assertTrue(enterMemberId("FS_9999", "No member with this id"));
        assertTrue(host.top() instanceof LandingActivity);
        host.tap("Cancel");

        // Once a member is logged in, the same menu item opens the card without asking for the id.
        logIn(host, "sadia@mail.example", "sadia123");
        host.menu(R.id.action_member);
        assertTrue(host.waitFor("Claim offer", 10000));
        assertTrue(host.top() instanceof FoodShahiMemberActivity);
        assertTrue(host.screenTexts().containsAll(List.of("FS_1001", "Gold")));
    }

    @Test
    public void aClaimOrItsRestaurantListAnsweredWithAServerErrorSaysSo() {
        host.openHome();
        enterMemberId("FS_1001", "Claim offer");
        // The restaurant list call answers 500, so the claim screen opens but shows the no-offer
        // toast instead of the picker.
        host.serverFails("getMemberRestaurant", 500);
        host.tap(R.id.tvClaimOffer);
        host.settle(2000);
        assertTrue(host.top() instanceof ClaimOfferActivity);
        assertEquals("No offer available at this moment", ShadowToast.getTextOfLatestToast());
        // Closes the claim screen and lets the card come back before the second try.
        host.top().finish();
        host.settle(300);
        // Setting the restaurant list call back to 200 lets the picker load, so only the discount
        // call fails.
        host.serverFails("getMemberRestaurant", 200);
        host.serverFails("getMemberUserDiscount", 500);
        host.tap(R.id.tvClaimOffer);
        assertTrue(host.waitFor("Select restaurant...", 10000));
        // Uses send rather than claim because a failed discount call shows a toast and no OK
        // dialog to wait for.
        send("Pizza Palace", "1000");
        host.settle(2000);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ClaimOfferActivity);
    }

    @Test
    public void aMembershipCheckAnsweredWithAServerErrorSaysSo() {
        host.openHome();
        host.serverFails("getMemberInfoById", 500);
        assertTrue(enterMemberId("FS_1001", "Something went wrong!"));
        host.tap("Cancel");

        logIn(host, "sadia@mail.example", "sadia123"); // a member: checked without the id
        host.menu(R.id.action_member);
        // The id lookup failure set above still applies, so the logged-in check also ends in the
        // error and the home feed stays on top.
        assertTrue(host.waitFor("Something went wrong!", 10000));
        assertTrue(host.top() instanceof LandingActivity);
    }

    @Test
    public void aDeliveryManSeesTheOrderAssignedToHimAndSetsItDelivered() throws IOException {
        host.openHome();
        // Its own note makes this order's row findable among other orders in the delivery list.
        JsonObject order = assignedOrder("Ring twice");
        logInAsRider(order);
        // After the delivery man logs in, the home feed shows the delivery button.
        assertTrue(host.top().findViewById(R.id.ivDelivery).isShown());
        host.tap(R.id.ivDelivery);
        assertTrue(host.waitFor("Note: " + order.get("note").getAsString(), 10000));
        View row = row(order);
        assertTrue(host.screenTexts().toString(), holds(row, "pending") && holds(row, "Payable amount: Tk 112"));
        // Expanding the row shows its food list with each item's name and quantity.
        row.findViewById(R.id.rlShowProducts).performClick();
        host.settle(300);
        assertTrue(host.screenTexts().toString(), holds(row, "Borhani") && holds(row, "Quantity: 2") && row.findViewById(R.id.rvFoodList).isShown());
        setStatus(order, "Delivered");
        assertTrue(rowShows(order, "delivered"));
        // Checks that the change reached the server's copy of the order, not only the row on
        // screen.
        assertEquals("delivered", order(order.get("order_id").getAsString()).get("order_status").getAsString());
    }

    @Test
    public void anOrderIsCompletedAfterwardsButNeverSetBack() throws IOException {
        JsonObject order = riderListShowing("Leave at the gate");
        setStatus(order, "Completed");
        assertTrue(rowShows(order, "completed"));
        // Once the order is completed, asking for Delivered is refused with a toast that names the
        // order.
        setStatus(order, "Delivered");
        assertEquals("Order #" + order.get("order_id").getAsString() + " is already completed", ShadowToast.getTextOfLatestToast());
        host.settle(1000);
        // After a further second the row still reads completed, so the refused change was not
        // applied.
        assertTrue(rowShows(order, "completed"));
    }

    @Test
    public void aDeliveryListOrStatusChangeAnsweredWithAServerErrorSaysSo() throws IOException {
        JsonObject order = riderListShowing("Call on arrival");
        // The status update answers 500, so the app shows an error toast instead of changing the
        // row.
        host.serverFails("updateOrderStatus", 500);
        setStatus(order, "Delivered");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        host.serverFails("getAssignedOrderOfDeliveryMan", 500);
        // Clears old toasts so the next assertion can only see a toast raised by the reopened
        // list.
        ShadowToast.reset();
        host.top().finish();
        host.settle(500);
        host.tap(R.id.ivDelivery);
        host.settle(2000);
        // The list screen still opens when its load fails and reports the failure by toast.
        assertTrue(host.top() instanceof DeliveryDetailActivity);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /** Types the id into the membership item's dialog and submits it; true once the screen shows the answer expected. */
    boolean enterMemberId(String id, String answer) {
        host.menu(R.id.action_member);
        // The membership item opens a dialog rather than a screen, so its views are reached
        // through the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUserName)).setText(id);
        dialog.findViewById(R.id.buttonSubmit).performClick();
        // Waits up to 10 s for the answer's text, whichever screen or dialog shows it.
        return host.waitFor(answer, 10000);
    }

    /** Picks the restaurant, types the bill and claims; the answer shows. */
    void claim(String restaurant, String bill) {
        send(restaurant, bill);
        // "OK" is the button of the result dialog, which both success and error answers show.
        assertTrue(host.waitFor("OK", 10000));
    }

    /** Picks the restaurant, types the bill and claims. */
    void send(String restaurant, String bill) {
        Spinner restaurants = host.top().findViewById(R.id.spRestaurants);
        // Selects by the item's text; a name that is not in the spinner leaves its selection
        // unchanged.
        for (int i = 0; i < restaurants.getCount(); i++) {
            if (restaurants.getItemAtPosition(i).equals(restaurant)) restaurants.setSelection(i);
        }
        // Lets the selection settle before the bill is typed and the claim is sent.
        host.settle(200);
        host.type(R.id.etBillAmount, bill);
        host.tap(R.id.tvClaim);
    }

    /** A new customer's order (two Borhani from Shahi Kitchen) with this note, as the stand-in holds it with its delivery man. */
    static JsonObject assignedOrder(String note) throws IOException {
        // A new customer for each order, so the order has its own user.
        JsonObject user = GroceryTest.newUser();
        // The nanosecond suffix keeps notes unique across tests, which matters because rows are
        // found by their note.
        note += " " + System.nanoTime();
        // Places the order straight through the server's API, not through the app: item 104 × 2
        // from restaurant 1, and each free-text value goes through q.
        String placed = standIn("app_ci/api/createAnOrder?user_id=" + user.get("user_id").getAsString() + "&district=Rajshahi&note=" + q(note)
                + "&shipping_address=" + q("Kazla, Rajshahi") + "&food_info=" + q("[{\"res_id\":\"1\",\"res_order\":[{\"item_id\":\"104\",\"quantity\":\"2\"}]}]"))
                .getAsJsonObject().get("message").getAsString();
        // The message is split on '#' and spaces: one starting "Order #57 " gives "Order", "" and
        // "57", so index 2 is the id. The order is then read back with its rider_id.
        return order(placed.split("[# ]")[2]);
    }

    /** From the home feed, the delivery man's list showing a new order with this note, assigned to him. */
    JsonObject riderListShowing(String note) throws IOException {
        host.openHome();
        JsonObject order = assignedOrder(note);
        logInAsRider(order);
        host.tap(R.id.ivDelivery);
        assertTrue(host.waitFor("Note: " + order.get("note").getAsString(), 10000));
        return order;
    }

    /** Logs in as the seeded delivery man the stand-in gave the order to (the least busy one). */
    void logInAsRider(JsonObject order) {
        // The server's rider_id picks the account: "14" is one seeded delivery man, and any other
        // id is the other one.
        boolean jamal = order.get("rider_id").getAsString().equals("14");
        logIn(host, jamal ? "jamal@mail.example" : "rupa@mail.example", jamal ? "jamal123" : "rupa123");
    }

    /** The delivery list's row of this order, known by its note. */
    View row(JsonObject order) {
        // Only rows laid out on screen are scanned, so a row outside them is not found and the
        // test fails with the screen's texts.
        RecyclerView list = host.top().findViewById(R.id.rvDeliveryOrders);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), "Note: " + order.get("note").getAsString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row for order " + order.get("order_id") + " in " + host.screenTexts());
    }

    /**
     * Taps the row's status label, picks the status and confirms with Ok. The latest toast is
     * recorded before confirming, so the loop can tell when the answer's toast appears. It polls
     * 50 times at 200 ms, at most 10 s.
     */
    void setStatus(JsonObject order, String status) {
        ((TextView) row(order).findViewById(R.id.tvOrderStatus)).performClick();
        host.tap(status);
        String before = ShadowToast.getTextOfLatestToast();
        host.tap("Ok");
        for (int i = 0; i < 50 && Objects.equals(before, ShadowToast.getTextOfLatestToast()); i++) host.settle(200); // the answer's toast
    }

    /** Whether the order's row shows this text once the list has loaded again (waits up to 10 s). */
    boolean rowShows(JsonObject order, String text) {
        // Looks the row up again on each pass because the list reloads and its row views may be
        // replaced; 50 × 200 ms gives the 10 s bound.
        for (int i = 0; i < 50 && !holds(row(order), text); i++) host.settle(200);
        return holds(row(order), text);
    }
}
