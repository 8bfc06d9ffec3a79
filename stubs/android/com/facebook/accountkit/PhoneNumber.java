// Stand-in for Facebook Account Kit's PhoneNumber: a country calling code and a national number,
// written out as "+<code><number>".
package com.facebook.accountkit;

public final class PhoneNumber {

    private final String countryCode;
    private final String number;

    public PhoneNumber(String countryCode, String number) {
        this.countryCode = countryCode;
        this.number = number;
    }

    @Override
    public String toString() {
        return "+" + countryCode + number;
    }
}
