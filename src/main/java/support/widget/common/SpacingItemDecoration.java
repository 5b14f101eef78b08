/*
 * Gives every list item an equal margin by setting all four of its offsets to one value.
 */
package support.widget.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space on all four sides of each item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add space, so the gap between two items is twice space; 8 pixels
        // each gives 16.
        outRect.set(space, space, space, space);
    }
}
