/*
 * getItemOffsets reserves a one-pixel gap to the right of and below each cell, and onDraw paints
 * those gaps in the divider colour. Both use the same lastColumn and lastRow tests, so the lines
 * always fall in reserved space. Columns and rows are worked out from the adapter position alone,
 * which assumes each item fills exactly one span.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdevex.kids.R;

/**
 * One-pixel lines between the cells of a grid: right of each cell but the last of a row, under
 * each cell but those of the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.dividerColor));
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Other layout managers count as one column. Every position is then a last column, so only
        // horizontal lines appear.
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private static boolean lastColumn(int position, int spanCount) {
        // With spanCount 3, positions 2, 5 and 8 end their rows.
        return (position + 1) % spanCount == 0;
    }

    private static boolean lastRow(int position, int spanCount, int itemCount) {
        // This is ceiling division. With 7 items and 3 spans, rows = 3, so only position 6 (6/3 =
        // 2) is in the last row.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as views being removed, get no gap.
        if (position < 0) {
            return;
        }
        outRect.set(0, 0, lastColumn(position, spanCount) ? 0 : 1,
                lastRow(position, spanCount, state.getItemCount()) ? 0 : 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int itemCount = state.getItemCount();
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0) {
                continue;
            }
            if (!lastColumn(position, spanCount)) {
                // Vertical line filling the one-pixel gap right of the cell.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
            if (!lastRow(position, spanCount, itemCount)) {
                // Extending to getRight()+1 also fills the corner pixel where this line meets the
                // vertical one.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + 1, child.getBottom() + 1, paint);
            }
        }
    }
}
