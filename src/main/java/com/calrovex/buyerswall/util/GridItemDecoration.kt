/*
 * Offsets grid items so that the outer edges get the full spacing and each gap between neighbours
 * adds up to spacing. Only the first row gets a top offset, and every item gets a bottom one.
 */
package com.calrovex.buyerswall.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even spacing (in pixels) around the items of a grid of spanCount columns. */
class GridItemDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val column = parent.getChildAdapterPosition(view) % spanCount
        // With spacing 30 and spanCount 3, column 1 gets left 30 - 30 = 20 and right 60 / 3 = 20;
        // column 0 gets left 30.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        if (parent.getChildAdapterPosition(view) < spanCount) outRect.top = spacing
        outRect.bottom = spacing
    }
}
