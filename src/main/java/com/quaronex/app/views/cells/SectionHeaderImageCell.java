/*
 * Binds a CellItem to a header row inflated from list_cell_section_header_image. setModel fills
 * every view and replaces the click listener on each call, so reused rows keep nothing from the
 * previous item. Both constructors go through the two-argument one, so the layout is inflated
 * whether the view is built in code or from XML.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.squareup.picasso.Picasso;

/**
 * Section header with a picture: the model's title and optional subtitle, and the image whose URL
 * is the model's detail. A tap goes to the model's primary listener.
 */
public class SectionHeaderImageCell extends LinearLayout {
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    public SectionHeaderImageCell(Context context) {
        this(context, null);
    }

    public SectionHeaderImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.list_cell_section_header_image, this);
        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
    }

    public void setModel(CellItem item) {
        titleView.setText(item.getTitle());
        // A null title or subtitle collapses its line with GONE, so the header shrinks instead of
        // keeping an empty gap.
        titleView.setVisibility(item.getTitle() != null ? View.VISIBLE : View.GONE);
        subtitleView.setText(item.getSubtitle());
        subtitleView.setVisibility(item.getSubtitle() != null ? View.VISIBLE : View.GONE);
        Picasso.with(getContext()).load(item.getDetail()).into(imageView);
        setOnClickListener(item.getPrimaryClickListener());
    }
}
