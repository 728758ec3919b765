package com.calrovex.buyerswall.ui.navigation

import android.content.DialogInterface

/**
 * Routes the location method chooser: current-location fetch or manual location dialog.
 * Used by SelectLocationClickListener.
 */
internal class SelectLocationItemListener(
    private val owner: SelectLocationClickListener
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // which follows the options order in SelectLocationClickListener; other values do nothing.
        when (which) {
            0 -> {
                // The flag is set first, so it is already true when setup runs.
                owner.fragment.is_selectcurrentloca_clicked = true
                owner.fragment.getCurrentLocationSetUp()
            }
            1 -> owner.fragment.showLocationDialog()
        }
    }
}
