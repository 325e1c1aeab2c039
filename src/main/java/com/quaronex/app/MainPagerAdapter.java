package com.quaronex.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.common.collect.ImmutableList;
import com.quaronex.app.fragments.ListenerFragment;
import com.quaronex.app.fragments.DownHistoryFragment;
import com.quaronex.app.fragments.DownTypeSelectorFragment;
import com.quaronex.app.fragments.FriendsAndNewsFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Three fixed pages: 0 contacts, 1 down types, 2 chats. The fragments are created once with the
 * adapter and reused for every request.
 */
class MainPagerAdapter extends FragmentPagerAdapter {
    private final String TAG = MainPagerAdapter.class.getSimpleName();

    final MainActivity mainActivity;

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        final MainPagerAdapter pagerAdapter;

        /**
         * Both start true, so the first scroll after construction may fire each hook.
         */
        private AtomicBoolean reloadPending;
        private AtomicBoolean userSyncPending;
        private int currentPosition;

        PageChangeListener(MainPagerAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
            this.reloadPending = new AtomicBoolean(true);
            this.userSyncPending = new AtomicBoolean(true);
            this.currentPosition = 0;
        }

        // Each neighbour hook runs at most once per scroll; the flags are reset when the pager goes idle.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // currentPosition is the page where the pager last settled, not the target. Leaving
            // page 1 in either direction reloads chats; leaving page 0 or 2 syncs the user.
            if (Math.abs(this.currentPosition - 2) == 1) {
                if (reloadPending.compareAndSet(true, false)) {
                    pagerAdapter.chatsFragment.scrollToTopAndReload(pagerAdapter.mainActivity);
                }
            }
            else if (Math.abs(this.currentPosition - 1) == 1) {
                if (userSyncPending.compareAndSet(true, false)) {
                    pagerAdapter.downTypesFragment.syncUserIfResumed(pagerAdapter.mainActivity);
                }
            }

        }

        @Override
        public void onPageSelected(int position) {
            // Hides the keyboard and drops focus so input does not stay on the page being left.
            View focus = pagerAdapter.mainActivity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager inputMgr = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                focus.clearFocus();
            }

            // Only page 2 marks the chats fragment as visible to the user.
            switch (position) {
                case 0:
                    pagerAdapter.chatsFragment.setUserVisible(false);
                    break;
                case 1:
                    pagerAdapter.chatsFragment.setUserVisible(false);
                    break;
                case 2:
                    pagerAdapter.chatsFragment.setUserVisible(true);
                    break;
                default:
                    throw new RuntimeException("Invalid position: " + position);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Runs after each settled scroll, so the next scroll starts from the page read here.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                this.reloadPending.set(true);
                this.userSyncPending.set(true);
                this.currentPosition = pagerAdapter.mainActivity.pager.getCurrentItem();
            }
        }
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    FriendsAndNewsFragment contactsFragment = new FriendsAndNewsFragment();
    DownTypeSelectorFragment downTypesFragment = new DownTypeSelectorFragment();
    DownHistoryFragment chatsFragment = new DownHistoryFragment();

    public MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.mainActivity = activity;
    }

    /**
     * Position must be 0 to 2, matching the count of 3; anything else throws.
     */
    @Override
    public Fragment getItem(int position) {
        ListenerFragment result;
        switch (position) {
            case 0:
                result = this.contactsFragment;
                break;
            case 1:
                result = this.downTypesFragment;
                break;
            case 2:
                result = this.chatsFragment;
                break;
            default:
                throw new RuntimeException("Invalid position: " + position);
        }
        return result;
    }

    /**
     * Same order as the page positions.
     */
    public List<Fragment> getFragments() {
        return ImmutableList.<Fragment>of(contactsFragment, downTypesFragment, chatsFragment);
    }

    @Override
    public int getCount() {
        return 3;
    }

}
