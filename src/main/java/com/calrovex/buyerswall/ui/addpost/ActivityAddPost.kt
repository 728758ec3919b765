/*
 * Runs a four-page wizard for creating or editing a post, then sends the post to a server as a
 * multipart POST. onCreate prefills the shared form fields, either from a MyPost passed in the
 * intent (edit mode) or from defaults held in Common (new post), and then builds the ViewPager.
 * The pager adapter keeps a reference to each page fragment as it is instantiated. When Save is
 * tapped, getValues copies the fragments' inputs back into the fields, validates them and starts
 * Upload_business_logobase64. That task posts the fields and any image data, then either closes
 * the screen (edit) or offers to continue to ActivityAddPostImages (new post).
 */
package com.calrovex.buyerswall.ui.addpost

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost
import com.calrovex.buyerswall.util.AndroidBug5497Workaround
import com.calrovex.buyerswall.util.toast
import com.waspar.falert.Falert
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import org.apache.http.HttpEntity
import org.apache.http.HttpResponse
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.ByteArrayBody
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.protocol.BasicHttpContext
import org.apache.http.protocol.HttpContext
import org.json.JSONException
import org.json.JSONObject

/**
 * The form values live in mutable fields of the activity. onCreate prefills them, getValues
 * overwrites them from the fragments, and the upload task reads them on its background thread, so
 * nothing should change them while an upload is running.
 */
class ActivityAddPost : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    /**
     * Nullable but dereferenced with !! everywhere. It is assigned in onCreate before
     * setupViewPager or any click handler can use it.
     */
    var viewpager: ViewPager? = null
    lateinit var tv_addpost: TextView
    lateinit var tv_prev: TextView
    lateinit var tv_next: TextView
    lateinit var tv_save:TextView
    /**
     * Shows "current/total", for example "2/4" on the second page. It is rewritten on every page
     * change.
     */
    var tv_pageindicator: TextView? = null
    var arr_tabs:ArrayList<String> = ArrayList()
    lateinit var progressDialog: ProgressDialog
    private var fragmentAddPost_org2: FragmentAddPost_org2? = null
    private var m1stFragment: FragmentAddPost1? = null
    private var m3rdFragment: FragmentAddPost3? = null
    private var m4thFragment: FragmentAddPost4? = null
    /**
     * Zero-based index of the page on screen, kept in sync by onPageSelected. The Prev and Next
     * buttons step from it by one.
     */
    var current_position = 0
    /**
     * This one value sets the adapter's page count, the indicator's denominator and the offscreen
     * page limit, so all three stay consistent. getItem and instantiateItem only handle positions
     * 0 to 3.
     */
    var no_of_frag = 4
    /**
     * Sent unchanged as the AddressId part. Nothing in this class reassigns it.
     */
    var Selected_AddressId = "5068404504968104702"
    var Selected_looking_for: String = ""
    var Selected_details: String = ""
    /**
     * "0" means no currency. The validation in getValues also falls back to "0" when no asking
     * price is given.
     */
    var Selected_currencyid: String = "0"
    var Selected_asking_price: String = ""
    var Selected_producturl: String = ""
    /**
     * Each array is sent as an ImageData part only when it is non-empty. An empty array adds
     * nothing to the request.
     */
    var bytearr1 = ByteArray(0)
    var bytearr2 = ByteArray(0)
    var bytearr3 = ByteArray(0)
    var bytearr4 = ByteArray(0)
    var bytearr5 = ByteArray(0)
    var SelectedCountryId: String = "0"
    var SelectedCountryName: String = ""
    var SelectedStateId: String = "0"
    var SelectedStateName: String = ""
    var SelectedDistrictId: String = "0"
    var SelectedDistrictName: String = ""
    var SelectedCitysId: String = "0"
    var SelectedCitysName: String = ""
    var SelectedAreaId: String = "0"
    var SelectedAreaName: String = ""
    var SelectedPinZip: String = ""
    var SelectedAddressLine1: String = ""
    var SelectedAddressLine2: String = ""
    var isEdit: Boolean = false
    lateinit var myPost: MyPost
    /**
     * Full image addresses built in edit mode as Common.post_image + folder + "/" + postId + "/" +
     * file name.
     */
    var edit_img1: String = ""
    var edit_img2: String = ""
    var edit_img3: String = ""
    var edit_img4: String = ""
    var edit_img5: String = ""
    /**
     * Image ids taken from the part of each file name before its first underscore. Each non-empty
     * id is sent as ImgIdN, together with ThumbImageNameN.
     */
    var imgid1: String = ""
    var imgid2: String = ""
    var imgid3: String = ""
    var imgid4: String = ""
    var imgid5: String = ""
    var thumbimagename1: String = ""
    var thumbimagename2: String = ""
    var thumbimagename3: String = ""
    var thumbimagename4: String = ""
    var thumbimagename5: String = ""
    /**
     * "0" while creating a new post. After a successful save it is replaced with the PostId the
     * server returns, which showSuccessDialog then forwards.
     */
    var PostId: String = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addpost)
        AndroidBug5497Workaround.assistActivity(this)
        toolbar = findViewById(R.id.toolbar)
        tv_addpost = findViewById(R.id.tv_addpost)
        tv_prev = findViewById(R.id.tv_prev)
        tv_next = findViewById(R.id.tv_next)
        tv_save = findViewById(R.id.tv_save)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.elevation = 0f


        // Login-time country used as a starting value. Both branches below overwrite
        // SelectedCountryId, so only the country name survives from here.
        SelectedCountryId=Common.CountryIdAtLogin
        SelectedCountryName=Common.CountryNameAtLogin

        // extras present: editing an existing post
        val extras = intent.extras
        // Any extras at all switch the screen into edit mode. Any caller that passes extras must
        // therefore include a serialized MyPost under "mypost", or the cast below fails.
        if (extras != null) {
            isEdit = true
            myPost = intent.getSerializableExtra("mypost") as MyPost
            PostId = myPost.postId
            Selected_looking_for = myPost.lookingForName
            Selected_details = myPost.lookingForDetails
            Selected_currencyid = myPost.askingPriceCurrency
            Selected_asking_price = myPost.askingPriceAmount
            Selected_producturl = myPost.referenceURL


            // set image path for edit image
            val postImages: String = myPost.getProfilePostImages()
            // convert string to string array
            val items = postImages.split(",").toTypedArray()
            // Slashes are stripped from the folder name, and the cleaned name is written back into
            // myPost, so the URLs below get exactly one "/" between folder and post id.
            var masterdirectoryname = myPost.getImageFolderName()

            if (masterdirectoryname.contains("/")) {
                masterdirectoryname =
                    masterdirectoryname.replace("/", "")
                myPost.setImageFolderName(masterdirectoryname)
            }
            // With zero or one list entries, only the post's thumbnail name is used, and only if
            // it is non-empty. The name must contain an underscore, because the id is cut at
            // indexOf("_").
            if (items.size == 0) {
                if (myPost.getThumbImageName() != "") {
                    edit_img1 =
                        Common.post_image + masterdirectoryname + "/" + myPost.getPostId() + "/" + myPost.getThumbImageName()
                    val imgid =
                        myPost.getThumbImageName().substring(0, myPost.getThumbImageName().indexOf("_"))
                    thumbimagename1 = myPost.getThumbImageName()
                    imgid1 = imgid
                }
            } else if (items.size == 1) {
                if (myPost.getThumbImageName() != "") {
                    edit_img1 =
                        Common.post_image + masterdirectoryname + "/" + myPost.getPostId() + "/" + myPost.getThumbImageName()
                    val imgid =
                        myPost.getThumbImageName().substring(0, myPost.getThumbImageName().indexOf("_"))
                    thumbimagename1 = myPost.getThumbImageName()
                    imgid1 = imgid
                }
            } else {
                // Maps list entries 1 to 5 onto the five image slots. Any entry beyond the fifth
                // matches no branch and is ignored.
                for (i in 0 until items.size) {
                    val str = items[i].toString()
                    val imgpath = str.substring(str.lastIndexOf(":") + 1)
                    when (i + 1) {
                        1 -> {
                            edit_img1 =
                                Common.post_image + masterdirectoryname + "/" + myPost.getPostId() + "/" + imgpath
                            val imgid = imgpath.substring(0, imgpath.indexOf("_"))
                            imgid1 = imgid
                            println("imgpath1=$imgpath")
                            println("imgid1=$imgid1")

                            thumbimagename1 = imgpath
                        }
                        2 -> {
                            edit_img2 =
                                Common.post_image + masterdirectoryname + "/" + myPost.getPostId() + "/" + imgpath
                            val imgid = imgpath.substring(0, imgpath.indexOf("_"))
                            imgid2 = imgid
                            println("imgpath2=$imgpath")
                            println("imgid2=$imgid2")

                            thumbimagename2 = imgpath
                        }
                        3 -> {
                            edit_img3 =
                                Common.post_image + masterdirectoryname + "/" + myPost.getPostId() + "/" + imgpath
                            val imgid = imgpath.substring(0, imgpath.indexOf("_"))
                            imgid3 = imgid
                            thumbimagename3 = imgpath
                        }
                        4 -> {
                            edit_img4 =
                                Common.post_image + masterdirectoryname + "/" + myPost.getPostId() + "/" + imgpath
                            val imgid = imgpath.substring(0, imgpath.indexOf("_"))
                            imgid4 = imgid
                            thumbimagename4 = imgpath
                        }
                        5 -> {
                            edit_img5 =
                                Common.post_image + masterdirectoryname + "/" + myPost.getPostId() + "/" + imgpath
                            val imgid = imgpath.substring(0, imgpath.indexOf("_"))
                            imgid5 = imgid
                            thumbimagename5 = imgpath
                        }
                    }
                }
            }
            //get previous address
            SelectedCountryId = myPost.getCountryId()
            SelectedStateId = myPost.getStateId()
            SelectedStateName = myPost.getStateName()
            SelectedCitysId = myPost.getCityId()
            SelectedCitysName = myPost.getCityName()
            SelectedAreaId = myPost.getAreaId()
            SelectedAreaName = myPost.getAreaName()
            SelectedPinZip = myPost.getPincode()
            SelectedAddressLine1 = myPost.getAddressLine1()
            SelectedAddressLine2 = myPost.getAddressLine2()
            SelectedDistrictId = myPost.getDistrictId()
            SelectedDistrictName = myPost.getDistrictName()
        }
        else
        {
            // New post: the address starts from the defaults in Common. City id, area id and state
            // name keep their initial field values.
            SelectedCountryId=Common.addpost_countryid
            SelectedStateId=Common.addpost_stateid
            SelectedDistrictName =Common.addpost_districtname
            SelectedDistrictId=Common.addpost_districtid
            SelectedCitysName=Common.addpost_cityname
            SelectedAreaName=Common.addpost_areaname
            SelectedPinZip=Common.addpost_pincode
            SelectedAddressLine1=Common.addpost_addline1
            SelectedAddressLine2=Common.addpost_addline2
            Selected_currencyid = Common.CurrencyId

        }
        // Not cancelable, so the user cannot dismiss it while the upload is running. The task
        // closes it in every completion path.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        viewpager = findViewById(R.id.viewpager)
        tv_pageindicator = findViewById(R.id.tv_pageindicator)
        // Set by hand because onPageSelected does not fire for the initial page. It shows "1/4"
        // with four pages.
        tv_pageindicator!!.text = "1/" + no_of_frag
        arr_tabs.add("1")
        arr_tabs.add("2")
        arr_tabs.add("3")
        // Must run after the pager view is found, because setupViewPager dereferences viewpager
        // with !!.
        setupViewPager()
        // Both buttons move by one page from current_position. ViewPager ignores requests outside
        // 0 to count-1, and the buttons are hidden at the ends anyway.
        tv_prev.setOnClickListener {
            viewpager!!.setCurrentItem(current_position - 1, true)
        }
        tv_next.setOnClickListener {
            viewpager!!.setCurrentItem(current_position + 1, true)
        }
        // Save only becomes visible on the last page (see onPageSelected). getValues needs all
        // four fragment references to be set by then.
        tv_save.setOnClickListener {
            getValues()
        }
        println("Add post Latitude= "+Common.latitude.toString()+" Longitude="+Common.longitude.toString())

    }

    /**
     * Installs the adapter and a page listener that keeps the toolbar, the navigation buttons and
     * the indicator in step with the current page.
     */
    private fun setupViewPager() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val customPagerAdapter = CustomPagerAdapter(fragmentManager)
        viewpager!!.adapter = customPagerAdapter
        viewpager!!.currentItem = 0
        // Keeps all four pages alive at once. getValues reads views from every fragment through
        // the references captured in instantiateItem, and a destroyed page would leave stale
        // views.
        viewpager!!.offscreenPageLimit = no_of_frag
        viewpager!!.setCurrentItem(0, true)
        viewpager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Hides the keyboard so it does not stay over the next page. It then records the new
            // position and rewrites the indicator.
            override fun onPageSelected(position: Int) {
                val inputMethodManager =  getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                inputMethodManager.hideSoftInputFromWindow(viewpager!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                current_position = position
                tv_pageindicator!!.text =
                    (position + 1).toString() + "/" + customPagerAdapter.count
                // First page: shows the add-post label and Next only. Last page: shows Prev and
                // Save. Any page in between: shows Prev and Next.
                if (current_position == 0) {
                    tv_addpost.visibility = View.VISIBLE
                    tv_prev.visibility = View.GONE
                    tv_next.visibility = View.VISIBLE
                    tv_save.visibility = View.GONE
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)

                } else {
                    // Past the first page the up button stays enabled, but its icon is
                    // transparent. Tapping that spot still reaches onOptionsItemSelected and
                    // closes the screen.
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    supportActionBar!!.setHomeAsUpIndicator(android.R.color.transparent)

                    if (current_position == customPagerAdapter.count - 1) {
                        tv_addpost.visibility = View.GONE
                        tv_prev.visibility = View.VISIBLE
                        tv_next.visibility = View.GONE
                        tv_save.visibility = View.VISIBLE
                    } else {
                        tv_addpost.visibility = View.GONE
                        tv_prev.visibility = View.VISIBLE
                        tv_next.visibility = View.VISIBLE
                        tv_save.visibility = View.GONE
                    }
                }
                // Refreshes the pin field from SelectedPinZip on every page change. This only
                // happens once the fourth fragment and its field exist.
                if (m4thFragment != null) {
                    if (m4thFragment!!.ed_pinzip != null) {
                        m4thFragment!!.ed_pinzip.setText(SelectedPinZip)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for a position exists yet.
     * Fragments that the FragmentManager restores bypass getItem, so their references must be
     * captured in instantiateItem.
     */
    inner class CustomPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        /**
         * Creates a new page fragment by position. The else branch is only reachable for positions
         * outside 0 to 3, which getCount never yields.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0-> {
                    return FragmentAddPost1()
                }
                1->{
                    return FragmentAddPost_org2()
                }
                2-> {
                    return FragmentAddPost3()
                }
                3-> {
                    return FragmentAddPost4()
                }

                else -> {
                    return FragmentAddPost1()
                }
            }
        }

        override fun getCount(): Int {
            return no_of_frag
        }

        /**
         * Runs for fresh and restored fragments alike. It stores each one in its typed field so
         * getValues and the page listener can reach its views.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment: Fragment = super.instantiateItem(container, position) as Fragment
            when (position) {
                0-> {
                    m1stFragment = fragment as FragmentAddPost1
                }
                1->{
                    fragmentAddPost_org2 = fragment as FragmentAddPost_org2
                }
                2-> {
                    m3rdFragment = fragment as FragmentAddPost3
                }
                3-> {
                    m4thFragment=fragment as FragmentAddPost4
                }

            }
            return fragment
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toolbar's home button closes the screen without saving anything.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Copies every input from the four fragments into the shared fields, then normalises and
     * validates them. It either shows one dialog listing all missing items or starts the upload
     * when the device is online. It dereferences all four fragment references with !!, so it must
     * only run after each page has been instantiated.
     */
    fun getValues() {

        val inputMethodManager =  getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        inputMethodManager.hideSoftInputFromWindow(viewpager!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        // Values typed into the fragments replace anything that onCreate prefilled. State,
        // district, city and area ids are not read here; they keep the values the fields already
        // hold.
        Selected_looking_for = m1stFragment!!.ed_lookingfor.text.toString()
        Selected_details = m1stFragment!!.ed_details.text.toString()
        val sp_currency = fragmentAddPost_org2!!.sp_currency.selectedItemPosition
        println("sp_currency= " + fragmentAddPost_org2!!.sp_currency.getSelectedItemPosition().toString() + "  " + fragmentAddPost_org2!!.sp_currency.getSelectedItem() + "  arr_currency_id size=" + fragmentAddPost_org2!!.arr_currency_id.size)
        // -1 is the spinner's value when nothing is selected. Currency then becomes "", which the
        // price check below reports as missing.
        if (sp_currency == -1) {
            Selected_currencyid = ""
        } else {
            Selected_currencyid = fragmentAddPost_org2!!.arr_currency_id.get(sp_currency)
        }
        Selected_asking_price = fragmentAddPost_org2!!.ed_askingprice.text.toString()
        Selected_producturl = fragmentAddPost_org2!!.ed_producturl.text.toString()

        SelectedPinZip = m4thFragment!!.ed_pinzip.text.toString()
        SelectedCitysName = m3rdFragment!!.ed_city.text.toString()
        SelectedAreaName = m3rdFragment!!.ed_area.text.toString()
        SelectedAddressLine1 = m4thFragment!!.ed_addline1.text.toString()
        SelectedAddressLine2 = m4thFragment!!.ed_addline2.text.toString()
        // Hidden area or district sections mean those levels do not apply, so their ids and names
        // are reset rather than sent stale.
        if (m3rdFragment!!.ll_area.visibility== View.GONE) {
            SelectedAreaName = ""
            SelectedAreaId = "0"
        }
        if (m3rdFragment!!.ll_district.visibility== View.GONE) {
            SelectedDistrictId = "0"
            SelectedDistrictName =""
        }
        // A placeholder of "select" in any letter case counts as no choice. It is turned into "0"
        // before the checks, so the state check below reports it.
        if (SelectedStateId.equals("select",true)) {
            SelectedStateId = "0"
        }
        if (SelectedDistrictId.equals("select",true)) {
            SelectedDistrictId = "0"
        }
        // Builds a one-line log of the fields being sent. The string is only printed, never sent.
        val Action = "Action=add_profile_post,"
        val PID = " PostId= $PostId"
        val Title = " Title=$Selected_looking_for"
        val Details = " Details=$Selected_details"
        val ProductURL = " ProductURL=$Selected_producturl"
        val Currency = " Currency=$Selected_currencyid"
        val Price = " Price=$Selected_asking_price"
        val countryid = " CountryId=$SelectedCountryId"
        val StateId = " StateId=$SelectedStateId"
        val statename = " StateName=$SelectedStateName"
        val DistrictId = " Districtid=$SelectedDistrictId"
        val DistrictName = " DistrictName=$SelectedDistrictName"
        val cityid = " CityId=$SelectedCitysId"
        val cityname = " CityName=$SelectedCitysName"
        val areaid = " AreaId=$SelectedAreaId"
        val areaname = " AreaName= $SelectedAreaName"
        val Pincode = " Pincode=$SelectedPinZip"
        val Addline1 = " AddressLine1=$SelectedAddressLine1"
        val Addline2 = " AddressLine2=$SelectedAddressLine2"
        println(
            Action + PID + Title + Details + ProductURL + Currency + Price + countryid + StateId + statename + DistrictId + DistrictName + cityid + cityname + areaid + areaname + Pincode + Addline1 + Addline2
        )
        // Set when either of the first page's texts is empty. Dismissing the error dialog then
        // jumps back to page 0.
        var blnScfrg = false
        var msg = ""
        if (Selected_looking_for == "" || Selected_details == "") {
            blnScfrg = true
        }
        if (Selected_looking_for == "") msg =
            msg + "what are you looking for,"
        // A price without a currency is reported and currency is set to "0". With no price, both
        // price and currency become "0", so an empty price is never sent.
        if (Selected_asking_price != "") {
            if (Selected_currencyid == "") {
                Selected_currencyid = "0"
                msg = "$msg currency,"
            }
        } else {
            Selected_asking_price = "0"
            Selected_currencyid = "0"
        }
        if (SelectedCountryId == "0") {
            msg = "$msg country,"
        }
        if (SelectedStateId == "0") {
            msg = "$msg state,"
        }
        // District is required only when the country is Common.CountryIdIndia.
        if (SelectedCountryId.equals(Common.CountryIdIndia)&& SelectedDistrictId == "0") {
            msg = "$msg district,"
        }
        // Runs after the district check, so "Other" counts as a chosen district and is then sent
        // as "99".
        if (SelectedDistrictId == "Other") {
            SelectedDistrictId = "99"
        }
        if (SelectedCitysName == "") {
            msg = "$msg city name,"
        }
        if (SelectedPinZip == "") {
            msg = "$msg postal code (pin/zip),"
        }
        // Trims the list into a sentence. For example, " what are you looking for, country," loses
        // its trailing comma, then its leading space, and gains a full stop, giving "Please enter
        // what are you looking for, country.".
        if (msg != "") {
            msg = msg.replace(", $".toRegex(), "")
            if (msg.endsWith(",")) {
                msg = msg.substring(0, msg.length - 1)
            }
            msg = msg.trim { it <= ' ' }
            msg = "$msg."

            val adb = AlertDialog.Builder(this)
            adb.setTitle(R.string.app_name)
            adb.setMessage("Please enter $msg")
            // The dialog only reports the problem. The user fixes it and taps Save again, which
            // reruns the whole collection.
            adb.setPositiveButton("Ok") { dialog, which ->
                dialog.dismiss()
                if (blnScfrg) {
                    viewpager!!.setCurrentItem(0)
                }
            }
            adb.create().show()
        }
        else {
            // With no connection only a toast is shown and nothing is sent.
            if (Common.isInternetConnected(this)) {
                Upload_business_logobase64().execute()
            } else {
                this.toast(Common.internetMsg)
            }
        }
    }

    /**
     * Shows the progress dialog, posts the form on a background thread, parses the JSON reply and
     * finishes on the main thread.
     */
    inner class Upload_business_logobase64 : AsyncTask<Void?, Void?, Void?>() {
        /**
         * Stays "" unless a reply parses and contains "status". Every failure path therefore
         * reaches onPostExecute's error toast.
         */
        var getStatus: String = ""
        var jsonObject: JSONObject? = null
        /**
         * Shows the progress dialog only if it is not already visible, so a second call does not
         * open another one.
         */
        override fun onPreExecute() {
            println("Upload_business_logobase64 call")

            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }

        /**
         * Builds a multipart body from the shared fields and executes the POST. It reads the whole
         * reply into one string and keeps the parsed JSON and its "status" for onPostExecute.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val httpclient: HttpClient = DefaultHttpClient()
                val localContext: HttpContext = BasicHttpContext()

                val httppost = HttpPost(Common.baseUrlAsyncTask)
                // BROWSER_COMPATIBLE mode writes parts the way HTML form uploads do. Every field
                // below becomes a named part.
                val multipartEntity = MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)

                println("New Business Registeration")
                val respFName = "add_profile_post"
                val actionname =
                    StringBody(respFName)
                val WSParam = StringBody(Common.WsParam)
                val PostId1 =
                    StringBody(PostId)
                val DeviceId =
                    StringBody(Common.device_id)
                val title =
                    StringBody(Selected_looking_for, Charset.forName("UTF-8"))
                val details =
                    StringBody(Selected_details, Charset.forName("UTF-8"))
                val producturl =
                    StringBody(Selected_producturl, Charset.forName("UTF-8"))
                val currency =
                    StringBody(Selected_currencyid, Charset.forName("UTF-8"))
                val price =
                    StringBody(Selected_asking_price, Charset.forName("UTF-8"))
                val pcCountryid =
                    StringBody(SelectedCountryId, Charset.forName("UTF-8"))
                val pcStateid =
                    StringBody(SelectedStateId, Charset.forName("UTF-8"))
                val pcStateName =
                    StringBody(SelectedStateName, Charset.forName("UTF-8"))
                val pcdistname =
                    StringBody(SelectedDistrictName, Charset.forName("UTF-8"))
                val pcdistid =
                    StringBody(SelectedDistrictId, Charset.forName("UTF-8"))
                val pcCityId =
                    StringBody(SelectedCitysId,  Charset.forName("UTF-8"))
                val pcCityName =
                    StringBody(SelectedCitysName, Charset.forName("UTF-8"))
                val pcAreaId =
                    StringBody(SelectedAreaId, Charset.forName("UTF-8"))
                val pcAreaName =
                    StringBody(SelectedAreaName, Charset.forName("UTF-8"))
                val pcPin =
                    StringBody(SelectedPinZip, Charset.forName("UTF-8"))
                // Both parts are always "0" here.
                val img_default_id =
                    StringBody("0", Charset.forName("UTF-8"))
                val PhotoCount =
                    StringBody("0", Charset.forName("UTF-8"))

                val Latitude =
                    StringBody(Common.latitude.toString(), Charset.forName("UTF-8"))
                val Longitude =
                    StringBody(Common.longitude.toString(), Charset.forName("UTF-8"))



                val pcAddLine1 =
                    StringBody(SelectedAddressLine1.toString(), Charset.forName("UTF-8"))
                val pcAddLine2 =
                    StringBody(SelectedAddressLine2.toString(), Charset.forName("UTF-8"))

                val pcAddressId =
                    StringBody(Selected_AddressId.toString(), Charset.forName("UTF-8"))

                // Log-only copy of the values being sent. It plays no part in the request.
                val Action = "Action=add_profile_post,"
                val PID = " PostId= $PostId"
                val Title = " Title=$Selected_looking_for"
                val Details = " Details=$Selected_details"
                val ProductURL = " ProductURL=$Selected_producturl"
                val Currency = " Currency=$Selected_currencyid"
                val Price = " Price=$Selected_asking_price"
                val ctryid = " CountryId=$SelectedCountryId"
                val StateId = " StateId=$SelectedStateId"
                val statename = " StateName=$SelectedStateName"
                val cityid = " CityId=$SelectedCitysId"
                val cityname = " CityName=$SelectedCitysName"
                val areaid = " AreaId=$SelectedAreaId"
                val areaname = " AreaName= $SelectedAreaName"
                val District = "Districtid=$SelectedDistrictId"
                val distname = " DistrictName=$SelectedDistrictName"
                val Pincode = " Pincode=$SelectedPinZip"
                val AddressId = " AddressId=$Selected_AddressId"

                println(
                    (Action + PID + Title + Details + ProductURL + Currency + Price + ctryid + StateId + statename + cityid + cityname + areaid + areaname + Pincode + " Latitude= ${Common.latitude} Longitude=${Common.longitude}" + District + distname + AddressId)
                )

                // The action name and WSParam come first, followed by the post fields. Part names
                // are fixed strings that the server reads by name.
                multipartEntity.addPart("Action",actionname )
                multipartEntity.addPart("WSParam", WSParam)
                multipartEntity.addPart("DeviceId", DeviceId)

                multipartEntity.addPart( "PostId",PostId1 )
                multipartEntity.addPart("Title", title)
                multipartEntity.addPart("Details", details)
                multipartEntity.addPart("ProductURL", producturl)
                multipartEntity.addPart("Currency", currency)
                multipartEntity.addPart("Price", price)
                multipartEntity.addPart("CountryId", pcCountryid)
                multipartEntity.addPart("StateId", pcStateid)
                multipartEntity.addPart("StateName", pcStateName)
                multipartEntity.addPart("DistrictId", pcdistid)
                multipartEntity.addPart("DistrictName", pcdistname)
                multipartEntity.addPart("CityId", pcCityId)
                multipartEntity.addPart("CityName", pcCityName)
                multipartEntity.addPart("AreaId", pcAreaId)
                multipartEntity.addPart("AreaName", pcAreaName)
                multipartEntity.addPart("Pincode", pcPin)
                multipartEntity.addPart("DefaultImageId", img_default_id)
                multipartEntity.addPart("PhotoCount", PhotoCount)

                multipartEntity.addPart("Latitude", Latitude)
                multipartEntity.addPart("Longitude", Longitude)

                multipartEntity.addPart("AddressLine1", pcAddLine1)
                multipartEntity.addPart("AddressLine2", pcAddLine2)
                multipartEntity.addPart("AddressId", pcAddressId)


                // All new images share the part name "ImageData" and differ only by file name.
                // Only slots whose byte array is non-empty are added, so zero to five image parts
                // are sent.
                if (bytearr1.size > 0) {
                    multipartEntity.addPart(
                        "ImageData",
                        ByteArrayBody(bytearr1, "image/jpeg", "ThumbImageName1.jpeg")
                    )
                }
                if (bytearr2.size > 0) {
                    multipartEntity.addPart(
                        "ImageData",
                        ByteArrayBody(bytearr2, "image/jpeg", "ThumbImageName2.jpeg")
                    )
                }
                if (bytearr3.size > 0) {
                    multipartEntity.addPart(
                        "ImageData",
                        ByteArrayBody(bytearr3, "image/jpeg", "ThumbImageName3.jpeg")
                    )
                }
                if (bytearr4.size > 0) {
                    multipartEntity.addPart(
                        "ImageData",
                        ByteArrayBody(bytearr4, "image/jpeg", "ThumbImageName4.jpeg")
                    )
                }
                if (bytearr5.size > 0) {
                    multipartEntity.addPart(
                        "ImageData",
                        ByteArrayBody(bytearr5, "image/jpeg", "ThumbImageName5.jpeg")
                    )
                }
                println("!!!ImgId1=$imgid1  thumbimagename1=$thumbimagename1")
                println("!!!ImgId2=$imgid2  thumbimagename1=$thumbimagename2")
                println("!!!ImgId3=$imgid3  thumbimagename1=$thumbimagename3")
                println("!!!ImgId4=$imgid4  thumbimagename1=$thumbimagename4")
                println("!!!ImgId5=$imgid5  thumbimagename1=$thumbimagename5")

                // Existing images are sent as numbered ImgIdN/ThumbImageNameN pairs, and only for
                // slots that edit mode filled in. A new post sends none.
                if (imgid1 != "") {
                    multipartEntity.addPart("ImgId1", StringBody(imgid1))
                    multipartEntity.addPart("ThumbImageName1", StringBody(thumbimagename1))
                }
                if (imgid2 != "") {
                    multipartEntity.addPart("ImgId2", StringBody(imgid2))
                    multipartEntity.addPart("ThumbImageName2", StringBody(thumbimagename2))
                }
                if (imgid3 != "") {
                    multipartEntity.addPart("ImgId3", StringBody(imgid3))
                    multipartEntity.addPart("ThumbImageName3", StringBody(thumbimagename3))
                }
                if (imgid4 != "") {
                    multipartEntity.addPart("ImgId4", StringBody(imgid4))
                    multipartEntity.addPart("ThumbImageName4", StringBody(thumbimagename4))
                }
                if (imgid5 != "") {
                    multipartEntity.addPart("ImgId5", StringBody(imgid5))
                    multipartEntity.addPart("ThumbImageName5", StringBody(thumbimagename5))
                }

                httppost.entity = multipartEntity

                // Blocks this background thread until the server answers. Network failures surface
                // as ClientProtocolException or IOException below.
                val resp: HttpResponse = httpclient.execute(httppost, localContext)
                // Get response's entity.
                val entity: HttpEntity = resp.entity

                // Get entity's content and convert it to string.
                val inputStream: InputStream = entity.content
                // readLine drops line breaks, so a multi-line reply is joined into one string.
                // JSON parsing does not depend on those line breaks.
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val stringBuilder = StringBuilder()
                var bufferedStrChunk: String? = null
                try {
                    while (bufferedReader.readLine()
                            .also { bufferedStrChunk = it } != null
                    ) stringBuilder.append(bufferedStrChunk)
                } finally {
                    // Runs whether reading succeeds or throws. It closes the stream and shuts down
                    // this request's connection manager, so each upload uses a fresh client.
                    bufferedReader.close()
                    httpclient.connectionManager.shutdown()
                }
                val response = stringBuilder.toString()

                println("upload_business_logo Response-->$response")
                // Throws JSONException if the reply is not a JSON object or has no "status". The
                // catch below turns that into an unchanged getStatus.
                jsonObject = JSONObject(response)
                val status =
                    jsonObject!!.getString("status")
                getStatus = status
                println("getStatus-->$getStatus")
            } catch (ce: ClientProtocolException) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                ce.printStackTrace()
                return null
            } catch (e: IOException) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                e.printStackTrace()
                return null
            } catch (e: JSONException) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                e.printStackTrace()
                return null
            }
            return null
        }

        /**
         * Success means the status string is exactly "true". It sets Common.is_new_post_added,
         * then closes the screen when editing or offers to add images for a new post.
         */
        override fun onPostExecute(aVoid: Void?) {
            try {
                if (getStatus == "true") {
                    // Taken from the reply before the dialog is shown, so showSuccessDialog
                    // forwards the server's id and not "0". A missing key throws here and falls to
                    // the catch, which cancels the progress dialog.
                    PostId = jsonObject!!.getString("PostId")
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    Common.is_new_post_added = true
                    if (isEdit) {
                        finish()
                    } else {
                        showSuccessDialog()
                    }
                } else {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    this@ActivityAddPost.toast("Something went wrong")
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                progressDialog.cancel()
            }
        }

    }
    /**
     * Shows a success dialog that only closes through its own buttons. Both buttons finish this
     * activity; Yes first opens ActivityAddPostImages for the saved post.
     */
    fun showSuccessDialog() {
        val li = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogSucess = li.inflate(R.layout.dialog_sucess, null, false)
        // Auto-dismiss, tapping outside and the built-in buttons are all turned off, so bt_yes and
        // bt_later are the only ways out.
        val falert = Falert(this).customView(dialogSucess).setAutoDismiss(false)
            .setCancelableTouchOutside(false)
            .setHeaderIcon(getResources().getDrawable(R.drawable.succesfull))
            .setAlertRadius(40).setHeaderIconEnable(true).setButtonEnable(false)
        val bt_later = dialogSucess.findViewById<Button>(R.id.bt_later)
        val bt_yes = dialogSucess.findViewById<Button>(R.id.bt_yes)
        bt_yes.setOnClickListener {
            falert.dismissAlert()
            // Replaces this activity's intent, so the intent read on the next lines is the new one
            // carrying PostId and isEdit=false. The new screen starts before this one finishes.
            setIntent(Intent(this, ActivityAddPostImages::class.java))
            intent.putExtra("PostId", PostId)
            intent.putExtra("isEdit", false)
            startActivity(intent)
            finish()
        }
        // Closes the screen without adding images. The post itself is already saved by this point.
        bt_later.setOnClickListener {
            falert.dismissAlert()
            finish()
        }
        // Falert is shown through the support FragmentManager, so the dialog is tied to this
        // activity's lifecycle.
        falert.show(supportFragmentManager, "")
    }
}
