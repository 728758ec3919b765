/*
 * The fragment hands its work to an anonymous BusinessSearchList subclass. onCreateView calls
 * start with the inflated root, and permission results and onStop are passed on to it. Its
 * overrides give the list this fragment's activity, attached state, the shared search text, the
 * adapter and the click listeners. The delegated properties and one-line functions expose the
 * list's state and actions under the fragment's own names.
 */
package com.calrovex.buyerswall.ui.navigation

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.BusinessRowsAdapter
import com.calrovex.buyerswall.business.BusinessSearchList
import com.calrovex.buyerswall.business.MyBusinesses
import com.calrovex.buyerswall.data.Common

/**
 * The "Business & Services" tab: a searchable, paged list of businesses for the chosen location
 * and sort order (BusinessSearchList), with this tab's listeners.
 */
class FragmentSearchBusinessService_ : Fragment() {

    /** The search text is the app's shared one (Common.SearchText). */
    val list = object : BusinessSearchList("PREFERENCE_LOCATIONBUSINESS") {
        // host calls requireActivity on every read, so it throws if used while the fragment is
        // detached.
        override val host get() = requireActivity()
        override val isShown get() = isAdded
        override var searchText: String
            get() = Common.SearchText
            set(value) { Common.SearchText = value }
        override fun newAdapter() = MyListAdapter(arrBusiness, host)
        // The request code is 5; onRequestPermissionsResult passes the results on to the list.
        override fun requestLocationPermissions() =
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 5)
        // retry picks the retry variant of the location click listener, and both variants get this
        // fragment.
        override fun placeOptions(retry: Boolean): View.OnClickListener =
            if (retry) SelectLocationRetryClickListener(this@FragmentSearchBusinessService_) else SelectLocationClickListener(this@FragmentSearchBusinessService_)
        override fun sortCloser(dialog: Dialog): View.OnClickListener = DismissSortDialogListener(dialog)
        override fun placeCloser(dialog: Dialog): View.OnClickListener = DismissLocationDialogListener(dialog)
    }
    /**
     * Each of these reads and writes the list's own property through a property reference, so the
     * fragment and the list always share one value.
     */
    var filter by list::filter
    var network by list::network
    var openActionmenu by list::openActionmenu
    var pageno by list::pageno
    var loading_More by list::loading_More
    var endIndex by list::endIndex
    var myCurrentPosition by list::myCurrentPosition
    var resume_without_changes by list::resume_without_changes
    var is_selectcurrentloca_clicked by list::is_selectcurrentloca_clicked

    /**
     * These only forward to the list, so the fragment's name and the list's method behave the
     * same.
     */
    fun GETMyBusiness(SearchText: String, City_ID: String, isClear: Boolean) = list.GETMyBusiness(SearchText, City_ID, isClear)
    fun AddToShortlist(businessid: String) = list.AddToShortlist(businessid)
    fun InsertRequestCall(businessid: String, iv: ImageView, position: Int) = list.InsertRequestCall(businessid, iv, position)
    fun getCurrentLocationSetUp() = list.getCurrentLocationSetUp()
    fun showLocationDialog() = list.showLocationDialog()
    fun setLocationText() = list.setLocationText()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_search_business_service, container, false)
        list.start(root, "")
        return root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        list.onPermissionsResult(requestCode, grantResults)
    }

    /**
     * list.stop runs before super.onStop.
     */
    override fun onStop() {
        list.stop()
        super.onStop()
    }

    companion object {
        /**
         * Living in the companion, this can be called without a fragment instance.
         */
        fun RemoveFromShortlist(businessid: String) = BusinessSearchList.RemoveFromShortlist(businessid)
    }

    inner class MyListAdapter(arrBusiness: ArrayList<MyBusinesses>, context: Context) :
        BusinessRowsAdapter<MyListAdapter.ViewHolder>(arrBusiness, context, list.isLogin) {
        val fragment = this@FragmentSearchBusinessService_

        inner class ViewHolder(view: View) : BusinessRowsAdapter.Row(view)

        override fun newRow(view: View) = ViewHolder(view)

        /**
         * Listeners are set again for every bound row. The picture listener becomes null when
         * there are no image paths, which clears any earlier listener on that view.
         */
        override fun attach(holder: ViewHolder, position: Int, imgpaths: ArrayList<String>) {
            holder.tv_viweonmap.setOnClickListener(OpenMapClickListener(this, position))
            holder.ImgView_BusinessImg.setOnClickListener(if (imgpaths.size > 0) ShowImagesClickListener(this, imgpaths) else null)
            holder.iv_shortlist.setOnClickListener(ShortlistClickListener(this, holder, position))
            holder.ll_callbackreq.setOnClickListener(ShowRequestCallListener(this, position, holder))
            holder.itemView.setOnClickListener(OpenBusinessNameClickListener(this, position))
        }

        override fun tagsListener(tagNames: ArrayList<String>): View.OnClickListener = AddTagsClickListener(this, tagNames)
        override fun pagerCloser(dialog: Dialog): View.OnClickListener = ViewPagerDialogDismissListener(dialog)
    }
}
