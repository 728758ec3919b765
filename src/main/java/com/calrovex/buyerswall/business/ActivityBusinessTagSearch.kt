/*
 * Shows the businesses that carry the tag passed in the launching intent. Paging, location choice,
 * shortlisting and call requests are handed to an anonymous BusinessSearchList subclass. This
 * activity supplies that subclass with its host, row adapter, permission request and dialog
 * listeners. The activity's properties are delegated to the list's fields, so reading or writing
 * them through the activity changes the list's own state. onCreate has to set the tag before
 * list.start, and the permission and stop callbacks are forwarded to the list.
 */
package com.calrovex.buyerswall.business

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.calrovex.buyerswall.R

/**
 * The businesses that carry a tag (extra "SearchText", from a tag chip), paged, for the chosen
 * location and sort order (BusinessSearchList), with this screen's listeners.
 */
class ActivityBusinessTagSearch : AppCompatActivity() {

    val list = object : BusinessSearchList("PREFERENCE_LOCATIONBUSINESSTAG") {
        override val host get() = this@ActivityBusinessTagSearch
        // Reports false once finish() has been called on this activity.
        override val isShown get() = !isFinishing
        override fun newAdapter() = MyListAdapter(arrBusiness, host)
        override fun requestLocationPermissions() =
            ActivityCompat.requestPermissions(host, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 5)
        // retry picks the plain location-options listener instead of the regular one.
        override fun placeOptions(retry: Boolean): View.OnClickListener = if (retry) LocationOptionsPlainClickListener(host) else LocationOptionsClickListener(host)
        override fun sortCloser(dialog: Dialog): View.OnClickListener = DismissFilterDialogClickListener(dialog)
        override fun placeCloser(dialog: Dialog): View.OnClickListener = DismissLocationDialogClickListener(dialog)
    }
    /**
     * Each of these properties is a Kotlin property-reference delegate: it gets and sets the
     * matching field of list, and the activity keeps no copy of its own.
     */
    var filter by list::filter
    var searchText by list::searchText
    var network by list::network
    var openActionmenu by list::openActionmenu
    var pageno by list::pageno
    var loading_More by list::loading_More
    var endIndex by list::endIndex
    var myCurrentPosition by list::myCurrentPosition
    var resume_without_changes by list::resume_without_changes
    var is_selectcurrentloca_clicked by list::is_selectcurrentloca_clicked

    /**
     * These forward to list. RemoveFromShortlist is called on the BusinessSearchList type itself
     * rather than on the list instance.
     */
    fun GETMyBusiness(SearchText: String, City_ID: String, isClear: Boolean) = list.GETMyBusiness(SearchText, City_ID, isClear)
    fun AddToShortlist(businessid: String) = list.AddToShortlist(businessid)
    fun RemoveFromShortlist(businessid: String) = BusinessSearchList.RemoveFromShortlist(businessid)
    fun InsertRequestCall(businessid: String, iv: ImageView, position: Int) = list.InsertRequestCall(businessid, iv, position)
    fun getCurrentLocationSetUp() = list.getCurrentLocationSetUp()
    fun showLocationDialog() = list.showLocationDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_tag_search)
        // The extra is read only when present, so without it searchText keeps the list's current
        // value. The !! throws if the extra exists but holds a null string.
        if (intent.hasExtra("SearchText")) searchText = intent.getStringExtra("SearchText")!!
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The font tag passed through Html.fromHtml shows the tag text in white in the action bar.
        supportActionBar?.title = Html.fromHtml("<font color='#FFFFFF'>$searchText</font>")
        // This runs after searchText is set, so the list starts on the root content view with the
        // tag as its search text.
        list.start(findViewById(android.R.id.content), searchText)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and results go on unchanged; the list compares the code with the 5 used
        // in requestLocationPermissions.
        list.onPermissionsResult(requestCode, grantResults)
    }

    override fun onStop() {
        // This runs on every stop, not only when the activity finishes, and before the superclass
        // call.
        list.stop()
        super.onStop()
    }

    /**
     * The row adapter for the list's businesses. list.isLogin is read once, when the adapter is
     * built.
     */
    inner class MyListAdapter(arrBusiness: ArrayList<MyBusinesses>, context: Context) :
        BusinessRowsAdapter<MyListAdapter.ViewHolder>(arrBusiness, context, list.isLogin) {
        val activity = this@ActivityBusinessTagSearch

        inner class ViewHolder(view: View) : BusinessRowsAdapter.Row(view)

        override fun newRow(view: View) = ViewHolder(view)

        /**
         * Runs for each bound row. Every listener captures this adapter and the bound position.
         */
        override fun attach(holder: ViewHolder, position: Int, imgpaths: ArrayList<String>) {
            holder.tv_viweonmap.setOnClickListener(BusinessMapClickListener(this, position))
            /**
             * The image listener is set only when the business has at least one image path.
             * Otherwise it is set to null, so a reused row loses an earlier row's listener.
             */
            holder.ImgView_BusinessImg.setOnClickListener(if (imgpaths.size > 0) ImagePathsClickListener(this, imgpaths) else null)
            holder.iv_shortlist.setOnClickListener(ShortlistClickListener(this, holder, position))
            holder.ll_callbackreq.setOnClickListener(RequestCallClickListener(this, position, holder))
            holder.itemView.setOnClickListener(BusinessDetailsClickListener(this, position))
        }

        /**
         * The tag chips and the image-pager dialog get this screen's listeners, built from the
         * row's tag names or the open dialog.
         */
        override fun tagsListener(tagNames: ArrayList<String>): View.OnClickListener = AddTagClickListener(this, tagNames)
        override fun pagerCloser(dialog: Dialog): View.OnClickListener = ViewPagerDialogCloseListener(dialog)
    }
}
