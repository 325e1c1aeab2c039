/*
 * A tab view that inflates its own layout in the constructor. Every setter call redraws both texts
 * from the stored title and count. Because the stored values are the source of truth, the setters
 * may be called in any order.
 */
package com.quaronex.app.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;

/**
 * Tab with a title and an unread badge, without icons.
 */
public class TabBadgeView extends FrameLayout {

    private TextView titleView;
    private TextView indicatorView;
    private String title = null;
    /**
     * Starts at 0, so the badge stays hidden until a positive count is set.
     */
    private int unreadCount = 0;

    public TabBadgeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.tab, this);
        titleView = (TextView) findViewById(R.id.title);
        indicatorView = (TextView) findViewById(R.id.indicator);
        // Draws the starting state: an empty title and a hidden badge.
        updateView();
    }

    public void setTitle(String title) {
        this.title = title;
        updateView();
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        updateView();
    }

    /**
     * Does nothing until the child views are found; a null title shows as empty text.
     */
    private void updateView() {
        if (titleView != null && indicatorView != null) {

            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }

            // Zero or negative counts hide the badge instead of showing a number.
            if (this.unreadCount > 0) {
                // No cap is applied, so a count of 120 shows as "120".
                indicatorView.setText(Integer.toString(unreadCount));
                indicatorView.setVisibility(VISIBLE);
            } else {
                indicatorView.setVisibility(GONE);
            }
        }
    }
}
