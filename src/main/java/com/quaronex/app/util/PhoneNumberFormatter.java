/*
 * A TextWatcher that reformats a phone-number field as the user types, using libphonenumber's
 * AsYouTypeFormatter for one region. After each edit it feeds every non-separator character
 * through the formatter and replaces the whole text with the result. It then restores the cursor
 * at the position the formatter remembered. The editing flag keeps that replacement from being
 * formatted again. Once the user types or deletes a separator, formatting stops until the field is
 * emptied.
 */
package com.quaronex.app.util;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberFormatter implements TextWatcher {

	private boolean editing = false;
	
	/**
	 * Set when an edit adds or removes a separator; cleared only once the field becomes empty.
	 */
	private boolean skipFormatting;
	
	private AsYouTypeFormatter formatter;
	
	/**
	 * Creates a formatter using the given country code.
	 */
	public PhoneNumberFormatter(
			final String countryCode) {
		
		// A null region is refused at once rather than later inside the formatter.
		if (countryCode == null) {
			throw new IllegalArgumentException();
		}
		
		formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
		
	}
	
	public PhoneNumberFormatter() {
		
		this(Locale.getDefault().getCountry());
	}
	
	@Override
	public void beforeTextChanged(
			final CharSequence s,
			final int start,
			final int count,
			final int after) {
		
		if (!editing && !skipFormatting) {
			// The count characters from start are about to be replaced, so deleting a separator
			// also turns formatting off.
			if ((count > 0) && hasSeparator(s, start, count)) {
				resetFormatting();
			}
		}
		
	}

	@Override
	public void onTextChanged(
			final CharSequence s,
			final int start,
			final int before,
			final int count) {
		
		if (!editing && !skipFormatting) {
			if ((count > 0) && hasSeparator(s, start, count)) {
				resetFormatting();
			}
		}
		
	}
	
	@Override
	public synchronized void afterTextChanged(final Editable s) {
		
		if (skipFormatting) {
			// Stays true while any text remains. Clearing the field re-enables formatting for the
			// next input.
			skipFormatting = (s.length() == 0) ? false : true;
		}
		else if ( ! editing) {
			final int startIndex = Selection.getSelectionEnd(s);
			final String formatted = formatText(s, startIndex);
			
			if (formatted != null) {
				// Read before the replace, because the formatter holds the cursor from the last
				// formatText run.
				final int cursorPosition = formatter.getRememberedPosition();
				
				// Set around the replace because replace triggers this watcher again, and the
				// nested calls must do nothing.
				editing = true;
				s.replace(0, s.length(), formatted, 0, formatted.length());
				
				// only restore the cursor if the replacement was applied unchanged
				if (formatted.equals(s.toString())) {
					Selection.setSelection(s, cursorPosition);
				}
				
				editing = false;
			}
		}
		
	}
	
	private String formatText(
			final CharSequence s,
			final int cursorIndex) {
		
		String num = null;
		char pending = 0;
		
		boolean cursorWasAtPending = false;
		
		formatter.clear();
		
		int cursorRange = cursorIndex - 1; // index of the character just before the cursor
		int length = s.length();
		
		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);
			
			boolean isValid = PhoneNumberUtils.isNonSeparator(c);
			
			if (isValid) {
				// Each character is fed one step late so the cursor flag can be attached to it.
				// With "12-3" and the cursor after '-', index 2 matches, and '2' is fed with its
				// position remembered.
				if (pending != 0) {
					num = formatChar(pending, cursorWasAtPending);
					cursorWasAtPending = false;
				}
				
				pending = c;
			}
			
			if (i == cursorRange) {
				cursorWasAtPending = true;
			}
		}
		
		// Returns null when there is no non-separator character, and afterTextChanged then leaves
		// the text alone.
		return (pending != 0) ? formatChar(pending, cursorWasAtPending) : num;
		
	}
	
	private String formatChar(
			final char d,
			final boolean cursorHere) {
		return (cursorHere) ? formatter.inputDigitAndRememberPosition(d) : formatter.inputDigit(d);
	}
	
	private void resetFormatting() {
		skipFormatting = true;
		formatter.clear();
	}
	
	/**
	 * Returns true if the given character sequence contains at least one
	 * separator character between start (inclusive) and start+count
	 * (exclusive), false if not.
	 */
	private boolean hasSeparator(final CharSequence s, final int start, final int count) {
		for (int i = start; i < start+count; i++) {
			if (!PhoneNumberUtils.isNonSeparator(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}
	
}
