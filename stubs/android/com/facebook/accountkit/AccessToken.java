// Stand-in for Facebook Account Kit's AccessToken: proof of a sign-in, naming the account.
package com.facebook.accountkit;

public final class AccessToken {

    private final String accountId;

    public AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
