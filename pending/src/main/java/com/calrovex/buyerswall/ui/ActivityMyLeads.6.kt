package com.calrovex.buyerswall.ui

import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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

// Screen listing the user's leads: a background task loads them from the server
// and an adapter with its view holder shows them.
class ActivityMyLeads : AppCompatActivity() {

    lateinit var layoutManager: LinearLayoutManager

    /**
     * Pages are numbered from 1 and sent as PageNo.
     */
    private var currentPage = 1

    /**
     * Loads one page, numbered currentPage, from the server. As an inner class it reads the
     * activity's filters and appends to arr_mypost.
     */
    inner class GetMyPost : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var position = 0
        /**
         * getStatus stays "" when the response is not 200 or an exception is thrown. Then
         * onPostExecute leaves the list untouched but still stops the refresh spinner, restores
         * the skeleton and clears isLoading_More.
         */
        var getStatus = ""

        override fun onPreExecute() {
            skeleton.showSkeleton()
        }

        /**
         * Runs off the main thread. It only fills jsonObject and getStatus; the rows are parsed
         * and shown in onPostExecute.
         */
        override fun doInBackground(vararg p0: Void?): Void? {
            val strUrl = Common.baseUrlAsyncTask

            // The search text is user input, so it is form-encoded before it goes into the body
            val urlParameters =
                ("Action=my_leads&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&SearchText=" + URLEncoder.encode(searchtext, "UTF-8")
                        + "&PageNo=" + currentPage + "&ActiveStatus=" + activestatus
                        + "&CountryId=" + selected_country_id
                        + "&StateId=" + selected_state_id
                        + "&DistrictId=" + selected_district_id
                        + "&CityId=" + selected_city_id
                        + "&AreaId=" + selected_area_id
                        + "&Businessid=" + selectedBusinessId)

            println("my_posts url param =" + urlParameters)
            try {
                val url = URL(strUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                // writeBytes keeps only the low byte of each char, so the body has to be ASCII.
                // URLEncoder output always is; the other values are appended as they are.
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (conn.responseCode == 200) {
                    val result = conn.inputStream
                    val jsonString = Common.streamToString(result)
                    println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    // A response without "status" throws JSONException here, which leaves
                    // getStatus at "" and skips the page.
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

        override fun onPostExecute(aVoid: Void?) {
            pulltorefresh.isRefreshing = false
            skeleton.showOriginal()

            if (getStatus != null) {

                try {
                    if (getStatus == "true") {
                        // Any missing key from here to dtLocation throws and skips the whole page;
                        // it does not skip a single row.
                        jsonObject!!.getString("TotalCount")
                        val tableData =
                            jsonObject!!.getJSONObject("dtData")
                        val dataArray =
                            tableData.getJSONArray("dtLocation")
                        // More rows than a page means another page follows
                        if (dataArray.length() > Common.itemPerPage.toInt()) {
                            isLastPage_ = false;
                        } else {
                            isLastPage_ = true;
                        }
                        val totalDataSize = dataArray.length()
                        for (i in 0 until totalDataSize) {
                            // Each row is parsed on its own, so a row missing any key is dropped
                            // while the others still load. A dropped row still uses up its index,
                            // so it counts toward the itemPerPage limit.
                            try {
                                val everyData =
                                    JSONObject(dataArray.get(i).toString())
                                val getRowNum = everyData.getString("RowNum")
                                val getPostId = everyData.getString("PostId")
                                val getPostDate = everyData.getString("PostDate")

                                val getAddedByProfileId =
                                    everyData.getString("AddedByProfileId")
                                val getLookingForName =
                                    everyData.getString("LookingForName")
                                val getLookingForDetails =
                                    everyData.getString("LookingForDetails")
                                val getAskingPriceAmount =
                                    everyData.getString("AskingPriceAmount")
                                val getAskingPriceCurrency =
                                    everyData.getString("AskingPriceCurrency")
                                val getReferenceURL =
                                    everyData.getString("ReferenceURL")
                                val getCountryId = everyData.getString("CountryId")
                                val getStateId = everyData.getString("StateId")
                                val getStateName = everyData.getString("StateName")
                                val getCityId = everyData.getString("CityId")
                                val getCityName = everyData.getString("CityName")
                                val getAreaId = everyData.getString("AreaId")
                                val getAreaName = everyData.getString("AreaName")
                                val getPincode = everyData.getString("Pincode")
                                val getAddressLine1 = everyData.getString("AddressLine1")
                                val getAddressLine2 = everyData.getString("AddressLine2")
                                val getLatitude = everyData.getString("Latitude")
                                val getLongitude = everyData.getString("Longitude")
                                val getAreaLatitude = everyData.getString("AreaLatitude")
                                val getPostActiveStatus =
                                    everyData.getString("PostActiveStatus")
                                val getDefaultImageId =
                                    everyData.getString("DefaultImageId")
                                val getAreaLongitude =
                                    everyData.getString("AreaLongitude")
                                val getThumbImageName =
                                    everyData.getString("ThumbImageName")
                                val getOriginalImageName =
                                    everyData.getString("OriginalImageName")
                                val getMobileMidImageName =
                                    everyData.getString("MobileMidImageName")
                                val getWebMidImageName =
                                    everyData.getString("WebMidImageName")
                                val getPhotoCount = everyData.getString("PhotoCount")
                                val getResponderCount =
                                    everyData.getString("ResponderCount")
                                val getNewUnreadResponderCount =
                                    everyData.getString("NewUnreadResponderCount")
                                val getConversationCount =
                                    everyData.getString("ConversationCount")
                                val getUnreadConversationCount =
                                    everyData.getString("UnreadConversationCount")
                                val getPostSerialNumber =
                                    everyData.getString("PostSerialNumber")
                                val getPostTokenSerialNumber =
                                    everyData.getString("PostTokenSerialNumber")
                                val getCreatedIP = everyData.getString("CreatedIP")
                                val getAddedOn = everyData.getString("AddedOn")
                                val getUpdateIP = everyData.getString("UpdateIP")
                                val getUpdatedBy = everyData.getString("UpdatedBy")
                                val getProfilePostImages =
                                    everyData.getString("ProfilePostImages")
                                val getImageFolderName =
                                    everyData.getString("ImageFolderName")
                                val getOfferPrice = everyData.getString("OfferPrice");
                                val getProfilePostTags =
                                    everyData.getString("ProfilePostTags")
                                val businesslist = everyData.getString("BusinessList")
                                val getBusinessConversationCount =
                                    everyData.getString("BusinessConversationCount")
                                val getPostConversationCount =
                                    everyData.getString("PostConversationCount")
                                val getCurrencyNameSymbol = everyData.getString("CurrencyNameSymbol")
                                val getCountryName=""

                                // Only the first itemPerPage rows are kept; any extra row only
                                // marks that another page exists. With itemPerPage "10" and 11
                                // rows returned, isLastPage_ becomes false and ten posts are
                                // added. With exactly 10 rows, isLastPage_ becomes true.
                                if(i < Common.itemPerPage.toInt()) {
                                    arr_mypost.add(
                                        MyPost(
                                            getRowNum,
                                            getPostId,
                                            getPostDate,
                                            getAddedByProfileId,
                                            getLookingForName,
                                            getLookingForDetails,
                                            getAskingPriceAmount,
                                            getAskingPriceCurrency,
                                            getReferenceURL,
                                            getCountryId,
                                            getStateId,
                                            getStateName,
                                            getCityId,
                                            getCityName,
                                            getAreaId,
                                            getAreaName,
                                            getPincode,
                                            getAddressLine1,
                                            getAddressLine2,
                                            getLatitude,
                                            getLongitude,
                                            getAreaLatitude,
                                            getPostActiveStatus,
                                            getDefaultImageId,
                                            getAreaLongitude,
                                            getThumbImageName,
                                            getOriginalImageName,
                                            getMobileMidImageName,
                                            getWebMidImageName,
                                            getPhotoCount,
                                            getResponderCount,
                                            getNewUnreadResponderCount,
                                            getConversationCount,
                                            getUnreadConversationCount,
                                            getPostSerialNumber,
                                            getPostTokenSerialNumber,
                                            getCreatedIP,
                                            getAddedOn,
                                            getUpdateIP,
                                            getUpdatedBy,
                                            getProfilePostImages,
                                            getProfilePostTags,
                                            businesslist,
                                            getImageFolderName,
                                            getOfferPrice,
                                            getBusinessConversationCount,
                                            getPostConversationCount,
                                            getCountryName,
                                            getCurrencyNameSymbol
                                        )
                                    )
                                }

                            } catch (je: JSONException) {
                                je.printStackTrace()
                            }
                        }
                        recyclerView.setAdapter(movieListAdapter)
                        // setMovieList keeps a reference to arr_mypost rather than a copy. Rows
                        // appended to arr_mypost on later pages reach the adapter once it is
                        // notified.
                        movieListAdapter.setMovieList(arr_mypost)
                        movieListAdapter.notifyDataSetChanged()
                        // arr_mypost is appended to, not cleared, on each page. Scrolling back to
                        // current_pos keeps the user's place after the adapter is set again.
                        recyclerView.layoutManager!!.scrollToPosition(current_pos)

                        // Only an empty list after a successful status swaps the list for the
                        // no-result text. A failed request leaves whatever was showing.
                        if (arr_mypost.size == 0) {
                            recyclerView.setVisibility(View.GONE);
                            txt_noresult.setVisibility(View.VISIBLE);
                        } else {
                            txt_noresult.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Cleared whatever the outcome, so the next page request is never blocked by a failed
            // one.
            isLoading_More = false;
        }


    }

    /**
     * Binds MyPost rows to item_mypost. The list it shows is replaced only through setMovieList.
     */
    inner class PublicPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var listOfPosts: List<MyPost> = emptyList()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return PublicPostGridViewHolder(
                layoutInflater.inflate(
                    R.layout.item_mypost,
                    parent,
                    false
                )
            )


        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PublicPostGridViewHolder).bindView(listOfPosts.get(position))
        }

        /**
         * Replaces the shown list and redraws every row.
         */
        fun setMovieList(listOfMovies: List<MyPost>) {
            this.listOfPosts = listOfMovies
            notifyDataSetChanged()
        }


        inner class PublicPostGridViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            fun bindView(movieModel: MyPost) {
                itemView.findViewById<TextView>(R.id.tv_title).text = movieModel.lookingForName
                // Visibility is set in both branches because a recycled holder keeps the state of
                // the post it showed before.
                if (movieModel.lookingForDetails == "") {
                    itemView.findViewById<TextView>(R.id.tv_details).visibility = View.GONE;
                } else {
                    itemView.findViewById<TextView>(R.id.tv_details).visibility = View.VISIBLE
                }


                // Details over 180 characters are cut to 160 with a "Show More" link
                if (movieModel.lookingForDetails.toString().length > 160) {
                    // Lengths from 161 to 180 fall through to the full text. For example, 175
                    // characters show whole, while 200 characters show the first 160 plus "..".
                    if (movieModel.lookingForDetails.toString().length > 180) {
                        itemView.findViewById<TextView>(R.id.tv_details)
                            .setText(movieModel.lookingForDetails.toString().substring(0, 160) + "..")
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

                // Listeners are attached on every bind so that a recycled row acts on the post it
                // now shows, not an earlier one.
                itemView.findViewById<TextView>(R.id.tv_showmore).setOnClickListener(ShowMoreClickListener(this, movieModel))


                // The post date is shown through Common's formatter, without the year.
                itemView.findViewById<TextView>(R.id.tv_datetime).text =
                    Common.convertDateWithTimeWithoutyear(movieModel.postDate)


                var prefix_symbol= movieModel.currencyNameSymbol


                // The currency symbol and the amount are shown as the server sent them, with no
                // number formatting.
                itemView.findViewById<TextView>(R.id.tv_price).text ="Price Ready To Pay: "+ prefix_symbol+" "+movieModel.askingPriceAmount



                // An empty thumbnail name hides the image view. It is made visible again for posts
                // that have one, since holders are reused.
                if (movieModel.thumbImageName != "") {
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    // A transparent placeholder stops a recycled row from showing the previous
                    // post's image while the new one loads.
                    options.placeholder(android.R.color.transparent)

                    // The path is post_image, then imageFolderName, postId and thumbImageName
                    // joined by "/". For example, folder "a", post "7" and file "t.jpg" give
                    // post_image + "a/7/t.jpg".
                    val fullThumnImage = Common.post_image +
                            movieModel.imageFolderName + "/" + movieModel.postId + "/" + movieModel.thumbImageName
                    Glide.with(itemView.context)
                        .setDefaultRequestOptions(options)
                        .load(
                            fullThumnImage
                        )
                        .into(itemView.findViewById<ImageView>(R.id.imageMovie))

                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.VISIBLE
                } else {

                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.GONE

                }


                itemView.setOnClickListener(ItemClickListener(this, movieModel))

            }


        }

    }
}
