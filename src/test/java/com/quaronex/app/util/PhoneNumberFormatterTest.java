/*
 * Types US digits into an EditText watched by PhoneNumberFormatter and checks the text after each
 * stage.
 */
package com.quaronex.app.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormatterTest {
    /**
     * Appends one char per edit, so the watcher sees each keystroke as typing would.
     */
    private static void type(EditText input, String digits) {
        for (char c : digits.toCharArray()) {
            input.append(String.valueOf(c));
        }
    }

    @Test
    public void formatsAsTypedAndStopsAfterASeparatorIsDeletedUntilCleared() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.addTextChangedListener(new PhoneNumberFormatter("US"));

        type(input, "6502530000");
        assertEquals("(650) 253-0000", input.getText().toString());

        // Deleting the '-' touches a separator: from then on the text is left as typed.
        input.getText().delete(9, 10);
        type(input, "1");
        assertEquals("(650) 25300001", input.getText().toString());

        // Emptying the field makes the formatter format the next number again.
        input.setText("");
        type(input, "4155550100");
        assertEquals("(415) 555-0100", input.getText().toString());
    }
}
