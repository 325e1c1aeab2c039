/*
 * Draws a drawable divider between RecyclerView items for a LinearLayoutManager in either
 * orientation. getItemOffsets reserves the divider's intrinsic height or width before every item
 * except adapter position 0. onDrawOver paints the divider into that gap for each visible child,
 * and can also draw one before the first visible child and one after the last. Both methods call
 * getOrientation, which throws for any other layout manager.
 */
package com.quaronex.app.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.quaronex.app.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * When null, both hooks return without drawing or adding offsets.
	 */
	private Drawable divider;
	private boolean drawFirst = false;
	private boolean drawLast = false;

	public DividerItemDecoration(Context context, int resId, boolean drawFirst, boolean drawLast) {
		divider = context.getResources().getDrawable(resId);
		this.drawFirst = drawFirst;
		this.drawLast = drawLast;
	}

	public DividerItemDecoration(Context context, AttributeSet attrs, boolean drawFirst, boolean drawLast) {
		divider = context.getResources().getDrawable(R.drawable.list_divider_gray);
		this.drawFirst = drawFirst;
		this.drawLast = drawLast;
	}

	/**
	 * Default divider will be used
	 */
	public DividerItemDecoration(Context context) {
		// Chains to the two-argument constructor with null attrs, which turns off both the leading
		// and the trailing divider.
		this(context, null);
	}

	/**
	 * Default divider will be used
	 */
	public DividerItemDecoration(Context context, AttributeSet attrs) {
		this(context, attrs, false, false);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		if (divider == null) {
			return;
		}
		// Views whose adapter position is below 1 get no offset, so no gap opens before the first
		// item.
		if (parent.getChildAdapterPosition(view) < 1) {
			return;
		}

		if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
			// Only top or left is set, so the gap sits before each item, which is where onDrawOver
			// paints.
			outRect.top = divider.getIntrinsicHeight();
		} else {
			outRect.left = divider.getIntrinsicWidth();
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			super.onDrawOver(c, parent, state);
			return;
		}

		// Bounds not set by the orientation branch stay at zero
		int left = 0, right = 0, top = 0, bottom = 0, size;
		int orientation = getOrientation(parent);
		int childCount = parent.getChildCount();

		if (orientation == LinearLayoutManager.VERTICAL) {
			// size is the divider's thickness along the scroll axis. The cross-axis bounds span
			// the parent inside its padding.
			size = divider.getIntrinsicHeight();
			left = parent.getPaddingLeft();
			right = parent.getWidth() - parent.getPaddingRight();
		} else { //horizontal
			size = divider.getIntrinsicWidth();
			top = parent.getPaddingTop();
			bottom = parent.getHeight() - parent.getPaddingBottom();
		}

		// Index 0 is the first visible child, not necessarily adapter position 0. When scrolled,
		// skipping it leaves the reserved gap above that child unpainted.
		int startIndex = drawFirst ? 0 : 1;
		for (int i = startIndex; i < childCount; i++) {
			View child = parent.getChildAt(i);
			// The cast exposes the child's margins, so the divider sits outside them.
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			if (orientation == LinearLayoutManager.VERTICAL) {
				// The divider ends at the child's outer margin edge. For example, top 120, margin
				// 8 and size 2 give bounds 110 to 112.
				bottom = child.getTop() - params.topMargin;
				top = bottom - size;
			} else { //horizontal
				right = child.getLeft() - params.leftMargin;
				left = right - size;
			}
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}

		// show divider after last item
		if (drawLast && childCount > 0) {
			// The last visible child may not be the last adapter item. getItemOffsets reserves no
			// space after any child, so this divider is painted over the area just past the
			// child's margin.
			View child = parent.getChildAt(childCount - 1);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			if (orientation == LinearLayoutManager.VERTICAL) {
				// Mirrors the loop: it starts at the child's outer bottom edge and extends by
				// size. For example, bottom 300, margin 4 and size 2 give 304 to 306.
				top = child.getBottom() + params.bottomMargin;
				bottom = top + size;
			} else { //horizontal
				left = child.getRight() + params.rightMargin;
				right = left + size;
			}
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	private int getOrientation(RecyclerView parent) {
		// Any other layout manager, including none, fails the instanceof test and throws.
		if (parent.getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
			return layoutManager.getOrientation();
		} else {
			throw new IllegalStateException(
					"DividerItemDecoration can only be used with a LinearLayoutManager.");
		}
	}
}
