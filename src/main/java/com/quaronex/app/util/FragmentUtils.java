/*
 * Helpers that move fragments in and out of an activity's support fragment manager under two tags.
 * "fragment_container" marks the screen shown in R.id.fragment_container, and "dialog_fragment"
 * marks a dialog. Every helper does nothing for a null activity, and the helpers that change
 * fragments also skip an activity that is finishing. Replace and show run their transactions at
 * once with executePendingTransactions, so a findCurrentFragment call made right afterwards
 * already sees the new fragment.
 */
package com.quaronex.app.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quaronex.app.MainActivity;
import com.quaronex.app.R;

import java.util.Collection;
import java.util.List;

public final class FragmentUtils {


    private static final String TAG = FragmentUtils.class.getName();

    private FragmentUtils() {
        // utility class
    }

    /**
     * A shown dialog wins over the container fragment. The result is null when neither exists or
     * the activity is null.
     */
    public static Fragment findCurrentFragment(FragmentActivity activity) {
        Fragment fragment = null;
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            fragment = fm.findFragmentByTag("dialog_fragment");
            if (fragment == null) {
                fragment = fm.findFragmentByTag("fragment_container");
            }
        }
        return fragment;
    }

    /**
     * Returns true as soon as one fragment that is not null and not ignored is visible. A null
     * ignore collection ignores nothing, and a null fragment list counts as nothing visible.
     */
    public static boolean hasVisibleFragment(FragmentActivity activity, Collection<Fragment> ignoredFragments) {
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            if (fragments == null) {
                return false;
            }

            for (Fragment f : fragments) {
                if (f == null) {
                    continue;
                }
                if (ignoredFragments != null && ignoredFragments.contains(f)) {
                    continue;
                }

                if (f.isVisible()) {
                    Logger.info(TAG, "KPOP -- Showing " + f.getClass().getName());

                    return true;
                }
            }
        }

        return false;
    }

    public static void clearAllFragments(FragmentActivity activity) {
        clearFragments(activity, true);
    }

    /**
     * Pops the whole back stack, then removes whatever is still tagged as the container in one
     * transaction. With updateBanner, that transaction runs at once so that the MainActivity
     * banner update sees the emptied container.
     */
    public static void clearFragments(FragmentActivity activity, boolean updateBanner) {
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fm = activity.getSupportFragmentManager();

            // popBackStackImmediate returns false once the stack is empty, which ends the loop.
            while (fm.popBackStackImmediate()) {
                // clear all back stack entries
            }

            FragmentTransaction ft = fm.beginTransaction();
            removeContainerFragments(fm, ft);
            // make sure we don't do this if the user killed the activity
            if (!activity.isFinishing()) {
                ft.commit();
            }
            if (updateBanner) {
                fm.executePendingTransactions();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).updateBanner();
                }
            }
        }
    }




    /**
     * Only fragments tagged "fragment_container" are removed, so a dialog fragment stays in place.
     */
    private static void removeContainerFragments(FragmentManager fm, FragmentTransaction ft) {
        for (Fragment f : fm.getFragments()) {
            if (f != null && "fragment_container".equals(f.getTag())) {
                ft.remove(f);
            }
        }
    }

    /**
     * With includeInBackStack, pressing back undoes this replace and restores the previous
     * fragment.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment f, boolean
            includeInBackStack) {
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, f, "fragment_container");
            if (includeInBackStack) {
                ft.addToBackStack(null);
            }
            // make sure we don't do this if the user killed the activity
            if (!activity.isFinishing()) {
                ft.commit();
            }
            // Runs the replace now rather than on a later loop, so callers can look the new
            // fragment up straight away.
            fm.executePendingTransactions();
        }
    }



    /**
     * Shows the dialog under the tag that findCurrentFragment checks first.
     */
    public static void showDialogFragment(FragmentActivity activity, DialogFragment
            dialogFragment) {
        if (activity != null && !activity.isFinishing()) {
            dialogFragment.show(activity.getSupportFragmentManager(), "dialog_fragment");
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

}
