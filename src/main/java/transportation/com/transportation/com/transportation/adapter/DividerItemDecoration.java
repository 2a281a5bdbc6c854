/*
 * Draws the theme's listDivider drawable under each visible row of a RecyclerView and reserves
 * room for it. getItemOffsets adds the drawable's intrinsic height below every row. onDraw paints
 * the drawable in that gap, spanning the list's width inside its left and right padding. When the
 * theme supplies no divider, both methods do nothing.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's listDivider between the rows of a vertical list. Every caller passes
 * orientation 1 (LinearLayoutManager.VERTICAL).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;

    /**
     * orientation is neither stored nor read; only the vertical layout is handled.
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider fills the space getItemOffsets left below the child. For example, a row
            // ending at y=120 with a 2px divider gets bounds from 120 to 122.
            int top = child.getBottom();
            mDivider.setBounds(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivider == null ? 0 : mDivider.getIntrinsicHeight());
    }
}
