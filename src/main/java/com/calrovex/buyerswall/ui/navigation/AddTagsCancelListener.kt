package com.calrovex.buyerswall.ui.navigation

import android.content.DialogInterface

/**
 * Dismisses the tag-suggestion chooser dialog without action.
 * Used by the dialog opened from MyListAdapter.AddTagsLayout.
 */
internal object AddTagsCancelListener : DialogInterface.OnClickListener {
    /**
     * Stateless singleton shared by every chooser; the button index is ignored.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
