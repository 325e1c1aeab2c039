/*
 * A row view inflated from XML. onFinishInflate looks up its four text views once, and bind or
 * bindWithOptions then fills them from a HydratedDown. bind always produces the brief list form.
 * bindWithOptions also lets the caller add the details text and choose the highlight.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.quaronex.app.R;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.prefs.AppStore;

/**
 * Row for one down, the root of list_cell_down_history: emoji, type name, who sent it and when,
 * and the description and location. In full detail the details text follows too.
 */
public class DownHistoryListCell extends LinearLayout {
    private TextView emojiView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailsView;

    /**
     * The constructor with a Context and an AttributeSet is the one the layout inflater calls.
     */
    public DownHistoryListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emojiView = (TextView) findViewById(R.id.emoji);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        detailsView = (TextView) findViewById(R.id.details);
    }

    /**
     * A list row: brief, and highlighted until its notification is seen.
     */
    public void bind(FragmentActivity activity, HydratedDown down, boolean notificationSeen) {
        bindWithOptions(activity, down, false, !notificationSeen);
    }

    public void bindWithOptions(FragmentActivity activity, HydratedDown down, boolean showDetails, boolean highlighted) {
        emojiView.setText(down.getDownTypeEmoji());
        // With a group name, the title reads type, bullet, group, as in "Lunch • Team". Without
        // one, it is the type name alone.
        titleView.setText(down.getGroupName() != null ? down.getDownTypeName() + " \u2022 " + down.getGroupName() : down.getDownTypeName());

        // The signed-in user's own downs read "You".
        String sender = down.getUserId() == AppStore.getUser(activity).getId() ? "You" : down.getUser().getName();
        String subtitle = sender + " \u2022 " + down.getTimeSince();
        // The participant count is added only when it is positive. With time text "5m" and 3
        // participants the subtitle reads "Ann • 5m • 3 down".
        if (down.getNumParticipants() > 0) {
            subtitle += " \u2022 " + down.getNumParticipants() + " down";
        }
        subtitleView.setText(subtitle);

        // Empty strings become null and are then skipped, so blank fields leave no empty lines. A
        // description "Pizza" with no location gives just "Pizza".
        String details = Joiner.on("\n").skipNulls().join(Strings.emptyToNull(down.getDescription()), Strings.emptyToNull(down.getLocation()),
                showDetails ? Strings.emptyToNull(down.getDetails()) : null);
        detailsView.setText(details);
        // When every part is skipped, Joiner returns an empty string, and that hides the view.
        detailsView.setVisibility(details.isEmpty() ? GONE : VISIBLE);

        // The background is set on every bind, so a reused row never keeps an old highlight.
        setBackgroundResource(highlighted ? R.color.cell_highlight : R.color.white);
    }
}
