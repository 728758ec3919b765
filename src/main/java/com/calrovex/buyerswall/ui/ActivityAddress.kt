/*
 * Lists the addresses returned by the get_profile_address_list action and lets the user open, add
 * or delete them. onCreate sets up the toolbar, a skeleton placeholder and pull-to-refresh, then
 * starts GetMyPost if a connection is reported. GetMyPost posts a form body to
 * Common.baseUrlAsyncTask off the main thread. On the main thread it then parses dtData.dtAddress
 * into arr_mypost, and that same list object becomes PublicPostAdapter's data. Each row shows the
 * name, alternate number and joined address, opens ActivityAddAddress with its Address on tap, and
 * runs DeletePost after a confirmation, which removes the row from the shared list on success.
 * Reloads also happen on pull-to-refresh and in onResume whenever Common.refreshaddresslist is
 * set.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Address
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.GridItemDecoration
import com.calrovex.buyerswall.util.toast

import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the views and the address list shared by the loader task and the adapter. Every lateinit
 * view is assigned in onCreate before GetMyPost is first started.
 */
class ActivityAddress : AppCompatActivity() {
    lateinit var toolbar: Toolbar
    lateinit var recyclerView: RecyclerView
    /**
     * Created with the activity but only attached to recyclerView once a successful load arrives
     * in GetMyPost.onPostExecute.
     */
    val addressesAdapter = PublicPostAdapter()
    lateinit var layoutManager: LinearLayoutManager
    lateinit var skeleton: Skeleton
    lateinit var pulltorefresh: PullRefreshLayout
    lateinit var menu_search: MenuItem
    lateinit var progressDialog: ProgressDialog
    lateinit var txt_noresult: TextView
    /**
     * Written only in GetMyPost.onPostExecute, where it is cleared and refilled rather than
     * replaced, so the adapter keeps seeing the current contents.
     */
    var arr_mypost = ArrayList<Address>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard from opening when the screen appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_addresses)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0F)
        // The font tag renders the title in white.
        supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Addresses</font>"));

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val ctx: Context = this
        progressDialog = ProgressDialog(ctx)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        recyclerView = findViewById(R.id.recyclerView)
        txt_noresult = findViewById(R.id.txt_noresult)
        txt_noresult.setText("No Address Found")
        // Covers the list with 7 placeholder rows of item_mypost_skeleton until GetMyPost calls
        // showOriginal.
        skeleton = recyclerView.applySkeleton(R.layout.item_mypost_skeleton, 7)
        skeleton!!.showSkeleton()
        skeleton.maskCornerRadius = 5F
        skeleton.maskColor = Color.parseColor("#c5c4c4")
        pulltorefresh = findViewById(R.id.pulltorefresh)
        progressDialog = ProgressDialog(ctx)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        initView()

        // The first load starts only when a connection is reported; otherwise the user just gets
        // the offline toast.
        if (Common.isInternetConnected(ctx)) {
            GetMyPost().execute()
        } else {
            Common.showToast(ctx, Common.internetMsg, 1)
        }

    }

    private fun initView() {
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        pulltorefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                println("In refreshing  pullonRefresh")
                if (Common.isInternetConnected(this@ActivityAddress)) {
                    // GetMyPost clears the list when its result arrives, before appending. Without
                    // this, a refresh would duplicate every address.
                    GetMyPost().execute()
                } else {
                    // With no request started, no onPostExecute would stop the refresh spinner, so
                    // it is stopped here.
                    pulltorefresh.setRefreshing(false)
                    Common.showToast(this@ActivityAddress, Common.internetMsg)
                }
            }

        })
        recyclerView.addItemDecoration(
            GridItemDecoration(
                23,
                1
            )
        )
    }

    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_search, menu)
        menu_search = menu!!.findItem(R.id.menu_search)
        menu_search.setVisible(false)

        // actionFilter holds menu_location, actionHome holds menu_filter and actionSearch holds
        // menu_addaddress; of the four items looked up here, only menu_addaddress stays visible.
        val actionFilter = menu.findItem(R.id.menu_location)
        val actionHome = menu.findItem(R.id.menu_filter)
        val actionSearch = menu.findItem(R.id.menu_addaddress)

        actionFilter.setVisible(false);
        actionHome.setVisible(false);
        actionSearch.setVisible(true)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes this screen. Add address opens ActivityAddAddress with no extras, unlike a
        // row tap, which passes the Address. Both paths still return the superclass result.
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.menu_addaddress) {
            intent = Intent(this, ActivityAddAddress::class.java)
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the load starts, so later resumes reload only if the flag is
        // set again.
        if (Common.refreshaddresslist) {
            Common.refreshaddresslist = false
            // The list is replaced when the result arrives, for the same reason as on refresh.
            // The reload runs only when Common.refreshaddresslist is set.
            GetMyPost().execute()
        }
    }


    /**
     * Loads the full address list. doInBackground fills getStatus and jsonObject, and
     * onPostExecute reads them on the main thread to rebuild arr_mypost.
     */
    inner class GetMyPost : AsyncTask<Void, Void, Void>() {
        /**
         * Stays empty when the reply is not HTTP 200 or an exception is thrown, so onPostExecute
         * then leaves the list as it was.
         */
        var getStatus: String = ""
        var position = 0
        var jsonObject: JSONObject? = null
        override fun onPreExecute() {
            // The placeholder is shown again on every reload, including pull-to-refresh and
            // resume.
            skeleton.showSkeleton()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            var url: URL
            val baseUrl = Common.baseUrlAsyncTask

            // Form-encoded body of name=value pairs joined by &, with the Common values appended
            // exactly as they are.
            val con_String = "Action=get_profile_address_list&WSParam=" + Common.WsParam +
                    "&DeviceId=" + Common.device_id
            System.out.println("my_posts url param =" + con_String)
            try {
                url = URL(baseUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.setRequestMethod("POST")
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                // writeBytes writes one byte per character, taking the low eight bits of each.
                wr.writeBytes(con_String)
                wr.flush()
                wr.close()
                // Reading responseCode sends the request and waits for the reply. Only a 200 reply
                // is parsed.
                val resCode = conn.responseCode
                if (resCode == HttpURLConnection.HTTP_OK) {
                    val `is` = conn.inputStream
                    val jsonString = Common.streamToString(`is`)
                    println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                // doInBackground runs off the main thread, so the spinner is stopped through
                // runOnUiThread; onPostExecute stops it again afterwards.
                runOnUiThread { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            } catch (e: JSONException) {
                runOnUiThread { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // Runs after every attempt, so the spinner stops and the real views return even when
            // the load failed. In that case the previous list or empty text shows again.
            pulltorefresh.setRefreshing(false)
            skeleton!!.showOriginal()
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        // Expects a dtData object holding a dtAddress array. A missing key throws
                        // before arr_mypost.clear, so the old list survives and the error is
                        // caught below.
                        val commentArrObj = jsonObject!!.getJSONObject("dtData").getJSONArray("dtAddress")
                        arr_mypost.clear()
                        for (i in 0 until commentArrObj.length()) {
                            // a malformed entry is skipped, the rest of the list is still read
                            try {
                                // Each element is re-parsed from its string. If any one of the 24
                                // keys is missing, getString throws and that element is skipped.
                                val commentObj = commentArrObj[i].toString()
                                val jobj = JSONObject(commentObj)
                                val addressid = jobj.getString("AddressId")
                                val profileId = jobj.getString("ProfileId")
                                val profileName = jobj.getString("ProfileName")
                                val emailid = jobj.getString("EMailAddress")
                                val countrycode = jobj.getString("CountryCode")
                                val mobileno = jobj.getString("MobileNo")
                                val alternatecode = jobj.getString("AlternateNumberCountryCode")
                                val alternateno = jobj.getString("AlternateNumber")
                                val countryid = jobj.getString("CountryId")
                                val countryname = jobj.getString("CountryName")
                                val stateid = jobj.getString("StateId")
                                val stateName = jobj.getString("StateName")
                                val distid = jobj.getString("DistrictId")
                                val distname = jobj.getString("DistrictName")
                                val cityid = jobj.getString("CityId")
                                val cityname = jobj.getString("CityName")
                                val areaid = jobj.getString("AreaId")
                                val areaname = jobj.getString("AreaName")
                                val pincode = jobj.getString("PinZip")
                                val address1 = jobj.getString("AddressLine1")
                                val address2 = jobj.getString("AddressLine2")
                                val ipaddress = jobj.getString("IPAddress")
                                val updatedate = jobj.getString("UpdatedDate")
                                val isDefautAddress = jobj.getString("isDefaultAddress")
                                // Caps the list at Common.itemPerPage entries by array index. With
                                // itemPerPage "10" and 12 entries, indices 0 to 9 are kept. If
                                // entry 3 were malformed, only 9 would be added, because i still
                                // counts it.
                                if (i < Common.itemPerPage.toInt()) {
                                    arr_mypost.add(
                                        Address(
                                            addressid, profileId, profileName, emailid,
                                            countrycode, mobileno, alternatecode, alternateno, countryid, countryname,
                                            stateid, stateName, distid, distname, cityid, cityname,
                                            areaid, areaname, pincode, address1, address2, ipaddress, updatedate,isDefautAddress
                                        )
                                    )
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // Attaching the adapter here is what first gives the RecyclerView data.
                        // setAddresses receives arr_mypost itself.
                        recyclerView.adapter = addressesAdapter
                        addressesAdapter.setAddresses(arr_mypost)
                        addressesAdapter.notifyDataSetChanged()
                        // An empty result swaps the list for the "No Address Found" text, and a
                        // non-empty one swaps it back.
                        if (arr_mypost.size == 0) {
                            recyclerView.visibility = View.GONE
                            txt_noresult.visibility = View.VISIBLE
                        } else {
                            txt_noresult.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shows one item_address row per Address and handles each row's edit tap and delete action.
     */
    inner class PublicPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Replaced by setAddresses; after the first load it is the activity's arr_mypost.
         */
        private var listOfPosts = ArrayList<Address>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val listItem = layoutInflater.inflate(R.layout.item_address, parent, false)
            return PublicPostGridViewHolder(listItem)
        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        /**
         * The index is stored on the holder because DeletePost later needs it to remove the row.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as PublicPostGridViewHolder
            viewHolder.setPosition(position)
            val addressItem: Address? =
                listOfPosts[position]
            viewHolder.bindView(addressItem!!)
        }

        fun setAddresses(addresses: ArrayList<Address>) {
            listOfPosts = addresses
            notifyDataSetChanged()
        }

        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            /**
             * Index from the most recent bind of this holder; it is read when the delete dialog is
             * confirmed.
             */
            var position_ = 0

            fun setPosition(position: Int) {
                position_ = position
            }


            fun bindView(addressItem: Address) {
                // Views are looked up on every bind, and every branch below sets the state it
                // needs, because holders are reused for other addresses.
                val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
                tv_name.text = addressItem.profilename
                // Only the alternate number is shown. With code "+44" and number "7000000", the
                // row shows "+447000000". A number already holding "+", such as "+447000000", is
                // shown unchanged.
                if (addressItem.AlternateNumber == "") {
                    val tv_desc = itemView.findViewById<TextView>(R.id.tv_mobno)
                    tv_desc.visibility = View.GONE
                } else {
                    if (!addressItem.AlternateNumber.contains("+")) {
                        val tv_desc = itemView.findViewById<TextView>(R.id.tv_mobno)
                        val mobileNumber = addressItem.AlternateNumberCountryCode + addressItem.AlternateNumber
                        tv_desc.text = mobileNumber
                    }else{
                        val tv_desc = itemView.findViewById<TextView>(R.id.tv_mobno)
                        val mobileNumber = addressItem.AlternateNumber
                        tv_desc.text = mobileNumber
                    }
                    // Set again here because a reused row may have been hidden for an address with
                    // no alternate number.
                    val tv_desc = itemView.findViewById<TextView>(R.id.tv_mobno)
                    tv_desc.visibility = View.VISIBLE
                }

                var address: String = ""

                if (addressItem.AddressLine1 != "") {
                    address = address + addressItem.AddressLine1.trim() + " "
                }
                if (addressItem.AddressLine2 != "") {
                    address = address + addressItem.AddressLine2.trim() + " "
                }
                if (addressItem.AreaName != "") {
                    address = address + addressItem.AreaName.trim() + " "
                }
                if (addressItem.DistrictName != "") {
                    address = address + addressItem.DistrictName.trim() + " "
                }
                if (addressItem.CityName != "") {
                    address = address + addressItem.CityName.trim() + " "
                }

                if (addressItem.StateName != "") {
                    address = address + addressItem.StateName.trim() + " "
                }
                if (addressItem.CountryName != "") {
                    address = address + addressItem.CountryName.trim() + " - "
                }
                if (addressItem.PinZip != "") {
                    address = address + addressItem.PinZip.trim() + " "
                    // The whole string is trimmed only when a pin exists. Without a pin, the
                    // example above would end in "Land - ".
                    address = address.trim()
                }

                val tv_postby = itemView.findViewById<TextView>(R.id.tv_address)
                tv_postby.text = address


                // The check ignores case. A default address keeps edit but hides view_del and
                // delete, and both branches set all three views so a reused row does not keep the
                // previous state.
                if (addressItem.isDefaultAddress.equals("true", true)) {
                    val tv_edit = itemView.findViewById<AppCompatTextView>(R.id.tv_edit)
                    tv_edit.visibility = View.VISIBLE
                    val tv_price = itemView.findViewById<View>(R.id.view_del)
                    tv_price.visibility = View.GONE
                    val tv_delete = itemView.findViewById<AppCompatTextView>(R.id.tv_delete)
                    tv_delete.visibility = View.GONE
                }else{
                    val tv_edit = itemView.findViewById<AppCompatTextView>(R.id.tv_edit)
                    tv_edit.visibility = View.VISIBLE
                    val tv_price = itemView.findViewById<View>(R.id.view_del)
                    tv_price.visibility = View.VISIBLE
                    val tv_delete = itemView.findViewById<AppCompatTextView>(R.id.tv_delete)
                    tv_delete.visibility = View.VISIBLE
                }

                val tv_delete = itemView.findViewById<AppCompatTextView>(R.id.tv_delete)
                // The listener is set again on every bind, so it captures this row's addressItem
                // and position.
                tv_delete.setOnClickListener {
                    val dialog = AlertDialog.Builder(this@ActivityAddress)
                    dialog.setTitle(R.string.app_name)
                    dialog.setMessage("Are you sure to delete this post?")
                    // Yes closes the dialog and deletes only when a connection is reported; No
                    // just closes it.
                    dialog.setPositiveButton("Yes") { dialog, which ->
                        dialog.dismiss()
                        if (Common.isInternetConnected(this@ActivityAddress)) {
                            // position_ is read from the holder when the user confirms, so it is
                            // the index from the last bind.
                            DeletePost(position_, addressItem.addressid).execute()
                        } else {
                            toast(Common.internetMsg)
                        }
                    }
                    dialog.setNegativeButton("No") { dialog, which ->
                        dialog.dismiss()
                    }
                    val alertDialog: AlertDialog = dialog.create()
                    alertDialog.show()
                }

                // A row tap opens ActivityAddAddress with this Address under the key "Address".
                itemView.setOnClickListener {
                    val context: Context = itemView.context
                    val intent = Intent(context, ActivityAddAddress::class.java)
                    intent.putExtra("Address",addressItem)
                    itemView.context.startActivity(intent)
                }
            }

            /**
             * Deletes one address on the server by its id. Its own position_ parameter shadows the
             * holder's field, so the index is fixed when the task is built.
             */
            inner class DeletePost(var position_: Int, var addressid: String) :
                AsyncTask<Void?, Void?, Void?>() {
                /**
                 * Stays empty unless a 200 reply is parsed, and then no row is removed.
                 */
                var getStatus: String = ""
                var jsonObject: JSONObject? = null
                override fun onPreExecute() {
                    // The dialog was made non-cancelable, so it blocks the screen until
                    // onPostExecute cancels it.
                    progressDialog!!.show()
                }

                override fun doInBackground(vararg p0: Void?): Void? {
                    var url: URL
                    val baseUrl = Common.baseUrlAsyncTask
                    // Same form body as the list request, plus the AddressId of the row being
                    // deleted.
                    val con_String = "Action=delete_profile_address&WSParam=" + Common.WsParam +
                            "&DeviceId=" + Common.device_id + "&AddressId=" + addressid
                    try {
                        url = URL(baseUrl)
                        val conn = url.openConnection() as HttpURLConnection
                        conn.requestMethod = "POST"
                        conn.doOutput = true
                        val wr = DataOutputStream(conn.outputStream)
                        wr.writeBytes(con_String)
                        wr.flush()
                        wr.close()
                        val resCode = conn.responseCode
                        if (resCode == HttpURLConnection.HTTP_OK) {
                            val `is` = conn.inputStream
                            val jsonString = Common.streamToString(`is`)
                            println("jsonString Country List==$jsonString")
                            jsonObject = JSONObject(jsonString)
                            getStatus = jsonObject!!.getString("status")
                        }
                    } catch (e: IOException) {
                        // Errors are only logged. onPostExecute still closes the dialog and leaves
                        // the row in place.
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(result: Void?) {
                    // The dialog is closed whatever the outcome.
                    progressDialog!!.cancel()
                    // Only a status of "true" removes the row. Any other outcome closes the dialog
                    // without a message.
                    if (getStatus != null && getStatus == "true") {
                        toast("Address deleted")
                        // listOfPosts is the same ArrayList as arr_mypost, because setAddresses
                        // keeps the reference without copying. This removal therefore also shrinks
                        // arr_mypost. The index is the one captured when the row was bound.
                        listOfPosts.removeAt(position_)
                        // Rebinding every row gives each holder an index that matches the
                        // shortened list, so a later delete targets the right element.
                        notifyDataSetChanged()
                    }
                }

            }
        }
    }
}
