/*
 * Reports the country name and code a user picks.
 */
package com.weldemex.loginlib.activity.country;

public interface CountrySelectCallback {
    void onCountrySelect(String countryName, String countryCode);
}
