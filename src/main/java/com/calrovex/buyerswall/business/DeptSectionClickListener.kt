package com.calrovex.buyerswall.business

import android.view.View

/**
 * Click listener whose handler takes no action on any click.
 */
internal object DeptSectionClickListener : View.OnClickListener{
    override fun onClick(v: View?) {

    }

}
