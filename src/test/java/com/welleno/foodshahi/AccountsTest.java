/*
 * Robolectric tests that drive the app through AppHost the way a user would. They open the home
 * feed, pick drawer or bottom-bar items, type into fields and tap buttons. Then they wait with
 * settle and check the top activity, the latest toast and what PersistData saved. The server keeps
 * accounts between tests, so each test object builds its own mobile number and email. The helpers
 * post and code call the server over HTTP to make accounts and read sent verification codes. view,
 * type and click reach into whichever popup or dialog is showing.
 */
package com.welleno.foodshahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J16 to J19: log in, register, reset a forgotten password, the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * JUnit makes a new AccountsTest for each test method, so each test gets its own AppHost and
     * its own mobile and email.
     */
    final AppHost host = new AppHost();
    /**
     * Static, so it keeps counting across the test objects and separates numbers built within the
     * same tenth of a second.
     */
    static int made;
    /** A mobile number and an e-mail address no account has yet (the stand-in keeps accounts across tests). */
    final String mobile = String.format("019%08d", (System.currentTimeMillis() / 100 + made++) % 100_000_000L);
    /**
     * Built from mobile, so it is as unique as the number.
     */
    final String email = "user" + mobile + "@mail.example";
    /**
     * Swaps the first three characters of mobile for "018" and keeps the same eight digits, e.g.
     * 01945678903 becomes 01845678903; the profile tests change the phone to this number.
     */
    final String other = "018" + mobile.substring(3);

    // ---- J16 log in

    @Test
    public void logInFromTheDrawerAfterAWrongPasswordIsRefused() {
        // The first try uses a wrong password. The app must stay on LoginActivity and leave
        // user_login_state false.
        host.openHome();
        drawer(R.id.nav_login);
        host.type(R.id.et_username, "rahim@mail.example");
        host.type(R.id.et_password, "rahim321");
        host.tap(R.id.btn_login);
        // settle's result is checked against activity types, so it yields the screen on top once
        // the wait is over.
        assertTrue(host.settle(2000) instanceof LoginActivity);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(PersistData.getBooleanData(host.app, ConstValues.user_login_state));

        host.type(R.id.et_username, "rahim@mail.example");
        host.type(R.id.et_password, "rahim123");
        host.tap(R.id.btn_login);
        // A longer wait, because a successful log-in goes on to load the landing screen.
        assertTrue(host.settle(6000) instanceof LandingActivity);
        assertEquals("Welcome back, Rahim Uddin", ShadowToast.getTextOfLatestToast());
        assertTrue(PersistData.getBooleanData(host.app, ConstValues.user_login_state));
        // The id and invitation code come from the seeded account's log-in reply and are saved by
        // the app under the ConstValues keys.
        assertEquals("11", PersistData.getStringData(host.app, ConstValues.user_id));
        assertEquals("RAHIM11", PersistData.getStringData(host.app, ConstValues.invitation_code));
        // After log-in the same drawer item is retitled, so it now logs out.
        assertEquals("Logout", menuTitle(R.id.nav_login));
    }

    // ---- J17 register

    @Test
    public void registerFromTheDrawerVerifyingTheEmail() {
        host.openHome();
        drawer(R.id.nav_registration);
        host.type(R.id.et_name, "Nila Akter");
        host.type(R.id.et_email, email);
        host.type(R.id.et_referral_code, "RAHIM11");
        // Tapped by its visible text, since this test does not use an id for the button.
        host.tap("Next");
        host.settle(1500);
        // The verification choice is a list dialog; pick clicks the entry whose text matches.
        pick("Verify using email");
        // code reads the latest code the server sent to this address, so the typed code is the one
        // just issued.
        type(R.id.etCode, code(email));
        click(R.id.buttonSubmit);
        // Once the email is verified, the flow asks for a mobile number in the same dialog and
        // submits it with the same button.
        type(R.id.etMobileNumber, mobile);
        click(R.id.buttonSubmit);
        host.settle(500);
        // Opens the terms link, then the privacy link, checking each page and returning before
        // filling in the passwords.
        links("terms", "privacy");
        host.type(R.id.et_password, "nila1234");
        host.type(R.id.et_confirm_password, "nila1234");
        host.tap(R.id.cbAgree);
        host.tap(R.id.btn_complete);
        assertTrue(host.settle(6000) instanceof LandingActivity);
        assertEquals("Welcome, Nila Akter", ShadowToast.getTextOfLatestToast());
        assertEquals(mobile, PersistData.getStringData(host.app, ConstValues.user_mobile));
        assertEquals("50", PersistData.getStringData(host.app, ConstValues.earned_coin)); // the referral bonus
    }

    @Test
    public void registrationRefusesATakenEmailAndAWrongEmailCode() {
        host.openHome();
        drawer(R.id.nav_registration);
        host.type(R.id.et_name, "Rahim Again");
        host.type(R.id.et_email, "rahim@mail.example");
        host.tap("Next");
        host.settle(1500);
        // The email belongs to the seeded account, so the server refuses it before any
        // verification choice appears.
        assertEquals("Email already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screenTexts().contains("Next")); // no choice of verification
        // The same form is reused: only the email changes before Next is tried again.
        host.type(R.id.et_email, email);
        host.tap("Next");
        host.settle(1500);
        pick("Verify using email");
        // wrong changes only the last digit, so the code has the right length but does not match.
        type(R.id.etCode, wrong(code(email)));
        click(R.id.buttonSubmit);
        assertEquals("Code is not correct.", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) view(R.id.etCode)).isShown()); // still asking for the code
    }

    @Test
    public void registerByPhoneRefusesAWrongCodeAndUnmatchedPasswordsAndSaysWhenTheServerFails() {
        host.openHome();
        drawer(R.id.nav_registration);
        host.type(R.id.et_name, "Tania Islam");
        host.type(R.id.et_email, email);
        host.tap("Next");
        host.settle(1500);
        // The phone path uses one etText field for the number and then for the code, both sent
        // with tvSubmit.
        pick("Verify using phone");
        type(R.id.etText, mobile);
        click(R.id.tvSubmit);
        type(R.id.etText, wrong(code(mobile)));
        click(R.id.tvSubmit);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        type(R.id.etText, code(mobile));
        click(R.id.tvSubmit);
        host.type(R.id.et_password, "tania1234");
        host.type(R.id.et_confirm_password, "tania4321");
        host.tap(R.id.cbAgree);
        host.tap(R.id.btn_complete);
        // No settle runs between the tap and this check, so the mismatch toast must appear at
        // once, before any request.
        assertEquals("Please put same password in both fields", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_confirm_password, "tania1234");
        // A 500 makes userRegistration fail, and the app must say so. Setting it back to 200 lets
        // the next tap complete the registration.
        host.serverFails("userRegistration", 500);
        host.tap(R.id.btn_complete);
        host.settle(1500);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        host.serverFails("userRegistration", 200);
        host.tap(R.id.btn_complete);
        assertTrue(host.settle(6000) instanceof LandingActivity);
        assertEquals(mobile, PersistData.getStringData(host.app, ConstValues.user_mobile));
    }

    // ---- J18 reset a forgotten password

    @Test
    public void resetAForgottenPasswordFromTheLogInAfterRefusingAnUnknownNumberAWrongCodeAndUnmatchedPasswords() {
        // account runs first, so the server already knows mobile when the reset asks for it.
        account();
        host.openHome();
        drawer(R.id.nav_login);
        host.tap(R.id.tv_forget_password);
        host.settle(500);
        // The reset starts with an alert; its positive button opens the prompt for the phone
        // number.
        answer();
        // A number the server reports no account for, as the expected toast shows.
        type(R.id.etText, "01800000000");
        click(R.id.tvSubmit);
        assertEquals("No account with this number", ShadowToast.getTextOfLatestToast());
        answer(); // try another number
        type(R.id.etText, mobile);
        click(R.id.tvSubmit);
        type(R.id.etText, wrong(code(mobile)));
        click(R.id.tvSubmit);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // After a wrong code the phone field is empty again, so the number has to be typed anew.
        assertEquals("", ((TextView) host.top().findViewById(R.id.etPhoneNumber)).getText().toString());
        answer();
        type(R.id.etText, mobile);
        click(R.id.tvSubmit);
        type(R.id.etText, code(mobile));
        click(R.id.tvSubmit);
        host.type(R.id.etNewPassword, "fresh789");
        host.type(R.id.etReNewPassword, "fresh987");
        host.tap(R.id.tvSubmit);
        assertEquals("Please put same password in both fields", ShadowToast.getTextOfLatestToast());
        // Unmatched passwords keep the user on ForgetPasswordActivity.
        assertTrue(host.settle(500) instanceof ForgetPasswordActivity);
        host.type(R.id.etReNewPassword, "fresh789");
        host.tap(R.id.tvSubmit);
        assertTrue(host.settle(2000) instanceof LoginActivity);
        assertEquals("Password reset. Please log in", ShadowToast.getTextOfLatestToast());
        // Logs in with the new password to prove the reset reached the server.
        host.type(R.id.et_username, email);
        host.type(R.id.et_password, "fresh789");
        host.tap(R.id.btn_login);
        assertTrue(host.settle(6000) instanceof LandingActivity);
    }

    // ---- J19 profile

    @Test
    public void profileFromTheBottomBar() {
        // account registers with password secret123, the same one logIn saves, so the app's
        // automatic log-in succeeds.
        logIn(account());
        ((BottomNavigationView) host.top().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        host.settle(2000);
        assertEquals(email, text(R.id.tvUserEmail));
        // change taps the pen, types the value into the popup and submits it, waiting after each
        // tap.
        change(R.id.ivChangeName, "Mita Roy");
        assertEquals("Name updated", ShadowToast.getTextOfLatestToast());
        change(R.id.ivChangeAddress, "House 9, Road 4, Kazla, Rajshahi");
        assertEquals("Address saved", ShadowToast.getTextOfLatestToast());
        // A new phone number needs the code sent to it before the app accepts it.
        change(R.id.ivChangePhone, other);
        type(R.id.etText, code(other));
        click(R.id.tvSubmit);
        assertEquals("Mobile number updated", ShadowToast.getTextOfLatestToast());
        click(R.id.tvChangePassword);
        type(R.id.etOldPassword, "secret123");
        type(R.id.etNewPassword, "secret456");
        type(R.id.etNewPasswordAgain, "secret456");
        click(R.id.tvSubmit);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // Closes the password dialog so the profile's fields can be read from the screen.
        click(R.id.tvCancel);
        assertEquals("Mita Roy", text(R.id.tvUsername));
        assertEquals("House 9, Road 4, Kazla, Rajshahi", text(R.id.tvUserAddress));
        assertEquals(other, text(R.id.tvUserPhone));
        // Logs in directly with the new password, so the check reads what the server stored rather
        // than what the screen shows.
        String kept = post("userLogin", "email=" + email + "&password=secret456");
        // The reply is the failure message, so a failing run shows what the server returned.
        assertTrue(kept, kept.contains("Mita Roy") && kept.contains("Kazla") && kept.contains(other));

        click(R.id.ivInfo);
        // The dialog's text must be the referral info string from the app's resources.
        assertEquals(host.app.getString(R.string.referral_user_info_en), text(ShadowDialog.getLatestDialog(), R.id.tvMessageText));
        click(R.id.tvOk);
        host.tap(R.id.ivShareReferral);
        // The share button starts an ACTION_SEND intent whose text carries the referral code shown
        // on the profile.
        Intent share = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use referral code: " + text(R.id.tvRefCode)));
        click(R.id.rlBrowseHistory);
        // The account is new, so its order history has no orders.
        assertTrue(host.screenTexts().contains("No order yet"));
    }

    @Test
    public void theProfileStaysUpWhenTheServerFailsOrItIsLeftBeforeAnAnswer() {
        String email = account();
        host.serverFails("userLogin", 500); // the home feed's and the profile's log-in
        // logIn works even though log-in calls fail, because it only presets the saved state
        // before opening the home feed.
        logIn(email);
        BottomNavigationView bar = host.top().findViewById(R.id.navigation);
        bar.setSelectedItemId(R.id.navigation_profile);
        host.settle(2000);
        // The failed profile load must leave the landing screen up.
        assertTrue(host.top() instanceof LandingActivity);
        click(R.id.ivChangeName);
        type(R.id.etText, "Mita Roy");
        // Uses performClick rather than click, so no settle runs before the tab switch below.
        view(R.id.tvSubmit).performClick();
        bar.setSelectedItemId(R.id.navigation_deals); // before the answer comes
        host.settle(3000);
        // The answer arrives after the profile has been left, and the landing screen must survive
        // it.
        assertTrue(host.top() instanceof LandingActivity);
    }

    @Test
    public void profileRefusesAWrongOldPasswordUnmatchedPasswordsATakenNumberAndAWrongCode() {
        logIn(account());
        drawer(R.id.nav_profile);
        click(R.id.tvChangePassword);
        type(R.id.etOldPassword, "secret999");
        type(R.id.etNewPassword, "secret456");
        type(R.id.etNewPasswordAgain, "secret456");
        click(R.id.tvSubmit);
        // secret999 is not the account's password, so the server refuses the change.
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        type(R.id.etOldPassword, "secret123");
        // The old password is now right, but the two new ones differ, so the app refuses before
        // any request.
        type(R.id.etNewPasswordAgain, "secret654");
        click(R.id.tvSubmit);
        assertEquals("Please put same password twice", ShadowToast.getTextOfLatestToast());
        click(R.id.tvCancel);
        // A number the server already holds, as the expected toast shows.
        change(R.id.ivChangePhone, "01711000011");
        assertEquals("Mobile number already exists", ShadowToast.getTextOfLatestToast());
        // The popup stays open after the refusal, so the free number goes into the same field.
        type(R.id.etText, other);
        click(R.id.tvSubmit);
        type(R.id.etText, wrong(code(other)));
        click(R.id.tvSubmit);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // After the wrong code the shown phone is still the first number.
        assertEquals(mobile, text(R.id.tvUserPhone));
        // The saved password is unchanged, since both password attempts were refused.
        assertEquals("secret123", PersistData.getStringData(host.app, ConstValues.user_password));
    }

    // ---- helpers

    /** Picks an item of the home feed's drawer, as a user does. */
    void drawer(int item) {
        ((NavigationView) host.top().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Waits so the screen the drawer item opens is on top before the next step.
        host.settle(1000);
    }

    /**
     * Reads the item's current title, which the app changes with the log-in state.
     */
    String menuTitle(int item) {
        return ((NavigationView) host.top().findViewById(R.id.nav_view)).getMenu().findItem(item).getTitle().toString();
    }

    /** The view with this id in the popup or dialog on top, else on the screen. */
    View view(int id) {
        // Only the latest popup and the latest dialog are checked. An older one that is still
        // showing is passed over, and the search falls back to the screen.
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null) {
            return popup.getContentView().findViewById(id);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        return host.top().findViewById(id);
    }

    /**
     * Sets the text directly, not key by key; TextWatchers on the field still see the change.
     */
    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Always waits 1.5 s after the tap so the resulting dialog, toast or request has time to
     * finish.
     */
    void click(int id) {
        view(id).performClick();
        host.settle(1500);
    }

    /** Taps a profile field's pen, writes the new value in the popup and submits it. */
    void change(int pen, String value) {
        click(pen);
        type(R.id.etText, value);
        click(R.id.tvSubmit);
    }

    /** Taps the positive button of the alert on top. */
    void answer() {
        // Acts on the latest alert only, then waits briefly for what the button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(300);
    }

    /** Picks an item of the list dialog on top. */
    void pick(String item) {
        // Clicks every item whose text matches exactly. When no item matches, nothing is clicked
        // and the test fails at a later step.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < dialog.getItems().length; i++) {
            if (item.contentEquals(dialog.getItems()[i])) dialog.clickOnItem(i);
        }
        host.settle(1500);
    }

    /** Taps each link of the terms line: each opens its page; back returns. */
    void links(String... types) {
        // The spans are matched to types by their position in the array getSpans returns: the
        // first span must open types[0].
        TextView terms = host.top().findViewById(R.id.tvTerms);
        ClickableSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        for (int i = 0; i < types.length; i++) {
            spans[i].onClick(terms);
            assertTrue(host.settle(500) instanceof WebViewActivity);
            assertEquals(types[i], host.top().getIntent().getStringExtra("type"));
            assertTrue(shadowOf((WebView) host.top().findViewById(R.id.webview)).getLastLoadedUrl().contains(types[i]));
            // Finishing the web page returns to the registration form for the next link.
            host.top().finish();
            host.settle(300);
        }
    }

    /** A new account, made through the stand-in's API as a registration would (email code, then register); its email. */
    String account() {
        // Asks for an email code before registering, in the same order a registration follows;
        // each post asserts that the reply contains "success".
        post("sendCodeToEmail", "email=" + email);
        post("userRegistration", "name=Mita+Das&email=" + email + "&mobile_number=" + mobile
                + "&password=secret123&retype_password=secret123");
        return email;
    }

    /** The device of a user who logged in before: the app keeps the email and password, as LoginActivity stores them. */
    void logIn(String email) {
        // These three saved values let the app start up logged in, without going through the
        // log-in screen.
        PersistData.setBooleanData(host.app, ConstValues.user_login_state, true);
        PersistData.setStringData(host.app, ConstValues.user_email, email);
        PersistData.setStringData(host.app, ConstValues.user_password, "secret123");
        host.openHome();
    }

    String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Another code than this one: its last digit changed. */
    static String wrong(String code) {
        // Adds one to the last digit, wrapping 9 to 0, e.g. "4829" becomes "4820". The last
        // character must be a digit.
        return code.substring(0, code.length() - 1) + (char) ('0' + (code.charAt(code.length() - 1) - '0' + 1) % 10);
    }

    static String post(String endpoint, String form) {
        try {
            // setDoOutput(true) with a written body makes HttpURLConnection send a POST carrying
            // the form.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("https://orders.example/app_ci/api/" + endpoint).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(answer, answer.contains("\"success\""));
                return answer;
            }
        } catch (IOException e) {
            // Rethrows as an unchecked exception, so a network failure fails the test.
            throw new IllegalStateException(e);
        }
    }

    /** The latest code sent to this address, read from the stand-in's outbox as a user reads their mail. */
    static String code(String to) {
        try (InputStream in = new URL("https://api.example/_outbox?to=" + to).openStream()) {
            JsonArray sent = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            // The last entry of the JSON array is taken as the newest code; an empty array throws
            // IndexOutOfBoundsException.
            return sent.get(sent.size() - 1).getAsJsonObject().get("code").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
