/*
 * Holds one field, the code from the reply's "verification_code" key; Gson stores a JSON number
 * there as its text.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The data object of SendCodeToEmailData.
 */
public class VerificationCodeData {

    @SerializedName("verification_code")
    @Expose
    private String verificationCode;

    public String getVerificationCode() {
        return verificationCode;
    }
}
