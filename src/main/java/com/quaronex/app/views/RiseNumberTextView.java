/*
 * Counts the displayed number to a target with an animator. setNumber records the target and
 * parses the current text as the start; startAnimation then runs the integer or float animator
 * chosen by valueType, which rewrites the text each frame and calls the end listener on the last
 * frame. The animating flag keeps a second start from overlapping a running animation.
 */
package com.quaronex.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {
    static final int LIMITS[] = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};
    /**
     * Set only in onFinishInflate; the float animator formats its values with it.
     */
    DecimalFormat formatter;
    int animating = 0;
    float targetValue;
    private float startValue;
    private long duration = 1500;
    /**
     * 1 selects the integer animator; setNumber sets 1.
     */
    private int valueType = 1;
    OnEndListener onEndListener = null;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isAnimating() {
        return this.animating == 1;
    }

    private void animateFloat() {
        final ValueAnimator animator = ValueAnimator.ofFloat(new float[]{startValue, targetValue});
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Pattern "##0.00" gives two decimals with at least one integer digit: 3.14159
                // shows 3.14, 0.5 shows 0.50.
                setText(formatter.format(Float.parseFloat(animation.getAnimatedValue().toString())));
                // The flag is cleared before the listener runs, so the listener may start a new
                // animation.
                if (animation.getAnimatedFraction() >= 1) {
                    animating = 0;
                    if (onEndListener != null)
                        onEndListener.onEnd();
                }
            }
        });
        animator.start();
    }

    private void animateInt() {
        final ValueAnimator animator = ValueAnimator.ofInt(new int[]{(int) startValue, (int) targetValue});
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(animation.getAnimatedValue().toString());
                if (animation.getAnimatedFraction() >= 1) {
                    animating = 0;
                    if (onEndListener != null)
                        onEndListener.onEnd();
                }
                // Before the last frame the flag is still set, so startAnimation does nothing;
                // only the final frame can restart.
                Number currentValue = (Number) animation.getAnimatedValue();
                // animate again if the target changed meanwhile
                if (currentValue.floatValue() != targetValue)
                    startAnimation();
            }
        });
        animator.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        formatter = new DecimalFormat("##0.00");
    }

    public void startAnimation() {
        if (!this.isAnimating()) {
            this.animating = 1;
            if (valueType == 1) {
                animateInt();
            } else {
                animateFloat();
            }
        }
    }

    /**
     * Narrows to int, so values past the int range wrap.
     */
    public RiseNumberTextView setNumber(long number) {
        return setNumber((int) number);
    }

    public RiseNumberTextView setNumber(int number) {
        targetValue = number;
        valueType = 1;
        // The current text must be a plain integer such as "42"; empty text or "1,000" makes
        // parseInt throw NumberFormatException.
        startValue = Integer.parseInt(this.getText().toString());
        return this;
    }

    /**
     * Milliseconds, default 1500; read when the next animator is built.
     */
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void setOnEnd(OnEndListener callback) {
        onEndListener = callback;
    }
}
