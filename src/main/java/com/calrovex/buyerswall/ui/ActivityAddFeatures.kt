/*
 * Shows an editable list of feature rows for one product and posts them to the server. onCreate
 * reads the serialized ProductInfo from the intent and splits its features string into rows, each
 * built by addTagsLayout and appended to ll_parent. The submit button joins the rows into
 * featurelist_str, then starts AddFeatures, which posts it with the product id and closes the
 * screen when the JSON reply has status "true". GetFeatures sends the same kind of request for a
 * product's features and keeps the returned data array. productInfo, featurelist_str and
 * progressDialog are shared between the activity and its inner tasks, so onCreate must assign them
 * before either task runs.
 */
package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.ActivityAddProduct
import com.calrovex.buyerswall.business.ProductInfo
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.ShoppingList
import com.calrovex.buyerswall.util.NetworkManager

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityAddFeatures : AppCompatActivity() {

    var btn_submit: AppCompatButton? = null
    var btn_addmore: AppCompatButton? = null
    var ll_parent: LinearLayout? = null
     /**
      * Assigned only when the intent carries extras, and both tasks read productInfo.productId
      * from it, so submitting without a "productInfo" extra would reach an uninitialized property.
      */
     lateinit var tv_productname: TextView
    /**
     * Counts every row ever added and is never decremented; it only numbers the hints, so the
     * third added row shows "Enter feature 3".
     */
    var no_of_ediitext = 0
    var arr_edit_values = ArrayList<ShoppingList>()
    /**
     * Rebuilt from empty on each submit and read by AddFeatures on its background thread.
     */
    var featurelist_str = ""
    var progressDialog: ProgressDialog? = null
    lateinit var productInfo: ProductInfo
    var network: NetworkManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_feature)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // This call replaces the mode set on the line above, so the mode in effect is resize
        // together with the keyboard hidden on start.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Add Features</font>"))
        supportActionBar!!.show()


        btn_submit = findViewById(R.id.btn_submit) as AppCompatButton
        btn_addmore = findViewById(R.id.btn_addmore) as AppCompatButton
        ll_parent = findViewById(R.id.ll_parent) as LinearLayout

        tv_productname=findViewById(R.id.tv_productname) as TextView

        if (intent.extras != null) {
            productInfo = intent.getSerializableExtra("productInfo") as ProductInfo
            tv_productname.text=productInfo.productName
            if (productInfo.features != "") {
                // Features come as comma separated "id:#:value" entries
                var Paths = productInfo.features.replace(",$".toRegex(), "")
                // Example: "12:#:Waterproof,15:#:Bluetooth," loses its trailing comma above and
                // splits here into "12:#:Waterproof" and "15:#:Bluetooth".
                var PathsSplited = Paths.split("\\,".toRegex()).toTypedArray()
                println("Paths :$Paths")
                for (i in PathsSplited.indices) {
                    val splittedvalues =
                        PathsSplited[i].split(":#:".toRegex()).toTypedArray()
                    // Index 0 is the feature id and index 1 its text, so every entry must contain
                    // the ":#:" separator; "12:#:Waterproof" becomes a row with tag "12" and text
                    // "Waterproof".
                    addTagsLayout(splittedvalues[1], splittedvalues[0])
                }
            } else
                addTagsLayout("", "")
        }

        network = NetworkManager(this)
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Please wait")
        progressDialog!!.setCancelable(false)


        btn_submit!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the keyboard before collecting values so the progress dialog is not
                // covered.
                imm.hideSoftInputFromWindow(btn_submit!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                featurelist_str = ""
                val count = ll_parent!!.childCount
                println("childCount==" + count)

                // Collect every feature field as "#id@value"
                for (j in 0 until count) {
                    val mLinearLayout = ll_parent!!.getChildAt(j)
                    // A child counts only if it is a LinearLayout whose first child is an
                    // EditText, which is the shape addTagsLayout inflates; any other child of
                    // ll_parent is skipped.
                    if (mLinearLayout is LinearLayout) {
                        val myLayout = mLinearLayout as LinearLayout

                        if (myLayout.getChildAt(0) is EditText) {
                            val mEditText = myLayout.getChildAt(0) as EditText
                            // The two rows above give "#12@Waterproof#15@Bluetooth". A row added
                            // with the button has tag "0" and yields "#0@text". An empty field
                            // still adds "#id@".
                            featurelist_str += "#" + mEditText.tag.toString() + "@" + mEditText.text.toString()
                            println("value==$featurelist_str")
                        }
                    }
                }
                AddFeatures().execute()
            }
        })

        btn_addmore!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addTagsLayout("", "")
            }
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }

        }
        // The home case has already called finish(), and the superclass result is still returned
        // for every item.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Existing rows keep their server id as the EditText tag; new rows get "0", which submit
     * writes as the id in "#0@value".
     */
    fun addTagsLayout(existing_value: String, existring_id: String) {
        var tagId: String
        tagId = if (existring_id != "") {
            existring_id
        } else {
            "0"
        }
        no_of_ediitext++
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the row's layout params come from ll_parent when it is
        // added below.
        val addView: View = inflater.inflate(R.layout.item_edittext_feature, null)
        val edittext = addView.findViewById(R.id.edt) as EditText
        edittext.setTag(tagId)
        edittext.setText(existing_value)
        edittext.setHint("Enter feature" + " " + no_of_ediitext)
        edittext.requestFocus()
        edittext.setCursorVisible(true)
        ll_parent!!.addView(addView)
    }

    /**
     * The progress dialog is shown on the UI thread before the post and dismissed in
     * onPostExecute. Success depends only on getStatus, which stays "" on a non-200 reply, an IO
     * error or unparsable JSON, and in each of those cases a toast is shown instead of closing.
     */
    inner class AddFeatures : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""


        override fun onPreExecute() {
            progressDialog!!.show()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            var url = Common.baseUrlAsyncTask
            // Only the feature text goes through Uri.encode, which escapes "#", "@" and spaces, so
            // they survive the form body; the other values are concatenated as they are.
            val urlParameters =
                "Action=addproductmasterxfeature&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&ProductId=" + productInfo!!.productId + "&ProductFeatures=" + Uri.encode(
                    featurelist_str
                )
            println("addproductmasterxfeature pROFILE ==$urlParameters")
            try {
                val mURL = URL(url)
                val connection = mURL.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                // writeBytes writes only the low eight bits of each char, which keeps the encoded
                // feature text intact because Uri.encode leaves only ASCII characters.
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream: InputStream = connection.inputStream
                    val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                    var inputLine: String?
                    val builder = StringBuilder()
                    inputLine = bufferedReader.readLine()
                    // readLine drops line breaks, so a multi-line JSON reply is joined into one
                    // string, which JSONObject still parses.
                    while ((inputLine != null)) {
                        builder.append(inputLine)
                        inputLine = bufferedReader.readLine()
                    }

                    val s1 = builder.toString()
                    System.out.println("Update_Profile_Details==" + s1)
                    jsonObject = JSONObject(s1)
                    // Throws JSONException when the reply has no "status" key; the catch below
                    // handles that case and getStatus stays "".
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                progressDialog!!.dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
                progressDialog!!.dismiss()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {

            progressDialog!!.dismiss()
            // Only the exact string "true" counts as success; "True" or a missing status shows the
            // toast.
            if (getStatus == "true") {
                // The flag is set on ActivityAddProduct before this screen closes.
                ActivityAddProduct.AddProductWebServiceCall = true
                finish()
            } else {
                Toast.makeText(applicationContext, "Something Went Wrong", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Posts the getproductxfeature action for the current product without showing progress. When
     * the reply's status is "true", onPostExecute stores the data object and its dtData array in
     * this task's fields.
     */
    inner class GetFeatures : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus: String = ""

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg p0: Void?): Void? {
            var url = Common.baseUrlAsyncTask
            // No device id is sent here, unlike the add request.
            val urlParameters = "Action=getproductxfeature&WSParam=" + Common.WsParam + "&ProductId=" + productInfo!!.productId
            println("Action=getstatelist urlParameters== " + urlParameters)
            try {
                val mURL = URL(url)
                val connection = mURL.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream: InputStream = connection.inputStream
                    val bufferedReader = BufferedReader(InputStreamReader(inputStream))

                    var inputLine: String?
                    val builder = StringBuilder()
                    inputLine = bufferedReader.readLine()
                    while (inputLine != null) {
                        builder.append(inputLine)
                        inputLine = bufferedReader.readLine()
                    }
                    val s1 = builder.toString()
                    System.out.println("Action=getstatelist Response== " + s1)
                    jsonObject = JSONObject(s1)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (getStatus != null && (getStatus == "true")) {

                try {
                    if (getStatus == "true") {
                        // A reply with status "true" but without "data" or "dtData" throws here;
                        // the exception is printed and the field that failed, with any after it,
                        // stays null.
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
