/*
 * Sorts the country locales by their names in the default locale, so both the order and the names
 * follow the device language. A tap with no listener set does nothing.
 */
package com.countrypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Stand-in for a country-picker library (none is served by a registry here): a dialog listing
 * every country of Locale.getISOCountries() by name; a tap hands the name and ISO code to the
 * listener.
 */
public class CountryPicker extends DialogFragment {
    private CountryPickerListener listener;

    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString("title", title);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] codes = Locale.getISOCountries();
        final Locale[] countries = new Locale[codes.length];
        for (int i = 0; i < countries.length; i++) {
            countries[i] = new Locale("", codes[i]);
        }
        Arrays.sort(countries, new Comparator<Locale>() {
            @Override
            public int compare(Locale a, Locale b) {
                return a.getDisplayCountry().compareToIgnoreCase(b.getDisplayCountry());
            }
        });
        final String[] names = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            names[i] = countries[i].getDisplayCountry();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelectCountry(names[which], countries[which].getCountry());
                        }
                    }
                })
                .create();
    }
}
