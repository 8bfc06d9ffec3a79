// Stand-in for Facebook Account Kit's AccountKitError: what went wrong (a type with its message)
// and a message to show the user.
package com.facebook.accountkit;

public final class AccountKitError {

    public enum Type {
        NOT_SIGNED_IN("No Account Kit account is signed in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;
    private final String userFacingMessage;

    public AccountKitError(Type errorType, String userFacingMessage) {
        this.errorType = errorType;
        this.userFacingMessage = userFacingMessage;
    }

    public Type getErrorType() {
        return errorType;
    }

    public String getUserFacingMessage() {
        return userFacingMessage;
    }
}
