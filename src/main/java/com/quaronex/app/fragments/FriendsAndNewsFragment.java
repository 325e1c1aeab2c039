/*
 * Shows a two-tab pager of friends and notifications, with a back button, a help button and an
 * unread badge on the notifications tab. The adapter builds the pages, and the tab custom views
 * are attached after the tabs exist. The badge count comes from the stored user and is refreshed
 * when the view is built and on each AuthedUser event while the fragment is started. A back press
 * first steps the pager toward page 0 and defers to the parent class only when page 0 is showing.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.quaronex.app.R;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.views.TabBadgeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendsAndNewsFragment extends ListenerFragment {
    public static final String TAG = FriendsAndNewsFragment.class.getName();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton backButton;
    private ImageButton questionButton;
    private TabBadgeView friendsView;
    private TabBadgeView notificationsView;

    /**
     * Remembers the wanted page, so a page set before the view exists is applied when onCreateView
     * runs.
     */
    private int currentPage = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(AuthedUser user) {
        updateUnreadCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_and_news, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        backButton = (ImageButton) view.findViewById(R.id.back_button);
        questionButton = (ImageButton) view.findViewById(R.id.question_button);
        backButton.setOnClickListener(new BackClickListener(this));
        questionButton.setOnClickListener(new QuestionClickListener(this));
        viewPager.setAdapter(new FriendsPagerAdapter(this, getChildFragmentManager()));
        // Uses the stored page, which is 0 unless setCurrentPage was called earlier.
        viewPager.setCurrentItem(currentPage);

        friendsView = new TabBadgeView(view.getContext());
        friendsView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        notificationsView = new TabBadgeView(view.getContext());
        notificationsView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        friendsView.setTitle("Friends");
        notificationsView.setTitle("Notifications");
        // setupWithViewPager builds the tabs from the adapter, so the custom badge views can only
        // be attached after it. getTabAt(0) and getTabAt(1) rely on the adapter reporting exactly
        // two pages.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(friendsView);
        tabLayout.getTabAt(1).setCustomView(notificationsView);

        updateUnreadCount();
        return view;
    }

    /**
     * Before onCreateView, viewPager is null, so only the field changes and the page is applied
     * when the view is built. Afterwards the pager moves at once.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage);
        }
    }

    private void updateUnreadCount() {
        // Needs notificationsView, which is set in onCreateView. Events only arrive between
        // onStart and onStop, after the view exists.
        notificationsView.setUnreadCount(AppStore.getUser(getContext()).getNumNewNews());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop(). The subscriber methods receive events only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean consumesBackPress() {
        // Back on a non-first page moves one page back and consumes the press. For example, on
        // page 1 it goes to page 0 and returns true. On page 0 the decision is left to
        // ListenerFragment.
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + (viewPager.getCurrentItem() > 0 ? -1 : 1));
            return true;
        }
        return super.consumesBackPress();
    }
}
