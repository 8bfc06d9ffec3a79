// Stand-in for Facebook Account Kit's entry point (a discontinued phone sign-in service). No
// Account Kit service is reachable, so no account is ever signed in: getCurrentAccount reports
// that through the callback's onError.
package com.facebook.accountkit;

public final class AccountKit {

    private AccountKit() {
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        callback.onError(new AccountKitError(AccountKitError.Type.NOT_SIGNED_IN,
                "No phone number has been verified on this device."));
    }
}
