/*
 * Renders a phone contact in a selectable list and reports taps. setContact stores the contact and
 * its SelectedState, then updateViews restyles the whole row from them. The click listener,
 * attached once in initViews, reads the same fields when tapped, so it always acts on the latest
 * bind. It never changes the state itself, so the look only changes when the owner calls
 * setContact again.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.SelectedState;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Selector row for a phone contact. It has three looks, chosen by SelectedState.
 */
public class PhoneContactSelectorCell extends RelativeLayout {

    /**
     * Read both by updateViews and by the click listener; it may be null.
     */
    PhoneContact contact;
    SelectedState state;
    /**
     * Null until setActionHandler is called; taps are ignored while it is unset.
     */
    PhoneContactSelectionListener actionHandler;

    private boolean selected;

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView descriptionView;
    private ImageView checkbox;

    public PhoneContactSelectorCell(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs once per cell. Inflating into this cell makes the layout's views its children, so the
     * lookups below must come after the inflate.
     */
    private void initViews() {
        inflate(getContext(), R.layout.list_cell_friend_selector_user, this);

        avatarView = (CircleImageView)findViewById(R.id.left_icon);
        nameView = (TextView)findViewById(R.id.name);
        descriptionView = (TextView)findViewById(R.id.description_text);
        checkbox = (ImageView)findViewById(R.id.checkbox);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionHandler != null) {
                    // A tap toggles by state. SELECTED sends onDeselect, and any other state, null
                    // included, sends onSelect.
                    if (state == SelectedState.SELECTED) {
                        actionHandler.onDeselect(contact);
                    }
                    else {
                        actionHandler.onSelect(contact);
                    }
                }
            }
        });
    }

    /**
     * Each call overwrites all three fields and redraws at once. Binding the same contact with a
     * new state is the only way a tap's result becomes visible.
     */
    public void setContact(PhoneContact contact, SelectedState state, boolean selected) {
        this.contact = contact;
        this.state = state;
        this.selected = selected;
        updateViews();
    }

    public void setActionHandler(PhoneContactSelectionListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void updateViews() {
        // A null contact skips the name and picture, but the state styling below still applies.
        if (contact != null) {
            nameView.setText(contact.getFullName());
            // noFade skips the fade-in when a recycled row is rebound to another contact.
            Picasso.with(getContext()).load(contact.getProfilePictureUrl()).noFade().into(avatarView);
        }

        // Every branch sets checkbox, typeface, background, description and alpha, so a reused
        // cell never keeps the previous look.
        if (state == SelectedState.SELECTED) {
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setImageResource(R.drawable.person_selector_selected);
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            setBackgroundColor(getResources().getColor(R.color.friend_selector_selected_background));
            descriptionView.setText("via text");
            setAlpha(1.0f);
        }
        else if (state == SelectedState.UNSELECTED) {
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setImageResource(R.drawable.person_selector_unselected);
            nameView.setTypeface(Typeface.DEFAULT);
            setBackgroundColor(getResources().getColor(R.color.white));
            descriptionView.setText("via text");
            setAlpha(1.0f);
        }
        else {
            // Any state other than SELECTED or UNSELECTED, null included, gets the dimmed "In
            // Group" look with no checkbox.
            checkbox.setVisibility(View.GONE);
            nameView.setTypeface(Typeface.DEFAULT);
            setBackgroundColor(getResources().getColor(R.color.white));
            descriptionView.setText("In Group");
            setAlpha(0.6f);
        }
    }
}
