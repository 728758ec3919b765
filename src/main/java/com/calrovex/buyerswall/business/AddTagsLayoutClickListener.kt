/*
 * Singleton click listener for a view; tapping that view runs no action.
 */
package com.calrovex.buyerswall.business

import android.view.View

internal object AddTagsLayoutClickListener : View.OnClickListener {

    override fun onClick(view: View) {

    }
}
