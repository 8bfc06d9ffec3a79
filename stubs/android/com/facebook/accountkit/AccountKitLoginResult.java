// Stand-in for Facebook Account Kit's AccountKitLoginResult: what the Account Kit sign-in screen
// hands back in the result intent under the extra "account_kit_log_in_result". It is one of: an
// error, cancelled, an access token, or an authorization code. Parcelable, as intents carry it.
// No sign-in screen exists here, so only a caller (e.g. a test) builds one.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountKitLoginResult implements Parcelable {

    private final AccessToken accessToken;
    private final String authorizationCode;
    private final AccountKitError error;
    private final boolean cancelled;

    public AccountKitLoginResult(AccessToken accessToken, String authorizationCode, AccountKitError error, boolean cancelled) {
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
        this.error = error;
        this.cancelled = cancelled;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accessToken != null ? accessToken.getAccountId() : null);
        out.writeString(authorizationCode);
        out.writeString(error != null ? error.getErrorType().name() : null);
        out.writeString(error != null ? error.getUserFacingMessage() : null);
        out.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String accountId = in.readString();
            String code = in.readString();
            String errorType = in.readString();
            String errorMessage = in.readString();
            boolean cancelled = in.readInt() != 0;
            return new AccountKitLoginResult(
                    accountId != null ? new AccessToken(accountId) : null,
                    code,
                    errorType != null ? new AccountKitError(AccountKitError.Type.valueOf(errorType), errorMessage) : null,
                    cancelled);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
