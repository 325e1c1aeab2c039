/*
 * Walks a new user through the whole phone login: start, walkthrough, number entry and code
 * verification, ending at Facebook onboarding. Each step asserts which fragment is current before
 * it touches that fragment's views. The code is read back through codeFor, so it is never
 * hardcoded. A wrong code is tried first, to check the error toast and that no user is stored.
 */
package com.quaronex.app.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends AppHarness {

    @Test
    public void newUserLogsInThroughWalkthroughNumberAndCode() throws Exception {
        final MainActivity activity = start();
        assertTrue(current(activity) instanceof StartFragment);
        activity.findViewById(R.id.start_button).performClick();

        assertTrue(current(activity) instanceof WalkthroughFragment);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        View next = activity.findViewById(R.id.next_button);
        // Next stays hidden until the pager reaches page 5, and the test jumps straight there.
        assertEquals(View.GONE, next.getVisibility());
        pager.setCurrentItem(5);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();

        assertTrue(current(activity) instanceof PhoneLoginFragment);
        EditText number = (EditText) activity.findViewById(R.id.phone_number_input);
        // A two-digit number is rejected with a toast and the number screen stays.
        number.setText("12");
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals("Whoops! Please enter a valid phone number!", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof PhoneLoginFragment);

        // The spaced number typed below is expected to be stored in this form.
        final String phone = "+16502530000";
        number.setText("650 253 0000");
        activity.findViewById(R.id.submit_button).performClick();
        assertTrue(current(activity) instanceof PhoneVerificationFragment);
        // The code is made on the server, so the test polls until one exists for this number.
        waitFor(() -> codeFor(phone) != null);

        EditText codeInput = (EditText) activity.findViewById(R.id.code_input);
        // Picks a code that can't match: 1111 if the real one is 0000, otherwise 0000.
        codeInput.setText("0000".equals(codeFor(phone)) ? "1111" : "0000");
        activity.findViewById(R.id.verify_button).performClick();
        waitFor(() -> "That code is not right. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppStore.getUser(activity));

        codeInput.setText(codeFor(phone));
        activity.findViewById(R.id.verify_button).performClick();
        // Login completes asynchronously, so the test waits both for a stored user and for the
        // verification screen to be gone.
        waitFor(() -> AppStore.getUser(activity) != null && !(current(activity) instanceof PhoneVerificationFragment));
        assertNotNull(AppStore.getUser(activity).getAuthToken());
        assertEquals(phone, AppStore.getInstance(activity).get(AppStore.phoneNumberKey));
        assertTrue(current(activity) instanceof FacebookOnboardingFragment);
    }
}
