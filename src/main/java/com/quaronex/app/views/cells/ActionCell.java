/*
 * Renders one generic list row from an ActionModel. The constructor inflates the row layout and
 * caches its title, count and two icon views. setModel stores a model and runs updateViews again
 * to push the model's fields into those views. A null model or a null field blanks the title,
 * hides the optional views and clears the click listener, so a reused cell keeps nothing from its
 * previous model.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaronex.app.R;

public class ActionCell extends RelativeLayout {

    private TextView textView;
    private TextView unreadCountView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ActionModel model;

    public ActionCell(Context context) {
        super(context);
        initViews();
    }

    /**
     * Called once from the constructor. findViewById returns null for an id missing from the
     * layout, which is why updateViews checks each view before using it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.list_cell_generic_row, this);

        textView = (TextView)findViewById(R.id.text);
        unreadCountView = (TextView)findViewById(R.id.unread_count);
        leftIcon = (ImageView)findViewById(R.id.left_icon);
        rightIcon = (ImageView)findViewById(R.id.right_icon);
        updateViews();
    }

    public void setModel(ActionModel model) {
        this.model = model;
        updateViews();
    }

    /**
     * Each view is set in both branches because the cell can be reused with a different model. For
     * instance, a model with no subtitle hides the count view instead of leaving an earlier value
     * on screen.
     */
    private void updateViews() {
        if (textView != null) {
            if (model != null && model.getTitle() != null)
                textView.setText(model.getTitle());
            else
                textView.setText("");
        }

        if (unreadCountView != null) {
            if (model != null && model.getSubtitle() != null) {
                unreadCountView.setText(model.getSubtitle());
                unreadCountView.setVisibility(View.VISIBLE);
            }
            else
                unreadCountView.setVisibility(View.GONE);
        }

        if (leftIcon != null) {
            if (model != null && model.getLeftIconRes() != null) {
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(model.getLeftIconRes());
            }
            else
                leftIcon.setVisibility(View.GONE);
        }
        if (rightIcon != null) {
            if (model != null && model.getRightIconRes() != null) {
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(model.getRightIconRes());
            }
            else
                rightIcon.setVisibility(View.GONE);
        }

        // Setting null when there is no model removes the listener of an earlier model.
        if (model != null)
            this.setOnClickListener(model.getClickListener());
        else
            this.setOnClickListener(null);
    }
}
