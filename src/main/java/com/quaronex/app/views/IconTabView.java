/*
 * Tab showing a title, an unread-count badge and an icon that switches with selection, inflated
 * from tab_icon. Each setter stores its value and calls updateView, which redraws all parts from
 * the stored fields, so the setters can be called in any order.
 */
package com.quaronex.app.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronex.app.R;

public class IconTabView extends FrameLayout {
    private TextView titleView;
    private TextView indicatorView;
    private ImageView iconView;
    private String title = null;
    /**
     * -1 means not set; the icon changes only once both are set.
     */
    private int selectedIconRes = -1;
    private int unselectedIconRes = -1;
    private int unreadCount = 0;
    private boolean selected = false;

    public IconTabView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.tab_icon, this);
        titleView = (TextView) findViewById(R.id.title);
        indicatorView = (TextView) findViewById(R.id.indicator);
        iconView = (ImageView) findViewById(R.id.icon);
        // Applies the defaults: empty title, hidden badge, icon as in the layout.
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

    public void setIcons(int selectedIconRes, int unselectedIconRes) {
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
        updateView();
    }

    public void setIsTabSelected(boolean selected) {
        this.selected = selected;
        updateView();
    }

    private void updateView() {
        // Nothing is redrawn unless both the title and indicator views were found in the layout.
        if (titleView != null && indicatorView != null) {

            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }

            // A count of 0 or less hides the badge; a count of 3 shows "3".
            if (this.unreadCount > 0) {
                indicatorView.setText(Integer.toString(unreadCount));
                indicatorView.setVisibility(VISIBLE);
            } else {
                indicatorView.setVisibility(GONE);
            }

            // With either icon unset, the icon view keeps its current image.
            if (selectedIconRes != -1 && unselectedIconRes != -1) {
                if (selected)
                    iconView.setImageResource(selectedIconRes);
                else
                    iconView.setImageResource(unselectedIconRes);
            }
        }
    }
}
