package com.calrovex.buyerswall.ui.navigation

import android.content.DialogInterface

/**
 * Routes the location method chooser: reload current location or show manual dialog.
 * Used by SelectLocationRetryClickListener.
 */
internal class SelectLocationRetryItemListener(
    private val owner: SelectLocationRetryClickListener
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Same index order as the options array; unlike the first picker, no flag is set.
        when (which) {
            0 -> owner.fragment.getCurrentLocationSetUp()
            1 -> owner.fragment.showLocationDialog()
        }
    }
}
