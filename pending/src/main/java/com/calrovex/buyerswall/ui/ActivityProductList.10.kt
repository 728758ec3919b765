package com.calrovex.buyerswall.ui

import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.business.TouchImageView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.models.ProductInfoAllList

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private lateinit var arrBusiness: ArrayList<ProductInfoAllList>
    var filter: CustomAutoCompleteTextView? = null
    var dataAdapter: ArrayAdapter<String>? = null
    lateinit var arr_autocompletebusinessname: ArrayList<String>

    /**
     * This fetches tag suggestions matching SearchText and shows them in the filter dropdown. An
     * AsyncTask runs only once, so each search needs a new instance.
     */
    inner class AutocompleteGETMyBusiness(var SearchText: String) : AsyncTask<Void, Void, Void>() {
        var getStatus: String? = null
        lateinit var jsonObject: JSONObject
        lateinit var data: JSONObject
        lateinit var jsonArray: JSONArray


        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: Void): Void? {
            // This runs on the worker thread and drops earlier suggestions before the request, so
            // a failed search leaves the list empty.
            arr_autocompletebusinessname.clear()
            val urlString = Common.baseUrlAsyncTask
            // This is a form-encoded body of key=value pairs joined by "&", with values inserted
            // exactly as given.
            val urlParameters = "Action=gettagsearchcombined&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&SearchText=" + this.SearchText


            println("professionautocomplete urlParameters -->$urlParameters")
            try {
                val url = URL(urlString)
                val httpURLConnection = url.openConnection() as HttpURLConnection
                httpURLConnection.requestMethod = "POST"

                httpURLConnection.doOutput = true

                val wr = DataOutputStream(httpURLConnection.outputStream)

                wr.writeBytes(urlParameters)
                wr.flush()
                // The body must be complete and closed before responseCode is read, because
                // reading responseCode sends the request.
                wr.close()

                val responseCode = httpURLConnection.responseCode

                // On any code other than 200, getStatus stays null and onPostExecute does nothing.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = BufferedReader(
                        InputStreamReader(
                            httpURLConnection.inputStream
                        )
                    )
                    var inputLine: String?
                    val response = StringBuilder()

                    // readLine drops line breaks, so the lines are joined with no separator, which
                    // is harmless for JSON.
                    do {
                        inputLine = `in`.readLine()
                        if (inputLine != null) {
                            response.append(inputLine)
                        } else {
                            break
                        }
                    } while (true)

                    println("getcitylistforstate Response ==>$response")


                    jsonObject = JSONObject(response.toString())
                    // A missing "status" throws JSONException, which is caught here, so getStatus
                    // stays null.
                    this.getStatus = jsonObject.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(std: Void?) {
            // Only the exact string "true" counts as success. jsonObject is always set whenever
            // getStatus is non-null, so the lateinit read below cannot fail.
            if (this.getStatus != null && this.getStatus == "true") {
                try {
                    if (this.getStatus == "true") {
                        // The expected shape is
                        // {"status":"true","data":{"dtData":[{"TagName":...}, ...]}}.
                        data = jsonObject.getJSONObject("data")

                        jsonArray = data.getJSONArray("dtData")



                        for (k in 0 until jsonArray.length()) {
                            try {
                                // A bad element, or one with no TagName, is skipped and the
                                // remaining elements are still read.
                                val `object` = JSONObject(jsonArray.get(k).toString())
                                val businessName = `object`.getString("TagName")

                                // Duplicate names are added once, keeping the order they first
                                // appear in.
                                if (!arr_autocompletebusinessname.contains(businessName)) {
                                    arr_autocompletebusinessname.add(businessName)
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }


                        // When no names come back, the adapter on filter is not replaced.
                        if (arr_autocompletebusinessname.size > 0) {

                            dataAdapter = ArrayAdapter(
                                this@ActivityProductList,
                                android.R.layout.simple_spinner_dropdown_item,
                                arr_autocompletebusinessname
                            )


                            //Setting the adapter data into the AutoCompleteTextView
                            filter!!.setAdapter(dataAdapter)
                            // filter must be assigned before any result arrives, because a null
                            // filter here throws.
                            dataAdapter!!.notifyDataSetChanged()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * This posts a shortlist request for businessid, and the reply's "status" is read into
     * getStatus.
     */
    inner class AddToShortlist(var businessid: String) : AsyncTask<Void, Void, Void>() {
        var getStatus: String? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null


        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlString = Common.baseUrlAsyncTask
            val urlParameters = "Action=shortlistbusiness&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessId=" + this.businessid


            println("Get city  URL-->$urlParameters")
            try {
                val url = URL(urlString)
                val httpURLConnection = url.openConnection() as HttpURLConnection
                httpURLConnection.requestMethod = "POST"

                httpURLConnection.doOutput = true

                val wr = DataOutputStream(httpURLConnection.outputStream)

                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = httpURLConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = BufferedReader(
                        InputStreamReader(
                            httpURLConnection.inputStream
                        )
                    )
                    var inputLine: String?
                    val response = StringBuilder()

                    do {
                        inputLine = `in`.readLine()
                        if (inputLine != null) {
                            response.append(inputLine)
                        } else {
                            break
                        }
                    } while (true)

                    println("Get city autocomplete==>$response")


                    jsonObject = JSONObject(response.toString())
                    this.getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(std: Void?) {
            if (this.getStatus != null) {
                if (this.getStatus == "true") {

                }else{

                }
            }
        }
    }

    /**
     * This posts a remove-from-shortlist request for businessid, and the reply's "status" is read
     * into getStatus.
     */
    inner class RemoveFromShortlist(var businessid: String) : AsyncTask<Void, Void, Void>() {
        var getStatus: String? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null


        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlString = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=removefromshortlistbusiness&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessId=" + this.businessid
            println("Get city  URL-->$urlParameters")
            try {
                val url = URL(urlString)
                val httpURLConnection = url.openConnection() as HttpURLConnection
                httpURLConnection.requestMethod = "POST"

                httpURLConnection.doOutput = true

                val wr = DataOutputStream(httpURLConnection.outputStream)

                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = httpURLConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = BufferedReader(
                        InputStreamReader(
                            httpURLConnection.inputStream
                        )
                    )
                    var inputLine: String?
                    val response = StringBuilder()

                    do {
                        inputLine = `in`.readLine()
                        if (inputLine != null) {
                            response.append(inputLine)
                        } else {
                            break
                        }
                    } while (true)

                    println("Get city autocomplete==>$response")


                    jsonObject = JSONObject(response.toString())
                    this.getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(std: Void?) {
            if (this.getStatus != null) {
                if (this.getStatus == "true") {

                }else{

                }
            }
        }
    }

    /**
     * There is one page per image URL in resources, and each page shows the full-size image and
     * its position.
     */
    inner class CustomPagerAdapter_(context: Context, resources: ArrayList<String>) : PagerAdapter() {

        var mContext: Context

        var mLayoutInflater: LayoutInflater

        var mResources: ArrayList<String> = ArrayList()

        private val options: RequestOptions

        init {
            mContext = context
            mLayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The caller's list is kept by reference, so getCount follows later changes to it, and
            // the pager must be notified when it changes.
            mResources = resources

            options = RequestOptions()
            options.isMemoryCacheable
            options.placeholder(android.R.color.transparent)
        }

        override fun getCount(): Int {
            return mResources.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages are keyed by the view that instantiateItem returns, so the root of pager_item
            // must be a LinearLayout or this cast throws.
            return view === `object` as LinearLayout
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // With attachToRoot false, inflate returns the page view itself, which is added to the
            // container below and returned as the page key.
            val itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false)
            val imageView = itemView.findViewById<View>(R.id.imageView) as TouchImageView
            val tvcount = itemView.findViewById<View>(R.id.tvcount) as TextView

            // Position is zero-based, so the first of 5 images shows "1/5".
            tvcount.text = "" + (position + 1) + "/" + mResources.size

            println("image= " + mResources[position])

            if (imageView != null) {
                try {

                    // Load the full-size image instead of the thumbnail
                    var str = mResources[position]
                    val pref = "Thumb"
                    val newstr = "Org"
                    // The regex "Thumb" has no special characters, so every literal occurrence is
                    // replaced, e.g. ".../Thumb/p1_Thumb.jpg" becomes ".../Org/p1_Org.jpg".
                    str = str.replace(pref.toRegex(), newstr)

                    println("After replace url= $str")

                    // Loads are tied to the activity's lifecycle, so Glide cancels pending
                    // requests when the activity is destroyed.
                    Glide.with(this@ActivityProductList)
                        .setDefaultRequestOptions(options)
                        .load(str)
                        .into(imageView)

                    imageView.visibility = View.VISIBLE

                } catch (e: Exception) {
                    println("Picasso error $e")
                }

            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_launcher_background))

            }
            container.addView(itemView)

            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // This uses the same key as isViewFromObject, the LinearLayout root that was added to
            // the container.
            container.removeView(`object` as LinearLayout)
        }
    }

    /**
     * Each instance builds its own Glide options, with a transparent placeholder.
     */
    inner class MyListAdapter(var arrBusiness: ArrayList<ProductInfoAllList>, var context: Context) : RecyclerView.Adapter<MyListAdapter.ViewHolder>() {
        var options: RequestOptions

        init {
            options = RequestOptions()
            options.isMemoryCacheable
            options.placeholder(android.R.color.transparent)
        }
    }

}
