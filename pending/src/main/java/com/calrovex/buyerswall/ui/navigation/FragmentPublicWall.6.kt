package com.calrovex.buyerswall.ui.navigation

import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class FragmentPublicWall : Fragment() {
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Sent to the server as PageNo.
     */
    private var currentPage = 0

    /**
     * Fetches one page of public posts for the selected location and search text, then appends the
     * parsed rows to arr_mypost on the main thread.
     */
    inner class GetMyPost () : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var position = 0
        /**
         * This starts as "", so a failed or non-200 request leaves the status check false and no
         * rows are parsed.
         */
        var getStatus = ""
        override fun onPreExecute() {
            skeleton.showSkeleton()
        }

        override fun doInBackground(vararg arg0: Void?): Void? {

            // The search text is user input and is form-encoded so it cannot add or break parameters.
            val param =
                "Action=public_posts&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&searchText=" + URLEncoder.encode(searchtext, "UTF-8") + "&PageNo=" + currentPage + "&CountryId=" + selected_country_id +
                        "&StateItd=" + selected_state_id + "&DistrictId=" + selected_district_id + "&CityId=" + selected_city_id + "&AreaId=" + selected_area_id

            println("my_posts url param =$param")
            try {
                val url = URL(Common.baseUrlAsyncTask)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(param)
                wr.flush()
                wr.close()

                // On any other response code jsonObject stays null, and onPostExecute only resets
                // the loading indicators.
                if (conn.responseCode == 200) {
                    // Read data from response.
                    val br = conn.inputStream
                    val jsonString = Common.streamToString(br)
                    println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")


                }
            } catch (e: IOException) {
                pulltorefresh.isRefreshing = false
                e.printStackTrace()
            } catch (e: JSONException) {
                pulltorefresh.isRefreshing = false
                e.printStackTrace()
            }
            return null

        }

        override fun onPostExecute(arg0: Void?) {

            pulltorefresh.isRefreshing = false
            progressDialog.cancel()
            // The skeleton shown in onPreExecute is always swapped back here, whatever the result.
            skeleton.showOriginal()
            // Only a status of exactly "true" leads to parsing. Every other value just clears the
            // refresh, dialog and skeleton.
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        // getString throws when TotalCount is absent, which sends the whole page
                        // to the outer catch and leaves the list unchanged.
                        jsonObject!!.getString("TotalCount")
                        val jsonArray = jsonObject!!.getJSONObject("dtData").getJSONArray("dtLocation")
                        // The server sends one row beyond a page as a look-ahead. More than
                        // itemPerPage rows means another page exists. For example, with
                        // itemPerPage 10, 11 rows keep paging open and 10 or fewer mark the last
                        // page.
                        if (jsonArray.length() > Common.itemPerPage.toInt()) {
                            setLastPage_(false)
                        } else {
                            setLastPage_(true)
                        }
                        for (i in 0 until jsonArray.length()) {
                            try {
                                // Each row has its own try, so a row that lacks any of the keys
                                // read below is skipped while the other rows are still added.
                                val obj = JSONObject(jsonArray[i].toString())
                                val RowNum = obj.getString("RowNum")
                                val PostId = obj.getString("PostId")
                                val PostDate = obj.getString("PostDate")
                                val AddedByProfileId = obj.getString("AddedByProfileId")
                                val LookingForName = obj.getString("LookingForName")
                                val LookingForDetails = obj.getString("LookingForDetails")
                                val AskingPriceAmount = obj.getString("AskingPriceAmount")
                                val AskingPriceCurrency = obj.getString("AskingPriceCurrency")
                                val ReferenceURL = obj.getString("ReferenceURL")
                                val CountryId = obj.getString("CountryId")
                                val StateId = obj.getString("StateId")
                                val StateName = obj.getString("StateName")
                                val CityId = obj.getString("CityId")
                                val CityName = obj.getString("CityName")
                                val AreaId = obj.getString("AreaId")
                                val AreaName = obj.getString("AreaName")
                                val Pincode = obj.getString("Pincode")
                                val AddressLine1 = obj.getString("AddressLine1")
                                val AddressLine2 = obj.getString("AddressLine2")
                                val Latitude = obj.getString("Latitude")
                                val Longitude = obj.getString("Longitude")
                                val AreaLatitude = obj.getString("AreaLatitude")
                                val PostActiveStatus = obj.getString("PostActiveStatus")
                                val DefaultImageId = obj.getString("DefaultImageId")
                                val AreaLongitude = obj.getString("AreaLongitude")
                                val ThumbImageName = obj.getString("ThumbImageName")
                                val OriginalImageName = obj.getString("OriginalImageName")
                                val MobileMidImageName = obj.getString("MobileMidImageName")
                                val WebMidImageName = obj.getString("WebMidImageName")
                                val PhotoCount = obj.getString("PhotoCount")
                                val ResponderCount = obj.getString("ResponderCount")
                                val NewUnreadResponderCount = obj.getString("NewUnreadResponderCount")
                                val ConversationCount = obj.getString("ConversationCount")
                                val UnreadConversationCount = obj.getString("UnreadConversationCount")
                                val PostSerialNumber = obj.getString("PostSerialNumber")
                                val PostTokenSerialNumber = obj.getString("PostTokenSerialNumber")
                                val CreatedIP = obj.getString("CreatedIP")
                                val AddedOn = obj.getString("AddedOn")
                                val UpdateIP = obj.getString("UpdateIP")
                                val UpdatedBy = obj.getString("UpdatedBy")
                                val ProfilePostImages = obj.getString("ProfilePostImages")
                                val ImageFolderName = obj.getString("ImageFolderName")
                                val ProfilePostTags = obj.getString("ProfilePostTags")
                                // The value is not kept, but getString throws when the key is
                                // absent, so a row without BusinessList is dropped like any other
                                // incomplete row.
                                obj.getString("BusinessList")
                                val BusinessListMobile = obj.getString("BusinessListMobile")
                                val category_list = ""
                                val OptionsToButton = ""
                                val CurrencyNameSymbol = obj.getString("CurrencyNameSymbol")

                                // Only the first itemPerPage rows are added, so the look-ahead row
                                // is never shown. It is expected again at the top of the next
                                // page.
                                if (i < Common.itemPerPage.toInt()) {
                                    // Rows are appended, not replaced, so earlier pages stay in
                                    // the list as later pages load.
                                    arr_mypost.add(
                                        MyPost(
                                            RowNum,
                                            PostId,
                                            PostDate,
                                            AddedByProfileId,
                                            LookingForName,
                                            LookingForDetails,
                                            AskingPriceAmount,
                                            AskingPriceCurrency,
                                            ReferenceURL,
                                            CountryId,
                                            StateId,
                                            StateName,
                                            CityId,
                                            CityName,
                                            AreaId,
                                            AreaName,
                                            Pincode,
                                            AddressLine1,
                                            AddressLine2,
                                            Latitude,
                                            Longitude,
                                            AreaLatitude,
                                            PostActiveStatus,
                                            DefaultImageId,
                                            AreaLongitude,
                                            ThumbImageName,
                                            OriginalImageName,
                                            MobileMidImageName,
                                            WebMidImageName,
                                            PhotoCount,
                                            ResponderCount,
                                            NewUnreadResponderCount,
                                            ConversationCount,
                                            UnreadConversationCount,
                                            PostSerialNumber,
                                            PostTokenSerialNumber,
                                            CreatedIP,
                                            AddedOn,
                                            UpdateIP,
                                            UpdatedBy,
                                            ProfilePostImages,
                                            ProfilePostTags,
                                            BusinessListMobile,
                                            ImageFolderName,
                                            BusinessListMobile,
                                            OptionsToButton,
                                            category_list,
                                            CurrencyNameSymbol
                                        )
                                    )
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        // Reassigning the adapter resets the scroll position, which is why the
                        // next lines restore it to current_pos after the data is set.
                        recyclerView.adapter = movieListAdapter
                        movieListAdapter.setMovieList(arr_mypost)
                        movieListAdapter.notifyDataSetChanged()
                        recyclerView.layoutManager!!.scrollToPosition(current_pos)
                        // When no post has been added across all pages, the empty-result text
                        // replaces the list.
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
            // The loading-more flag is cleared on every outcome, including failed requests and
            // rejected status, so a later page can still be requested.
            setLoading_More(false)

        }
    }

    inner class PublicPostAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var listOfPosts: List<MyPost> = emptyList()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_mypost, parent, false)
            return PublicPostGridViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val postViewHolder: PublicPostGridViewHolder = holder as PublicPostGridViewHolder
            postViewHolder.bindView(listOfPosts[position])
            // Rows are recycled, so both branches must set view_dummy. Only the row at the last
            // position shows it.
            if (position == listOfPosts.size - 1) {
                postViewHolder.itemView.findViewById<View>(R.id.view_dummy).visibility = View.VISIBLE
                println("$$$$  visible")
            } else {

                postViewHolder.itemView.findViewById<View>(R.id.view_dummy).visibility = View.GONE
                println("$$$$ gooonee ")
            }
        }

        fun setMovieList(listOfMovies: List<MyPost>) {
            // The list reference is kept, not copied, so rows later added to arr_mypost appear
            // after the next notify.
            listOfPosts = listOfMovies
            notifyDataSetChanged()
        }

        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            fun bindView(movieModel: MyPost) {
                itemView.findViewById<TextView>(R.id.tv_title).text = movieModel.lookingForName
                // Only an exactly empty string hides the details, so text of just spaces is still
                // shown.
                if (movieModel.lookingForDetails.equals("")) {

                    itemView.findViewById<TextView>(R.id.tv_details).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_details).visibility = View.VISIBLE
                }
                // Details of 160 characters or fewer, and those of 161 to 180, are shown in full
                // with no toggle. Only text over 180 is cut. For example, 200 characters show the
                // first 160 plus "..", and 170 characters show all 170.
                if (movieModel.lookingForDetails.toString().length > 160) {

                    if (movieModel.lookingForDetails.toString().length > 180) {
                        itemView.findViewById<TextView>(R.id.tv_details).text =
                            movieModel.lookingForDetails.toString().substring(0, 160) + ".."
                        itemView.findViewById<TextView>(R.id.tv_showmore).text = "Show More"
                        itemView.findViewById<TextView>(R.id.tv_showmore).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_details).text =
                            movieModel.lookingForDetails.toString()
                        itemView.findViewById<TextView>(R.id.tv_showmore).visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tv_details).text =
                        movieModel.lookingForDetails
                    itemView.findViewById<TextView>(R.id.tv_showmore).visibility = View.GONE
                }

                // Toggles between the shortened and the full details text.
                itemView.findViewById<TextView>(R.id.tv_showmore).setOnClickListener {
                    val tvShowMore = itemView.findViewById<TextView>(R.id.tv_showmore)
                    // The button's own text holds the toggle state, so it must stay exactly "Show
                    // More" for the check to work.
                    if (tvShowMore.text.toString() == "Show More") {
                        itemView.findViewById<TextView>(R.id.tv_details).text =
                            movieModel.lookingForDetails
                        tvShowMore.text = "Show Less"
                    } else {
                        // The toggle is visible only when the text exceeds 180 characters, so
                        // cutting at 160 cannot go past the end.
                        itemView.findViewById<TextView>(R.id.tv_details).text =
                            movieModel.lookingForDetails.toString().substring(0, 160) + ".."
                        tvShowMore.text = "Show More"
                    }
                }

                itemView.findViewById<TextView>(R.id.tv_datetime).text =
                    Common.convertDateWithTimeWithoutyear(movieModel.postDate)

                val currencysymbol = movieModel.currencyNameSymbol
                itemView.findViewById<TextView>(R.id.tv_price).text =
                    "Price Ready To Pay: " + currencysymbol + " " + movieModel.askingPriceAmount

                // The image view is shown or hidden on every bind, because a recycled row may
                // carry the previous post's state.
                if (!movieModel.thumbImageName.equals("")) {
                    val options = RequestOptions()
                    options.isMemoryCacheable
                    // The transparent placeholder blanks the view while the new thumbnail loads,
                    // so a recycled row does not keep showing its previous image.
                    options.placeholder(android.R.color.transparent)
                    // The thumbnail path is post_image, then the folder name, the post id and the
                    // thumbnail file name, joined by "/".
                    val imgurl =
                        Common.post_image + movieModel.imageFolderName + "/" + movieModel.postId + "/" + movieModel.thumbImageName
                    Glide.with(itemView.context).setDefaultRequestOptions(options).load(imgurl)
                        .into(itemView.findViewById<ImageView>(R.id.imageMovie))
                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.GONE
                }
                itemView.setOnClickListener {
                }
            }
        }
    }


}
