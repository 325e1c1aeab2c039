/*
 * Supplies the two pages of the friends-and-news pager: a friends list at position 0 and a news
 * list at position 1. Each page has its own title.
 */
package com.quaronex.app.fragments;

import android.support.v4.app.Fragment;

import com.quaronex.app.util.Logger;

class FriendsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final FriendsAndNewsFragment fragment;

    public FriendsPagerAdapter(FriendsAndNewsFragment fragment, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment newFragment = null;
        Logger.info(FriendsAndNewsFragment.TAG, "Fetch page: " + position);
        // Creates a new fragment on every request. Positions outside 0..1 return null, so getCount() must
        // stay at 2.
        switch (position) {
            case 0:
                newFragment = new FriendsFragment();
                break;
            case 1:
                newFragment = new NewsFragment();
                break;
        }
        return newFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // These titles become the tab labels during setupWithViewPager. FriendsAndNewsFragment
        // then replaces them with badge views showing the same words.
        String title = null;
        switch (position) {
            case 0:
                title = "Friends";
                break;
            case 1:
                title = "Notifications";
                break;
        }
        return title;
    }
}
