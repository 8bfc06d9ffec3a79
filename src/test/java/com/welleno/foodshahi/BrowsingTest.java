/*
 * Drives the app through restaurant lists, search, restaurant details, favourites, campaigns,
 * notifications, web pages and drawer actions, the way a user would. Each test starts from the
 * home feed through AppHost, then taps views, menu items or drawer items and waits with the until
 * helpers, which settle the main looper in 200 ms steps. Checks read screen texts, adapter row
 * counts, toasts, action-bar titles, WebView loads and the intents the app starts. serverFails
 * switches chosen API calls to an HTTP status or a network failure, and signIn writes the stored
 * login before the app launches.
 */
package com.welleno.foodshahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.welleno.foodshahi.fragments.RestaurantListFrag;
import com.welleno.foodshahi.fragments.RestaurantMenuFragment;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J3 to J10: restaurants, search, details and menu, favourites, campaigns, notifications, pages, drawer actions. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh AppHost: static state
     * reset, providers installed and every server call answering normally.
     */
    final AppHost host = new AppHost();

    @Test
    public void theBottomBarListsRestaurantsTheCuisineFilterNarrowsThemAndARowOpensOne() {
        home();
        host.tap("Restaurants");
        until("Shahi Kitchen");
        // Eight is the full restaurant list, before any cuisine filter is applied.
        assertEquals(8, rows(R.id.rvRestaurants));
        host.tap(R.id.ivFilter);
        // Gives the cuisine dialog time to show before its list is read.
        host.settle(300);
        pick((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.List), "Pizza");
        until("Pizza Palace");
        assertEquals(1, rows(R.id.rvRestaurants));
        host.tap("Pizza Palace");
        until("Wood-fired pizza.");
        // The details screen received the tapped row's restaurant id and cuisines in its intent
        // extras.
        assertDetailsOf("3", "Pizza,Snacks,Combo");
    }

    @Test
    public void theFilterSaysSoWhenTheCuisinesCouldNotBeLoaded() {
        // The cuisines call fails at the network (status 0) before the app starts, so the filter
        // has nothing to offer when it is tapped.
        host.serverFails("getFoodCategory", 0);
        home();
        host.tap(R.id.ivFilter);
        // There is no settle after the tap, so the latest toast must already be this message when
        // the click returns.
        assertEquals("No filter option available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNameFilterShowsTheMatchingRowsAndOpensTheOneTapped() {
        // "PIZ" finds Pizza Palace and "burger" later finds Burger Bari, so the name filter
        // ignores case.
        listed("PIZ", "Pizza Palace");
        assertEquals(1, rows(R.id.rvRestaurants));
        host.tap(R.id.fabSearch); // closing the search shows every restaurant again
        assertEquals(8, rows(R.id.rvRestaurants));
        host.tap(R.id.fabSearch);
        host.type(R.id.etSearchRes, "burger");
        until("Burger Bari");
        host.tap("Burger Bari"); // the first shown row, the second of the full list
        until("Grilled burgers and fries.");
        // Burger Bari carries restaurant id 2 to the details screen.
        assertDetailsOf("2", "Burger,Snacks,Drinks");
    }

    @Test
    public void restaurantDetailsShowInfoHoursATabPerCategoryAndTheCategoryFilter() {
        home();
        Intent intent = new Intent(host.app, RestaurantDetails.class); // as a restaurant row sends it
        // The keys and values are the ones a restaurant row puts into the intent.
        intent.putExtras(extras("res_id", "3", "cuisines", "Pizza,Snacks,Combo", "available", "yes"));
        RestaurantDetails details = (RestaurantDetails) host.start(intent);
        until(() -> details.getSheetBehavior().getState() == BottomSheetBehavior.STATE_COLLAPSED); // a second after loading
        List<String> screen = host.screenTexts();
        assertTrue(screen.toString(), screen.containsAll(List.of("Pizza,Snacks,Combo", "Uposhohor, Rajshahi", "Tk300", "12:00 PM", "Pizza", "Snacks", "Combo")));
        // shownTab reads only the visible menu fragment, so these are the first tab's two pizzas.
        assertEquals(List.of("Pepperoni Pizza", "Margherita Pizza"), shownTab());
        host.tap("Snacks");
        until("Garlic Bread");
        assertEquals(List.of("Garlic Bread"), shownTab());
        // The details screen's category filter sits in the toolbar menu, not behind a view.
        host.menu(R.id.action_filter);
        host.settle(300);
        pick((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.List), "Combo");
        until("Pizza Combo");
        // rlShowingFilter stays visible while a category filter is applied, and tvClearFilter
        // hides it again.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rlShowingFilter).getVisibility());
        assertEquals(1, rows(R.id.rvMenuItems));
        host.tap(R.id.tvClearFilter);
        assertEquals(View.GONE, details.findViewById(R.id.rlShowingFilter).getVisibility());
    }

    @Test
    public void homeViewAllOpensTheListInSearchWhereAFoodOpensItsPopup() {
        home();
        until("Offers");
        host.tap(R.id.tvOffersViewAll);
        until("Garlic Bread");
        assertEquals("Offer foods", ((AppCompatActivity) host.top()).getSupportActionBar().getTitle());
        // Six offer foods are listed in the search screen that View all opened.
        assertEquals(6, rows(R.id.rvSearchData));
        host.tap("Garlic Bread");
        List<String> popup = host.screenTexts();
        // No settle is needed: the food's popup, with its price, saving and order button, is on
        // screen when the tap returns.
        assertTrue(popup.toString(), popup.containsAll(List.of("Price: Tk102", "***Save: Tk18", "Place order")));
    }

    @Test
    public void searchFindsRestaurantsByNameAndFoodsByNameWithinAPriceRange() {
        home();
        host.tap("Search");
        // Gives the search screen time to open before typing into its field.
        host.settle(500);
        host.type(R.id.etSearchText, "palace");
        until("Pizza Palace");
        assertEquals(1, rows(R.id.rvSearchData));
        // rbFood switches the same query field from restaurants to foods.
        host.tap(R.id.rbFood);
        host.type(R.id.etSearchText, "burger");
        until("Chicken Burger");
        assertEquals(2, rows(R.id.rvSearchData));
        host.type(R.id.etMinPrice, "150");
        host.tap(R.id.tvSearchWithPrice);
        // With only a minimum price set, the range search refuses and shows this toast.
        assertEquals("To search within price range, please put minimum & maximum price.", ShadowToast.getTextOfLatestToast());
        host.type(R.id.etMaxPrice, "200");
        host.tap(R.id.tvSearchWithPrice);
        // the price to pay counts: the beef burger's 180 is 144 after its discount
        until(() -> rows(R.id.rvSearchData) == 1);
        assertTrue(host.screenTexts().contains("Chicken Burger"));
    }

    @Test
    public void aRestaurantFoundOpensEvenAfterTheSearchIsSwitchedToFoods() {
        home();
        host.tap("Search");
        host.settle(500);
        host.type(R.id.etSearchText, "palace");
        until("Pizza Palace");
        host.tap(R.id.rbFood);
        // The restaurant row still shown from the earlier query opens its details after the switch
        // to foods.
        host.tap("Pizza Palace");
        until("Wood-fired pizza.");
        assertDetailsOf("3", "Pizza,Snacks,Combo");
    }

    @Test
    public void screensWhoseListsCannotBeLoadedStayUpAndSaySo() {
        home();
        until("Eid Feast");
        // Each list call answers with status 500, set after the home feed has loaded, so only the
        // screens opened next see the failures.
        for (String call : List.of("getOfferFood", "getDynamicTrendingItem", "getFreeDeliveyItems", "getDiscountedItems", "getNotifications")) {
            host.serverFails(call, 500);
        }
        // Each type makes SearchActivity load a different list. The toast is reset first so that
        // only this screen's failure can satisfy untilToast.
        for (String type : List.of("offer", "current#1", "free", "discount")) {
            ShadowToast.reset();
            host.start(new Intent(host.app, SearchActivity.class).putExtra("type", type));
            untilToast("Something went wrong, please try later!");
            // Finishing and then settling lets AppHost pop the screen and resume the home feed
            // before the next start.
            host.top().finish();
            host.settle(300);
        }
        host.menu(R.id.action_notification);
        host.settle(2000);
        assertTrue(host.top() instanceof NotificationActivity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        host.top().finish();
        host.settle(300);
        // The campaign call now fails at the network instead of with a status.
        host.serverFails("getCampaignData", 0);
        ShadowToast.reset();
        tapPictureOf("Eid Feast");
        untilToast("Something went wrong, please try later!");
        // The progress view is hidden after the failure instead of being left spinning.
        assertEquals(View.GONE, host.top().findViewById(R.id.skProgress).getVisibility());
    }

    @Test
    public void aHeartWhoseAnswerFailsOrIsRefusedStopsWaitingAndSaysSo() throws Exception {
        // Signing in before listed launches the app, so it starts already logged in as user 12.
        signIn("12", "karim@mail.example", "karim123", "KARIM12");
        listed("dragon", "Dragon Wok");
        host.serverFails("addToFavRestaurant", 0);
        heartOf("Dragon Wok");
        untilToast("Unable to save as favorite restaurant");
        // RestaurantListFrag keeps its loading view in its companion, and the view must be hidden
        // once the failed answer arrives.
        assertEquals(View.GONE, RestaurantListFrag.Companion.getSpinKitView().getVisibility());
        // Status 200 makes the favourite call answer normally again.
        host.serverFails("addToFavRestaurant", 200);
        heartOf("Dragon Wok");
        untilToast("Dragon Wok added to favourites");
        // Removes the favourite straight through the API, so the app still shows Dragon Wok
        // (restaurant 7) as hearted and its next tap is refused by the server.
        CartTest.api("/app_ci/api/removeFavRestaurants", "user_id=12&restaurant_id=7"); // on another device
        heartOf("Dragon Wok");
        untilToast("Dragon Wok is not among your favourites");
        assertEquals(View.GONE, RestaurantListFrag.Companion.getSpinKitView().getVisibility());
    }

    @Test
    public void theHeartAddsAFavouriteAndRemovesItOnTheNextTap() {
        signIn("12", "karim@mail.example", "karim123", "KARIM12");
        listed("chai", "Chai Adda");
        heartOf("Chai Adda");
        untilToast("Chai Adda added to favourites");
        heartOf("Chai Adda");
        untilToast("Chai Adda removed from favourites");
    }

    @Test
    public void aHeartedRestaurantShowsInTheDrawersFavouritesAndItsHeartThereRemovesIt() {
        signIn("13", "sadia@mail.example", "sadia123", "SADIA13");
        listed("fuchka", "Fuchka Corner");
        heartOf("Fuchka Corner");
        untilToast("Fuchka Corner added to favourites");
        drawer(R.id.nav_favorite);
        until("Fuchka Corner");
        // The count is taken once the favourites have loaded, so the removal shows as exactly one
        // row fewer in the same list.
        int favourites = rows(R.id.rvRestaurants);
        heartOf("Fuchka Corner");
        untilToast("Fuchka Corner removed from favourites");
        assertEquals(favourites - 1, rows(R.id.rvRestaurants));
        assertFalse(host.screenTexts().contains("Fuchka Corner"));
    }

    @Test
    public void aCampaignListsItsRestaurantsOpensOneAndShowsItsPolicy() {
        home();
        until("Eid Feast");
        tapPictureOf("Eid Feast");
        until("Up to 5% off"); // Grandma's Bakes' cell: its logo and its discount
        assertEquals("Eid Feast", ((AppCompatActivity) host.top()).getSupportActionBar().getTitle());
        // The campaign grid holds three restaurants.
        assertEquals(3, ((AdapterView<?>) host.top().findViewById(R.id.gvRestaurant)).getCount());
        assertEquals("Free delivery", ((TextView) host.top().findViewById(R.id.tvFreeDelivery)).getText().toString());
        host.menu(R.id.action_info);
        host.settle(500);
        // The info item loads the campaign's policy page into the WebView.
        assertEquals("https://orders.example/campaigns/1/policy", shadowOf((WebView) host.top().findViewById(R.id.webview)).getLastLoadedUrl());
        host.top().onBackPressed();
        host.settle(500);
        // Grandma's Bakes' cell is picked by its discount text, which the grid cell shows.
        pick((AdapterView<?>) host.top().findViewById(R.id.gvRestaurant), "Up to 5% off");
        until("Cakes and patties baked at home.");
        // Grandma's Bakes arrives as restaurant 6 with its cuisines.
        assertDetailsOf("6", "Snacks,Desserts");
    }

    @Test
    public void theToolbarMenuOpensTheNotificationsStillValid() {
        home();
        host.menu(R.id.action_notification);
        until("Weekend deal");
        List<String> screen = host.screenTexts();
        assertTrue(screen.toString(), screen.containsAll(List.of("Free delivery", "Restaurants: Shahi Kitchen, Pizza Palace")));
        // Weekend deal and its restaurants show, while Ramadan iftar is left out of the list.
        assertFalse(screen.contains("Ramadan iftar"));
    }

    @Test
    public void theFaqAndFacebookPagesLoadTheirAddresses() {
        home();
        drawer(R.id.nav_faq);
        host.settle(500);
        assertEquals("https://restaurant-portal.example/faq?app=1", shadowOf((WebView) host.top().findViewById(R.id.webview)).getLastLoadedUrl());
        host.top().onBackPressed();
        host.settle(500);
        host.menu(R.id.action_facebook);
        host.settle(500);
        // The Facebook screen loads HTML through loadData rather than a URL, so its iframe source
        // is read from the loaded data.
        String page = shadowOf((WebView) host.top().findViewById(R.id.wvFacebookPage)).getLastLoadData().data;
        assertTrue(page, page.contains("src=\"https://www.facebook.com/plugins/page.php?href="));
        host.top().onBackPressed();
        host.settle(500);
        drawer(R.id.nav_facebook); // no Facebook app here: the page in a browser
        Intent browser = shadowOf(host.top()).getNextStartedActivity();
        // A browser view intent is expected because no Facebook app is installed here.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.facebook.com/examplepage", browser.getDataString());
    }

    @Test
    public void theDrawerCallsSharesTheReferralCodeRatesLogsOutAndBackOnHomeAsksToClose() {
        signIn("11", "rahim@mail.example", "rahim123", "RAHIM11");
        home();
        drawer(R.id.nav_call);
        Intent call = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The call item opens the dialer with the number filled in and does not place the call.
        assertEquals("tel:01700000000", call.getDataString());
        drawer(R.id.nav_share);
        Intent share = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the signed-in user's referral code on its own line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nUse referral code: RAHIM11 while registration."));
        host.menu(R.id.action_rating);
        // The rating item opens the store page for this package.
        assertEquals("market://details?id=" + host.app.getPackageName(), shadowOf(host.top()).getNextStartedActivity().getDataString());
        drawer(R.id.nav_profile);
        until("Rahim Uddin"); // the profile as the server has it
        host.top().onBackPressed(); // from Profile to Home, and there the question
        assertFalse(host.screenTexts().contains("Do you want to close the app?"));
        // The first back press only left Profile, so this one, on home, asks whether to close.
        host.top().onBackPressed();
        AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to close the app?", shadowOf(close).getMessage().toString());
        // Answering no keeps the app open on the home feed.
        close.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        drawer(R.id.nav_login); // shown as Logout
        until(() -> shadowOf(host.top()).peekNextStartedActivity() == null); // it restarts the home feed, twice
        assertFalse(PersistData.getBooleanData(host.app, ConstValues.user_login_state));
        // Only the home feed is left on AppHost's stack after the restarts.
        assertEquals(1, host.stack.size());
        NavigationView nav = host.top().findViewById(R.id.nav_view);
        // After logout the drawer item reads Log in again.
        assertEquals("Log in", nav.getMenu().findItem(R.id.nav_login).getTitle().toString());
        host.top().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(200);
        // Answering yes finishes the home activity, which closes the app.
        assertTrue(host.top().isFinishing());
    }

    /** The home feed as a user first sees it, the special item's popup closed. */
    private void home() {
        // openHome waits for the feed and for the special item's popup, which this helper closes
        // when it is still showing.
        host.openHome();
        PopupWindow special = shadowOf(host.app).getLatestPopupWindow();
        if (special != null && special.isShowing()) special.getContentView().findViewById(R.id.ivCloseDialog).performClick();
    }

    /** From the home feed, the bottom bar's restaurant list, its name filter showing this restaurant. */
    private void listed(String query, String restaurant) {
        home();
        host.tap("Restaurants");
        until("Shahi Kitchen");
        host.tap(R.id.fabSearch);
        host.type(R.id.etSearchRes, query);
        until(restaurant);
    }

    /** What LoginActivity stores for a user it logs in. */
    private void signIn(String id, String email, String password, String referralCode) {
        // Writes the same preferences a login stores. Tests call it before the app launches, so
        // the app reads them on start.
        PersistData.setBooleanData(host.app, ConstValues.user_login_state, true);
        PersistData.setStringData(host.app, ConstValues.user_id, id);
        PersistData.setStringData(host.app, ConstValues.user_email, email);
        PersistData.setStringData(host.app, ConstValues.user_password, password);
        PersistData.setStringData(host.app, ConstValues.invitation_code, referralCode);
    }

    private void until(String text) {
        // Waits up to 20 s, and on failure prints what the screen does show.
        assertTrue(text + " does not show: " + host.screenTexts(), host.waitFor(text, 20000));
    }

    /** Lets the app run until the condition holds, as a user waits for it. */
    private void until(BooleanSupplier condition) {
        // The loop always settles at least once (i == 0), even if the condition already holds, and
        // stops after at most 100 rounds of 200 ms, about 20 s.
        for (int i = 0; i == 0 || i < 100 && !condition.getAsBoolean(); i++) host.settle(200);
        assertTrue(host.screenTexts().toString(), condition.getAsBoolean());
    }

    private void untilToast(String text) {
        // The latest toast must match exactly. Tests reset ShadowToast first when an older toast
        // could match.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void drawer(int item) {
        NavigationView nav = host.top().findViewById(R.id.nav_view);
        // Runs the item's action as if it were selected, without opening the drawer.
        nav.getMenu().performIdentifierAction(item, 0);
    }

    private int rows(int list) {
        // Counts every item in the adapter, not only the rows laid out on screen.
        return ((RecyclerView) host.top().findViewById(list)).getAdapter().getItemCount();
    }

    /** Taps the row of a list or grid that shows the text. */
    private static void pick(AdapterView<?> list, String text) {
        // Only laid-out child rows are searched. The adapter position is the first visible
        // position plus the child index, so with first visible 4, child 1 is position 5.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i)).contains(text)) continue;
            list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            return;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the heart of the shown restaurant row with this name. */
    private void heartOf(String restaurant) {
        // Climbs from the name's text view up to the row that holds the heart.
        View row = shown(restaurant);
        while (row.findViewById(R.id.ivFav) == null) row = (View) row.getParent();
        row.findViewById(R.id.ivFav).performClick();
    }

    /** Taps the picture under a title of the home feed (a campaign's). */
    private void tapPictureOf(String title) {
        View label = shown(title);
        // The picture is the sibling placed right after the title in the same parent.
        android.view.ViewGroup card = (android.view.ViewGroup) label.getParent();
        card.getChildAt(card.indexOfChild(label) + 1).performClick();
    }

    private View shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the query, ignoring case, so the loop
        // below keeps only a shown view with exactly this text.
        host.top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        throw new AssertionError("nothing shows " + text + ": " + host.screenTexts());
    }

    /** The texts of the menu tab the user sees. */
    private List<String> shownTab() {
        for (Fragment f : ((AppCompatActivity) host.top()).getSupportFragmentManager().getFragments()) {
            // The user-visible hint marks the tab that is currently showing among the menu
            // fragments.
            if (f instanceof RestaurantMenuFragment && f.getUserVisibleHint()) {
                List<String> titles = new ArrayList<>();
                RecyclerView list = f.getView().findViewById(R.id.rvMenuItems);
                // Only laid-out rows are read, so items below the screen are not listed.
                for (int i = 0; i < list.getChildCount(); i++) titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvProductTitle)).getText().toString());
                return titles;
            }
        }
        throw new AssertionError("no menu tab shows");
    }

    private void assertDetailsOf(String restaurantId, String cuisines) {
        // The extras are read from the intent of the activity now on top, which is the details
        // screen.
        Bundle sent = host.top().getIntent().getExtras();
        assertEquals(restaurantId, sent.getString("res_id"));
        assertEquals(cuisines, sent.getString("cuisines"));
        assertEquals("yes", sent.getString("available"));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Texts are gathered from every descendant, whether shown or not.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static Bundle extras(String... keysAndValues) {
        Bundle b = new Bundle();
        // Keys and values alternate, so an odd count throws on the missing last value.
        for (int i = 0; i < keysAndValues.length; i += 2) b.putString(keysAndValues[i], keysAndValues[i + 1]);
        return b;
    }
}
