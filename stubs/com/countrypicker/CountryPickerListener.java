/*
 * Receives the picked country.
 */
package com.countrypicker;

/**
 * Stand-in for a country-picker library (none is served by a registry here): told which country
 * was picked, by its name and ISO 3166 code.
 */
public interface CountryPickerListener {
    void onSelectCountry(String name, String code);
}
