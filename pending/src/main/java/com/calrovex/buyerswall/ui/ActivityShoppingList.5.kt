package com.calrovex.buyerswall.ui

import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.ShoppingList
import com.calrovex.buyerswall.util.toast
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

class ActivityShoppingList : AppCompatActivity() {

    var arr_shoppinglist = ArrayList<ShoppingList>()

    inner class PublicPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var listOfPosts = ArrayList<ShoppingList>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_shoppinglist, parent, false)
            return PublicPostGridViewHolder(itemView)

        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PublicPostGridViewHolder).setPosition(position)
            val movieModel = listOfPosts.get(position)
            holder.bindView(movieModel)
        }

        fun setMovieList(listOfMovies: List<ShoppingList>) {
            // The cast keeps the caller's list object itself rather than a copy, so this adapter
            // and arr_shoppinglist share one list. Removing a row here or calling clear() in
            // GetMyPost changes both.
            this.listOfPosts = listOfMovies as ArrayList<ShoppingList>
            notifyDataSetChanged()
        }

        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

            var position_: Int = 0

            fun setPosition(position: Int) {
                position_ = position
            }

            fun bindView(movieModel: ShoppingList) {
                itemView.findViewById<TextView>(R.id.tv_name).text = movieModel.shoppingListName
                // productCount is the server's string as it is, so "3" shows as "3 products".
                itemView.findViewById<TextView>(R.id.tv_productcount).text =
                    movieModel.productCount + " products"

                itemView.findViewById<AppCompatTextView>(R.id.tv_delete)
                    .setOnClickListener(DeleteClickListener(this, movieModel))
                itemView.findViewById<AppCompatTextView>(R.id.tv_edit)
                    .setOnClickListener(EditClickListener(this, movieModel))

                itemView.setOnClickListener(ItemClickListener(this, movieModel))
            }

            inner class ItemClickListener internal constructor(
                private val itemView: RecyclerView.ViewHolder,
                private val movieModel: ShoppingList
            ) : View.OnClickListener {

                override fun onClick(view: View) {
                }

            }

            inner class DeleteClickListener internal constructor(
                private val itemView: RecyclerView.ViewHolder,
                private val movieModel: ShoppingList
            ) : View.OnClickListener {

                override fun onClick(view: View) {
                    DeletePost(
                        position_,
                        movieModel.shoppingListId
                    )
                        .execute()
                }
            }

            inner class EditClickListener internal constructor(
                private val itemView: RecyclerView.ViewHolder,
                private val movieModel: ShoppingList
            ) : View.OnClickListener {

                override fun onClick(view: View) {

                }

            }

            /**
             * Asks the server to delete one shopping list by id and removes its row only after the
             * server reports success. progressDialog stays up for the whole request.
             */
            inner class DeletePost(
                var position_: Int,
                var shoppinlistid: String
            ) : AsyncTask<Void, Void, Void>() {
                var jsonObject: JSONObject? = null
                var getStatus = ""

                override fun onPreExecute() {
                    progressDialog.show()
                }

                override fun doInBackground(vararg params: Void?): Void? {
                    val url_store = Common.baseUrlAsyncTask
                    // Form-style POST body. The server chooses the operation from Action.
                    val urlParameters = ("Action=deleteshoppinglist" + "&WSParam=" +
                            Common.WsParam + "&DeviceId=" + Common.device_id + "&ShoppingListId=" + shoppinlistid)
                    println("deleteshoppinglist= $urlParameters")
                    try {
                        val url = URL(url_store)
                        val conn = url.openConnection() as HttpURLConnection
                        conn.requestMethod = "POST"
                        // getOutputStream throws ProtocolException unless doOutput is set first.
                        conn.doOutput = true // it will read input by default
                        val wr = DataOutputStream(conn.outputStream)
                        // writeBytes keeps only the low 8 bits of each char, so parameter values
                        // must be ASCII to arrive intact.
                        wr.writeBytes(urlParameters)
                        wr.flush()
                        wr.close()
                        // The body is read only on HTTP 200. For any other code getStatus stays
                        // "".
                        if (conn.responseCode == 200) {
                            val inputStream = conn.inputStream
                            val jsonstring = Common.streamToString(inputStream)
                            println("jsonString Country List==$jsonstring")
                            jsonObject = JSONObject(jsonstring)
                            getStatus = jsonObject!!.getString("status")
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(result: Void?) {
                    progressDialog.cancel()
                    if (getStatus != null) {
                        // Only the literal string "true" counts as success. A non-200 reply or a
                        // parse error leaves getStatus as "", so no toast is shown and the row
                        // stays.
                        if (getStatus == "true") {
                            toast(this@ActivityShoppingList, "Shopping List deleted")
                            // position_ is the row index from the last bind. notifyDataSetChanged
                            // rebinds every visible row, so each holder gets a fresh position_
                            // once the rows below shift up.
                            listOfPosts.removeAt(position_)
                            notifyDataSetChanged()
                        }
                    }
                }
            }


        }

    }

    /**
     * Loads the user's shopping lists for the selected country, state, district, city and area,
     * then hands them to the adapter.
     */
    inner class GetMyPost : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position: Int = 0

        override fun onPreExecute() {
            skeleton.showSkeleton()
            // Runs on the main thread before the request, so the old entries are gone before new
            // ones are added.
            arr_shoppinglist.clear()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrlAsyncTask_gatepass = Common.baseUrlAsyncTask
            val urlParameters = ("Action=myshoppinglists&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
                    + "&CountryId=" + selected_country_id + "&StateId=" + selected_state_id + "&DistrictId="
                    + selected_district_id + "&CityId=" + selected_city_id + "&AreaId=" + selected_area_id
                    )

            println("my_posts url param =$urlParameters")
            try {
                val url = URL(baseUrlAsyncTask_gatepass)
                val conn =
                    url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true // it will read input by default
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (conn.responseCode == 200) {
                    val inputStream = conn.inputStream
                    val jsonstring = Common.streamToString(inputStream)
                    println("jsonString Country List==$jsonstring")
                    jsonObject = JSONObject(jsonstring)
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

        override fun onPostExecute(result: Void?) {
            // Refresh and skeleton are reset whatever the outcome, so the screen never stays in
            // its loading state.
            pulltorefresh.isRefreshing = false
            skeleton.showOriginal()

            if (getStatus != null) {
                try {
                    if (getStatus == "true") {
                        if (getStatus == "true") {
                            // The expected reply looks like {"status":"true","data":{"dtData":[
                            // {...}, ... ]}}.
                            val jsonDataObject = jsonObject!!.getJSONObject("data")
                            val jsonArray = jsonDataObject.getJSONArray("dtData")
                            val jsonArryLength = jsonArray.length()
                            for (i in 0 until jsonArryLength) {
                                // The try is per entry. An entry missing a key is skipped and the
                                // rest still load.
                                try {
                                    val obj1 = JSONObject(jsonArray[i].toString())

                                    // Every field is read with getString, so numeric ids and
                                    // counts become strings.
                                    val ShoppingListId = obj1.getString("ShoppingListId")
                                    val ShoppingListName = obj1.getString("ShoppingListName")
                                    val ProfileId = obj1.getString("ProfileId")
                                    val AddedOn = obj1.getString("AddedOn")
                                    val ProductCount = obj1.getString("ProductCount")
                                    val status = obj1.getString("status")
                                    val isActive = obj1.getString("isActive")

                                    val movieModel = ShoppingList(
                                        ShoppingListId,
                                        ShoppingListName,
                                        ProfileId,
                                        AddedOn,
                                        ProductCount,
                                        status,
                                        isActive
                                    )
                                    arr_shoppinglist.add(movieModel)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            // The adapter is attached on every load, so the list appears even on
                            // the first fetch.
                            recyclerView.adapter = movieListAdapter
                            movieListAdapter.setMovieList(arr_shoppinglist)
                            movieListAdapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                setLoading_More(false)
            }
        }
    }


}
