/*
 * Shows one news notification: sender picture, message, timestamp, optional details and an action
 * button whose state depends on the news type. setNewsNotification stores the notification and
 * rebinds all views from it, while the long-click listener and the add-button listener read the
 * current notification and handler when they fire. A handler set after binding still receives
 * later clicks, because it is looked up each time.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.NewsNotification;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewsCell extends FrameLayout {

    /**
     * Holds the runtime class's simple name, so a subclass reports its own name.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Starts null, so the bindView call made during init leaves the inflated views untouched.
     */
    NewsNotification newsNotification = null;

    private CircleImageView profilePictureView;
    private TextView messageView;
    private TextView timestampView;
    TextView buttonView;
    private TextView detailsView;

    NewsActionHandler actionHandler;

    public NewsCell(Context context) {
        super(context);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.list_cell_news, this);

        profilePictureView = (CircleImageView) findViewById(R.id.profile_picture);
        messageView = (TextView) findViewById(R.id.message);
        timestampView = (TextView) findViewById(R.id.timestamp);
        buttonView = (TextView) findViewById(R.id.button);
        detailsView = (TextView) findViewById(R.id.details);

        // Reads both fields when the press happens; with no handler it returns false, so the long
        // press is not consumed.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return actionHandler != null && actionHandler.onNewsLongClick(newsNotification);
            }
        });
        bindView();
    }

    public void setActionHandler(NewsActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void bindView() {
        // Returns before changing any view when a view is missing or no notification is set, so
        // passing null to setNewsNotification keeps the previous content.
        if (messageView == null || timestampView == null || buttonView == null || newsNotification == null) {
            return;
        }

        // Reset first so news types other than the two below leave the button invisible, still
        // taking its layout space, and without a listener.
        buttonView.setText("");
        buttonView.setVisibility(View.INVISIBLE);
        buttonView.setOnClickListener(null);

        if (newsNotification == null) {
            messageView.setText("");
            timestampView.setText("");
            detailsView.setText("");
            detailsView.setVisibility(View.GONE);
            profilePictureView.setVisibility(View.GONE);
            return;
        }

        // Depending on the news type, one of these buttons is shown
        if ("add_friend".equals(newsNotification.getNewsType())) {
            buttonView.setBackgroundResource(R.drawable.button_dtl_pink);
            buttonView.setText("Add");
            buttonView.setVisibility(View.VISIBLE);
            // The button turns gray with "Added" only when the handler reports the friend was
            // added; a false result or no handler leaves it as the pink "Add" button.
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionHandler != null && actionHandler.onAddFriend(newsNotification)) {
                        buttonView.setBackgroundResource(R.drawable.button_gray);
                        buttonView.setText("Added");
                        buttonView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if ("added_friend".equals(newsNotification.getNewsType())) {
            buttonView.setBackgroundResource(R.drawable.button_gray);
            buttonView.setText("Added");
            buttonView.setVisibility(View.VISIBLE);
        }

        // A null read time marks the notification as unread and gives the row the highlight color.
        if (newsNotification.getTimeRead() == null) {
            this.setBackgroundResource(R.color.cell_highlight);
        } else {
            this.setBackgroundResource(R.color.white);
        }

        messageView.setText(newsNotification.getMessage());
        timestampView.setText(newsNotification.getTimeSinceCreated());

        // A null or empty details string hides the view entirely rather than showing a blank line.
        if (newsNotification.getMessageDetails() != null && !newsNotification.getMessageDetails().isEmpty()) {
            detailsView.setText(newsNotification.getMessageDetails());
            detailsView.setVisibility(View.VISIBLE);
        } else {
            detailsView.setText("");
            detailsView.setVisibility(View.GONE);
        }

        // With no sending user the picture is hidden; otherwise it is made visible again, since a
        // previous bind may have hidden it.
        if (newsNotification.getFromUser() == null) {
            profilePictureView.setVisibility(View.GONE);
        } else {
            profilePictureView.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(newsNotification.getFromUser().getProfilePictureUrl()).noFade().into(profilePictureView);
        }
    }

    public void setNewsNotification(NewsNotification newsNotification) {
        this.newsNotification = newsNotification;
        bindView();
    }
}
