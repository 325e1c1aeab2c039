/*
 * RecyclerView whose fading edges take a per-side multiplier and an optional solid color from the
 * Fadeable attributes. Each edge's base strength is how far content extends past that edge divided
 * by the fading length, capped at 1, then scaled by that side's multiplier.
 */
package com.quaronex.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.quaronex.app.R;

public class ExtendedRecyclerView extends RecyclerView {
    private static final String CLASS_NAME = ExtendedRecyclerView.class.getName();

    /**
     * 0 means unset, and getSolidColor then falls back to the superclass.
     */
    private int solidColor = 0;
    private float leftFadeStrength = 1f;
    private float rightFadeStrength = 1f;
    private float topFadeStrength = 1f;
    private float bottomFadeStrength = 1f;

    public ExtendedRecyclerView(Context context) {
        this(context, null);
    }

    public ExtendedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read through the Fadeable styleable; unset values keep
     * their defaults.
     */
    public ExtendedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // defStyle is not passed here, so a default style given to the constructor does not affect
        // these values.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Fadeable,
                0, 0);

        try {
            solidColor = a.getColor(R.styleable.Fadeable_fadeSolidColor, 0);
            leftFadeStrength = a.getFloat(R.styleable.Fadeable_fadeLeftStrength, 1f);
            rightFadeStrength = a.getFloat(R.styleable.Fadeable_fadeRightStrength, 1f);
            topFadeStrength = a.getFloat(R.styleable.Fadeable_fadeTopStrength, 1f);
            bottomFadeStrength = a.getFloat(R.styleable.Fadeable_fadeBottomStrength, 1f);
        } finally {
            a.recycle();
        }
    }

    @Override
    public int getSolidColor() {
        return solidColor == 0 ? super.getSolidColor() : solidColor;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        // Example: offset 40 px with fading length 80 px gives 0.5 times topFadeStrength; an
        // offset of 160 px caps at 1.
        return Math.min((float) Math.max(0, computeVerticalScrollOffset()) / getVerticalFadingEdgeLength(), 1) * topFadeStrength;
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        // Content left below is range minus offset minus extent. Example: range 1000, offset 700,
        // extent 250 leaves 50; with length 100 that is 0.5.
        return Math.min((float) (computeVerticalScrollRange() - (Math.max(0, computeVerticalScrollOffset()) + computeVerticalScrollExtent())) / getVerticalFadingEdgeLength(), 1) * bottomFadeStrength;
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        return Math.min((float) Math.max(0, computeHorizontalScrollOffset()) / getHorizontalFadingEdgeLength(), 1) * leftFadeStrength;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        // Same remaining-content rule as the bottom edge, along the horizontal axis.
        return Math.min((float) (computeHorizontalScrollRange() - (Math.max(0, computeHorizontalScrollOffset()) + computeHorizontalScrollExtent())) / getHorizontalFadingEdgeLength(), 1) * rightFadeStrength;
    }
}
