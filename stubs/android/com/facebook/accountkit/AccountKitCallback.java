// Stand-in for Facebook Account Kit's callback: the answer of an Account Kit request.
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
