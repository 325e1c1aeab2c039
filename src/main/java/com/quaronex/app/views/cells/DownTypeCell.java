/*
 * Shows one selectable entry inside a section. setData stores the section item and the DownType,
 * then updateViews fills the emoji and the label. The more-info icon is shown only when the item
 * has a non-empty more-info URL. A tap on the row reports the item and the DownType to the
 * DownTypeCellListener, and a tap on the icon reports the URL. Both listeners read the fields at
 * click time, so setActionHandler may be called before or after setData.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.DownType;
import com.quaronex.app.data.models.DownTypeSectionItem;

public class DownTypeCell extends FrameLayout {

    private TextView emojiView;
    private ImageView moreInfoIcon;
    private TextView labelView;

    DownTypeSectionItem item = null;
    DownType downType = null;

    DownTypeCellListener actionHandler = null;

    public DownTypeCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_cell_down_type, this);

        emojiView = (TextView)findViewById(R.id.emoji);
        moreInfoIcon = (ImageView)findViewById(R.id.more_info_icon);
        labelView = (TextView)findViewById(R.id.label);

        // Set once here and checked on every tap, so taps before setData, or with no handler, do
        // nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downType != null && actionHandler != null) {
                    actionHandler.onDownTypeSelected(item, downType);
                }
            }
        });

        updateViews();
    }

    public void setActionHandler(DownTypeCellListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setData(DownTypeSectionItem item, DownType downType) {
        this.item = item;
        this.downType = downType;
        updateViews();
    }

    private void updateViews() {
        // With a null downType the views keep what they showed before. item is read without a null
        // check here, so setData needs a non-null item whenever downType is non-null.
        if (downType != null) {
            emojiView.setText(downType.getEmoji());
            labelView.setText(downType.getName());

            if (item.getMoreInfoUrl() != null && !item.getMoreInfoUrl().isEmpty()) {
                moreInfoIcon.setVisibility(View.VISIBLE);
                moreInfoIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionHandler != null) {
                            actionHandler.onMoreInfoClicked(item.getMoreInfoUrl());
                        }
                    }
                });
            }
            else {
                moreInfoIcon.setVisibility(View.GONE);
            }
        }
    }
}
