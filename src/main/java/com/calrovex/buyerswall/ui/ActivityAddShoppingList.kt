/*
 * Lets the user create or edit a shopping list, made of a name plus a set of picked products shown
 * as removable tags, and posts both to the server. Products reach the tag lists in three ways:
 * suggestions that AutocompleteGETMyBusiness fetches as the user types; the category dialog, which
 * is handed the same lists and is built from a department tree that GetBusinessExamples loads once
 * and keeps in arr_ProductDeptCat; and, when the screen opens with extras, the saved list that
 * GetShoppingListDetail loads. arrayListTagName and arrayListTagIds are parallel lists, and
 * addTagsLayout redraws the tags from them. Each task posts a form body to Common.baseUrlAsyncTask
 * on a background thread and handles the JSON reply on the main thread. The register button then
 * joins the ids and sends them with AddShoppingList.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.ui.productcategories.FragmentProductCat
import com.calrovex.buyerswall.ui.productcategories.ProductDeptCat
import com.calrovex.buyerswall.ui.productcategories.ProductSubCat
import com.calrovex.buyerswall.util.NetworkManager
import com.calrovex.buyerswall.data.PredicateLayout
import com.calrovex.buyerswall.util.toast
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public class ActivityAddShoppingList : AppCompatActivity() {

    /**
     * Assigned only near the end of onCreate. The listeners registered before that point read it
     * only when they fire, and user events arrive after onCreate has returned.
     */
    var network: NetworkManager? = null
    /**
     * "0" is kept for a new list. When the screen is opened with extras, this takes the saved
     * list's id. AddShoppingList sends it as ShoppingListId in both cases.
     */
    var ShoppingListId: String = "0"
    var ShoppingListName: String = ""
    /**
     * Comma-joined product ids, set by the register button just before AddShoppingList reads them
     * in the background.
     */
    var SelectedProducts: String = ""
    /**
     * One dialog is shared by GetShoppingListDetail, GetBusinessExamples and AddShoppingList. Each
     * task shows it in onPreExecute and cancels it at the end of onPostExecute.
     */
    var progressDialog: ProgressDialog? = null
    var btn_Register: AppCompatButton? = null
    /**
     * Department tree built by GetBusinessExamples. Once it is non-empty, the category button
     * opens the dialog from it without a new request.
     */
    var arr_ProductDeptCat: ArrayList<ProductDeptCat> = ArrayList<ProductDeptCat>()
    /**
     * Parallel to arr_autocompleteproductnames: the id at an index belongs to the name at the same
     * index.
     */
    var arr_autocompleteproductids: ArrayList<String> = ArrayList<String>()
    var arr_autocompleteproductnames: ArrayList<String> = ArrayList<String>()
    /**
     * Picked product names, kept parallel with arrayListTagIds. addTagsLayout draws one tag for
     * each entry.
     */
    var arrayListTagName: ArrayList<String> = ArrayList<String>()
    var arrayListTagIds: ArrayList<String> = ArrayList<String>()
    var dataAdapter: ArrayAdapter<String>? = null
    /**
     * The latest suggestion request, kept so that a newer keystroke can cancel the one still
     * running.
     */
    lateinit var autocompleteGETMyBusiness: AutocompleteGETMyBusiness
    var ed_city: AutoCompleteTextView? = null
    var ed_name: EditText? = null
    lateinit var btn_cat: AppCompatButton
    lateinit var tv_product_count: TextView
    lateinit var bt_add:AppCompatButton
    lateinit var predicateLayout: PredicateLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_shoppinglist);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.show()

        // This task is never started. It only gives the lateinit field a value, so the first
        // keystroke can call cancel on it without an uninitialized-property error.
        autocompleteGETMyBusiness = AutocompleteGETMyBusiness("")
        btn_Register = findViewById<AppCompatButton>(R.id.btn_Register)
        bt_add = findViewById<AppCompatButton>(R.id.bt_add)
        predicateLayout = findViewById(R.id.ll_p)
        btn_cat = findViewById(R.id.btn_cat)
        ed_name = findViewById(R.id.ed_name)
        tv_product_count=findViewById(R.id.tv_product_count)
        ed_city = findViewById<AutoCompleteTextView>(R.id.ed_city)


        //AutoCompleteTextView Listeners
        ed_city!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A search starts only at two or more characters. Clearing the field after a pick
                // gives length 0, so that starts no search.
                if (s.length > 1) {
                    if (network!!.isConnectedToInternet) {
                        if (autocompleteGETMyBusiness != null)
                            // A cancelled AsyncTask runs onCancelled instead of onPostExecute.
                            // Because of this, an older search that finishes late cannot overwrite
                            // the suggestions of a newer one.
                            autocompleteGETMyBusiness.cancel(true)
                        autocompleteGETMyBusiness = AutocompleteGETMyBusiness(s.toString())
                        autocompleteGETMyBusiness.execute()
                    } else {
                        Toast.makeText(this@ActivityAddShoppingList, "No internet connection", Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        // Turns a picked suggestion into a tag, empties the field, then redraws all tags.
        ed_city!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long) {

                val `in` = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                `in`.hideSoftInputFromWindow(ed_city!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                println("arr_autocompletebusinessname= " + arr_autocompleteproductnames.size)
                // Both lists are cleared and filled together in onPostExecute, so the same
                // index gives a product's name and its id.
                // The position is in the drop-down's filtered list, the field's own adapter.
                val pickedName = ed_city!!.adapter.getItem(position).toString()
                val pickedIndex = arr_autocompleteproductnames.indexOf(pickedName)
                if (pickedIndex >= 0) {
                    arrayListTagName.add(pickedName)
                    arrayListTagIds.add(arr_autocompleteproductids[pickedIndex])
                }
                ed_city!!.dismissDropDown()
                ed_city!!.clearFocus()
                // Setting empty text fires onTextChanged with length 0, which starts nothing. The
                // cancel that follows stops any search still running, so its reply does not refill
                // the suggestion lists.
                ed_city!!.setText("")
                if (autocompleteGETMyBusiness != null)
                    autocompleteGETMyBusiness.cancel(true)
                // For example, three held ids give "(3 products)". addTagsLayout then sets the
                // same text again.
                if (arrayListTagName.size>0){
                    tv_product_count.setText("("+arrayListTagIds.size.toString()+" products)")
                }
                addTagsLayout(this@ActivityAddShoppingList, predicateLayout, arrayListTagName)

            }
        }

        network = NetworkManager(this)
        // The user cannot dismiss this dialog, so every task's onPostExecute has to cancel it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Please wait")
        progressDialog!!.setCancelable(false)

        btn_cat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val `in` = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                `in`.hideSoftInputFromWindow(btn_cat.windowToken, 0)
                // A non-empty tree means it was already loaded, so the dialog opens from it at
                // once. Otherwise GetBusinessExamples fetches the tree and opens the dialog itself
                // on success.
                if (arr_ProductDeptCat.size > 0) {
                    var bundle: Bundle = Bundle()
                    println("Name  3= " + "Select Products")
                    bundle.putSerializable("Title", "Select Products")
                    bundle.putSerializable("BusinessCatId", "0")
                    bundle.putSerializable("Arr_main_cat_api", arr_ProductDeptCat)
                    var ft: FragmentTransaction =
                        getSupportFragmentManager().beginTransaction()
                    var prev: Fragment? =
                        getSupportFragmentManager().findFragmentByTag("dialog_notes")
                    // Any dialog already shown under "dialog_notes" is removed in the same
                    // transaction, so the new one replaces it instead of stacking on top.
                    // addToBackStack lets Back undo the transaction.
                    if (prev != null) {
                        ft.remove(prev)
                    }
                    ft.addToBackStack(null)
                    // The dialog receives the activity's own tag lists and count view, the same
                    // objects that addTagsLayout reads.
                    var frag: DialogFragment = FragmentProductCat(
                        this@ActivityAddShoppingList,
                        predicateLayout,
                        arrayListTagName,
                        arrayListTagIds,tv_product_count
                    )
                    frag.setArguments(bundle)
                    frag.show(ft, "dialog_notes")
                } else {
                    if (network!!.isConnectedToInternet) {
                        GetBusinessExamples().execute()
                    } else {
                        Toast.makeText(this@ActivityAddShoppingList, "No internet connection", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        })


        btn_Register!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val `in` = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                `in`.hideSoftInputFromWindow(btn_Register!!.windowToken, 0)
                ShoppingListName = ed_name!!.text.toString()
                var str_error: String = ""
                if (ShoppingListName.equals("")) {
                    str_error = str_error + "Shopping list name"+", "
                }
                // Builds the "Please enter ..." message from the missing fields. With an empty
                // name, str_error is "Shopping list name, ". The regex strips the trailing ", "
                // and a period is added, giving "Please enter Shopping list name."
                if (str_error != "") {
                    str_error = str_error.replace(", $".toRegex(), "")
                    if (str_error.endsWith(",")) {
                        str_error = str_error.substring(0, str_error.length - 1)
                    }
                    str_error = str_error + "."
                    val builder = AlertDialog.Builder(this@ActivityAddShoppingList)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage("Please enter $str_error")
                    builder.setPositiveButton("Ok") { dialog, which ->
                        dialog.dismiss()
                    }
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    // Ids are joined without spaces: ["12", "40"] gives "12,40". With no ids held,
                    // an empty value is sent.
                    if (arrayListTagIds.size>0){
                        SelectedProducts = TextUtils.join(",", arrayListTagIds)
                    } else {
                        SelectedProducts = ""
                    }
                    if (network!!.isConnectedToInternet) {
                        AddShoppingList().execute()
                    }
                }
            }
        })

        // Any extras at all mean edit mode. Both ShoppingListId and ShoppingListName must then be
        // present, since the !! throws if either is null. GetShoppingListDetail then loads the
        // saved products.
        if (intent.extras != null) {
            ShoppingListId = getIntent().getStringExtra("ShoppingListId")!!
            ShoppingListName = getIntent().getStringExtra("ShoppingListName")!!
            // In both branches the title is set as white text through an HTML font tag.
            supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + ShoppingListName + "</font>"))
            GetShoppingListDetail().execute()
        }else{
            supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Add Shopping List</font>"))

        }

    }

    //TouchEvent to hide the keyboard onTouch
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Activity.onTouchEvent runs only for touches that no view consumed, such as taps on empty
        // space. Returning true marks the touch as handled.
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(ed_name!!.windowToken, 0)
        return true
    }

    fun isNetworkAvailable() {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
        } else {
        }
    }

    /**
     * The up arrow enabled in onCreate closes the screen. Every item still passes on to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Rebuilds every tag view from scratch: it clears predicateLayout, then inflates one
     * simple_txt row for each name, with its text and a remove icon. Names come from the
     * parameter, but the count label and removals use the arrayListTagIds field. Every caller
     * passes the arrayListTagName field, so both lists stay the same length.
     */
    fun addTagsLayout(context: Context, predicateLayout: PredicateLayout, arrayListTagName: ArrayList<String>) {
        tv_product_count.setText("("+arrayListTagIds.size.toString()+" products)")
        println("arrayListTagName size= $arrayListTagName")
        predicateLayout.removeAllViews()
        val size = arrayListTagName.size
        for (i in 0 until size) {

            println("value= $i  " + arrayListTagName.get(i))
            val view: View


            val vi: LayoutInflater
            vi = context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent; the layout params are supplied when the view is added
            // below.
            view = vi.inflate(R.layout.simple_txt, null)

            val tagText = view.findViewById(R.id.filter) as TextView
            tagText.setTextSize(10F)


            val icon = view.findViewById(R.id.widget_title_icon) as ImageView
            icon.setOnClickListener(object:View.OnClickListener
            {
                override fun onClick(view: View?) {
                    // Tapping the icon removes the name and id at this tag's index, then redraws
                    // all tags. The full redraw matters because each listener captured its index
                    // when it was created. With tags a, b, c, removing b at index 1 leaves a, c;
                    // only after the redraw does c's icon use index 1 instead of 2.
                    arrayListTagName.removeAt(i)
                    arrayListTagIds.removeAt(i)
                    addTagsLayout(context, predicateLayout, arrayListTagName)

                }

            })

            var tagValue = "" + i
            var position = tagValue.lastIndexOf(':')

            tagText.setText(arrayListTagName.get(i))
            tagText.isSingleLine = true
            // The name is also stored as the text view's tag.
            tagText.tag = arrayListTagName.get(i)

            tagText.setOnClickListener {
            }

            predicateLayout.addView(view, ViewGroup.LayoutParams(2, 0))
        }
    }

    /**
     * Loads a saved list in edit mode: it posts ShoppingListId, then fills the name field and adds
     * the saved products to the tags. getStatus starts as "", so a failed connection, a non-200
     * reply or a reply that cannot be parsed all end in the error toast.
     */
    inner class GetShoppingListDetail() : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var BusinessId = ""

        override fun onPreExecute() {
            progressDialog!!.show()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            // The body is sent as form-encoded text in the POST, not in the URL.
            val url = Common.baseUrlAsyncTask
            var urlParameters: String = "Action=getshoppinglistdetails" + "&WSParam=" + Common.WsParam.toString() + "&DeviceId=" + Common.device_id.toString() + "&ShoppingListId=" + ShoppingListId
            println("getshoppinglistdetails= " + urlParameters)
            var conn: HttpURLConnection? = null
            try {
                val mURL = URL(url)
                conn = mURL.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                // Only HTTP 200 is read. Any other code leaves getStatus at its starting value.
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `is` = conn.inputStream
                    val br = BufferedReader(InputStreamReader(`is`))
                    var inputLine: String? = null
                    val response = StringBuilder()
                    br.use {
                        // Lines are joined without their line breaks, which the JSON parser does
                        // not need.
                        while (br.readLine().also { inputLine = it } != null) {
                            response.append(inputLine)
                        }
                    }

                    val jsonString = response.toString()
                    println("jsonString getshoppinglistdetails ==" + jsonString)
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            } finally {
                // disconnect runs after success and after each caught failure.
                conn?.disconnect()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {

            if (getStatus != null) {
                // On a "true" status, the saved name fills the field and the products are appended
                // to whatever the tag lists already hold.
                if (getStatus.equals("true")) {
                    ShoppingListName=jsonObject!!.getString("ShoppingListName")
                    ed_name!!.setText(ShoppingListName)
                    var str = jsonObject!!.getString("ShoppingListProducts")
                    // Each entry is "name:id", split at its last colon. For example,
                    // "a:12,b:40" gives names "a", "b" and ids "12" and "40". An entry with no colon is kept whole,
                    // because lastIndexOf gives -1 and -1 + 1 = 0. An empty value adds no
                    // entry.
                    if (str.contains(",")) {
                        val arrOftags = str.split(",")
                        val len = arrOftags.size
                        var i = 0
                        while (i < len) {
                            val str_value = arrOftags[i].toString()
                            var index = str_value.lastIndexOf(":") + 1
                            val str_val = str_value.substring(index)
                            println("str!= $str_val")
                            arrayListTagIds.add(str_val)
                            // For "milk:7", lastIndexOf gives 4 and index is 5, so the id is "7"
                            // and the name is substring(0, 4), which is "milk". With no colon,
                            // maxOf keeps the end at 0 and the name comes out empty.
                            arrayListTagName.add(str_value.substring(0, maxOf(index - 1, 0)))
                            i++
                        }
                    } else if (str.isNotEmpty()) {
                        val index = str.lastIndexOf(":") + 1
                        arrayListTagName.add(str.substring(0, maxOf(index - 1, 0)))
                        str = str.substring(index)
                        println("str!= $str")
                        arrayListTagIds.add(str)
                    }
                    // Tags are drawn only when at least one product came back.
                    if (arrayListTagIds.size>0){
                        addTagsLayout(this@ActivityAddShoppingList, predicateLayout, arrayListTagName)
                    }


                } else {
                    Toast.makeText(this@ActivityAddShoppingList, "SomethingWentWrong", Toast.LENGTH_SHORT).show()
                }
            }
            // Runs on every path, including after the error toast.
            progressDialog!!.cancel()
        }
    }

    /**
     * Fetches flat product rows, each carrying department, section and product fields. It groups
     * the rows into departments with their sections, appends the result to arr_ProductDeptCat,
     * then opens the category dialog.
     */
    inner class GetBusinessExamples() : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var BusinessId = ""

        override fun onPreExecute() {
            progressDialog!!.show()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            // Same request pattern as the other tasks, but no list id or search text is sent.
            val url = Common.baseUrlAsyncTask
            var urlParameters: String = "Action=get_shopping_list_product" + "&WSParam="+ Common.WsParam.toString() + "&DeviceId=" + Common.device_id.toString()
            println("getbusinesscategories= " + urlParameters)
            var conn: HttpURLConnection? = null
            try {
                val mURL = URL(url)
                conn = mURL.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `is` = conn.inputStream
                    val br = BufferedReader(InputStreamReader(`is`))
                    var inputLine: String? = null
                    val response = StringBuilder()
                    br.use {
                        while (br.readLine().also { inputLine = it } != null) {
                            response.append(inputLine)
                        }
                    }

                    val jsonString = response.toString()
                    println("jsonString getbusinesscategories ==" + jsonString)
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            } finally {
                conn?.disconnect()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {

            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    var departmentNames = ArrayList<String>()
                    var departmentIds = ArrayList<String>()
                    var arr_level_2: ArrayList<String> = ArrayList<String>()
                    var arr_level_2_id: ArrayList<String> = ArrayList<String>()
                    var couny_name1 = ArrayList<String>()
                    var data: JSONObject
                    var dtData: JSONArray
                    try {
                        data = jsonObject!!.getJSONObject("data")

                        dtData = data.getJSONArray("dtData")

                        // departments
                        var size = dtData.length() - 1
                        var i = 0
                        // First pass: rows whose ParentSectionId is "0" (in any case) name a
                        // department. Each department is kept once, by trimmed id, in order of
                        // first appearance, with departmentNames parallel to departmentIds.
                        while (i <= size) {
                            val obj = dtData.get(i).toString()
                            var jsonObject = JSONObject(obj)   //JSONObject
                            var ParentSectionId = jsonObject.getString("ParentSectionId")
                            if (ParentSectionId.equals("0", ignoreCase = true)) {
                                var DepartmentId = jsonObject.getString("DepartmentId")
                                var DepartmentName = jsonObject.getString("DepartmentName")
                                if (!departmentIds.contains(DepartmentId.trim { it <= ' ' })) {
                                    departmentNames.add(DepartmentName.trim { it <= ' ' })
                                    departmentIds.add(DepartmentId.trim { it <= ' ' })
                                }

                            }
                            i++
                        }

                        var size1 = departmentIds.size
                        var i1 = 0
                        // Second pass: for each department, the code scans every row again and
                        // collects the sections whose DepartmentId matches. The work grows as
                        // departments times rows.
                        while (i1 < size1) {
                            // A fresh list is made for each department, so each ProductDeptCat
                            // keeps its own sections. The two dedupe lists are cleared instead, so
                            // duplicates are checked per department only.
                            var sections: ArrayList<ProductSubCat> = ArrayList<ProductSubCat>()
                            sections.clear()
                            arr_level_2.clear()
                            arr_level_2_id.clear()
                            var str_Id = departmentIds.get(i1)
                            var str = departmentNames.get(i1)
                            size = dtData.length() - 1
                            var j = 0
                            while (j <= size) {

                                val obj = dtData.get(j).toString()
                                var jsonObject = JSONObject(obj)   //JSONObject
                                var ParentSectionId = jsonObject.getString("ParentSectionId")

                                var DepartmentId = jsonObject.getString("DepartmentId")
                                var DepartmentName = jsonObject.getString("DepartmentName")
                                if (DepartmentId.equals(str_Id)) {
                                    var SectionName = jsonObject.getString("SectionName")
                                    var LVL_1 = jsonObject.getString("LVL_1")
                                    var LVL_2 = jsonObject.getString("LVL_2")
                                    var ProductName = jsonObject.getString("ProductName")
                                    var SectionId = jsonObject.getString("SectionId")
                                    // A row adds a section only if neither its SectionId nor its
                                    // SectionName was already taken in this department. For
                                    // example, rows (S1, Fruit), (S1, Fruit) and (S2, Veg) in one
                                    // department give two sections, S1 and S2.
                                    if (!arr_level_2_id.contains(SectionId)) {
                                        if (!arr_level_2.contains(SectionName)) {
                                            arr_level_2_id.add(SectionId.trim { it <= ' ' }.toString())
                                            arr_level_2.add(SectionName.trim { it <= ' ' }.toString())

                                            println("added level 2 cat =" + SectionName + "  department= " + departmentNames.get(i1))
                                            // The section keeps the first matching row's LVL_1,
                                            // LVL_2 and ProductName; later rows for the same
                                            // section are skipped.
                                            sections.add(ProductSubCat(DepartmentId, DepartmentName, SectionId, ParentSectionId, SectionName, LVL_1, LVL_2, ProductName))
                                        }
                                    }
                                }
                                j++
                            }
                            // Appended rather than replaced. This task runs from the button only
                            // while the list is empty, so a second tap does not double the
                            // entries.
                            arr_ProductDeptCat.add(ProductDeptCat(str_Id, str, sections))
                            i1++
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Partial departments are dropped so that the next tap fetches again
                        // instead of opening an incomplete tree. The progress dialog is cancelled
                        // here because this return skips the cancel at the end.
                        arr_ProductDeptCat.clear()
                        progressDialog!!.cancel()
                        Toast.makeText(this@ActivityAddShoppingList, "SomethingWentWrong", Toast.LENGTH_SHORT).show()
                        return
                    }
                    //open dialog to select categories
                    var bundle: Bundle = Bundle()
                    println("Name  3= " + "Select Category")
                    // Same dialog setup as the category button's cached path, except that this
                    // title reads "Select Category" instead of "Select Products".
                    bundle.putSerializable("Title", "Select Category")
                    bundle.putSerializable("BusinessCatId", "0")
                    bundle.putSerializable("Arr_main_cat_api", arr_ProductDeptCat)
                    var ft: FragmentTransaction =
                        getSupportFragmentManager().beginTransaction()
                    var prev: Fragment? =
                        getSupportFragmentManager().findFragmentByTag("dialog_notes")
                    if (prev != null) {
                        ft.remove(prev)
                    }
                    ft.addToBackStack(null)
                    var frag: DialogFragment = FragmentProductCat(
                        this@ActivityAddShoppingList,
                        predicateLayout,
                        arrayListTagName,
                        arrayListTagIds,tv_product_count
                    )
                    frag.setArguments(bundle)
                    frag.show(ft, "dialog_notes")

                } else {
                    Toast.makeText(this@ActivityAddShoppingList, "SomethingWentWrong", Toast.LENGTH_SHORT).show()
                }
            }
            progressDialog!!.cancel()
        }
    }

    /**
     * Saves the list by posting ShoppingListId, the name and the comma-joined ids. On a "true"
     * status it shows a toast, sets Common.reload_shopping_list and closes the screen. Otherwise
     * it shows the error toast and the screen stays open.
     */
    inner class AddShoppingList() : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var BusinessId = ""

        override fun onPreExecute() {
            progressDialog!!.show()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            // Only the name is URL-encoded. The ids go as joined, for example "12,40".
            var urlParameters: String = "Action=addshoppinglist" + "&WSParam=" + Common.WsParam.toString() + "&DeviceId=" + Common.device_id.toString() + "&ShoppingListId=" + ShoppingListId + "&ShoppingListName=" + URLEncoder.encode(ShoppingListName, "UTF-8") + "&SelectedProducts=" + SelectedProducts
            println("getbusinesscategories= " + urlParameters)
            var conn: HttpURLConnection? = null
            try {
                val mURL = URL(url)
                conn = mURL.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `is` = conn.inputStream
                    val br = BufferedReader(InputStreamReader(`is`))
                    var inputLine: String? = null
                    val response = StringBuilder()
                    br.use {
                        while (br.readLine().also { inputLine = it } != null) {
                            response.append(inputLine)
                        }
                    }

                    val jsonString = response.toString()
                    println("jsonString getbusinesscategories ==" + jsonString)
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            } finally {
                conn?.disconnect()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {

            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    this@ActivityAddShoppingList.toast("Shopping list added sucessfully")
                    // Set before finish(), so the flag is already true when the screen closes.
                    Common.reload_shopping_list = true
                    finish()
                } else {
                    Toast.makeText(this@ActivityAddShoppingList, "SomethingWentWrong", Toast.LENGTH_SHORT).show()
                }
            }
            progressDialog!!.cancel()
        }
    }

    // Fetches product name suggestions for the autocomplete field
    inner class AutocompleteGETMyBusiness(
        var SearchText: String
    ) : AsyncTask<Void, Void, Void>() {

        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus: String? = null

        /**
         * No progress dialog is shown for suggestions, so typing is not blocked while a search
         * runs.
         */
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=get_product_name_shopping_list_autocomplete&WSParam=${Common.WsParam}&DeviceId=${Common.device_id}&SearchText=${URLEncoder.encode(SearchText, "UTF-8")}"
            println("professionautocomplete urlParameters -->$urlParameters")

            var conn: HttpURLConnection? = null
            try {
                val mURL = URL(url)
                conn = mURL.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `is` = conn.inputStream
                    val br = BufferedReader(InputStreamReader(`is`))
                    var inputLine: String? = null
                    val response = StringBuilder()
                    br.use {
                        while (br.readLine().also { inputLine = it } != null) {
                            response.append(inputLine)
                        }
                    }

                    val jsonString = response.toString()
                    println("getcitylistforstate Response ==>$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            } finally {
                conn?.disconnect()
            }
            return null
        }

        /**
         * Expects a reply shaped {"status":"true","dtData":{"dtData":[{ProductName, ProductId},
         * ...]}}. When the request fails, getStatus stays null and the suggestion lists are left
         * as they were.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (getStatus != null) {
                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {

                            if (arr_autocompleteproductnames != null) {
                                // Both lists are emptied together before refilling, which keeps
                                // their indices aligned.
                                arr_autocompleteproductnames.clear()
                                arr_autocompleteproductids.clear()
                            }

                                data = jsonObject!!.getJSONObject("dtData")
                                jsonArray = data!!.getJSONArray("dtData")
                                val size = jsonArray!!.length() - 1
                                var i = 0
                                while (i <= size) {
                                    try {
                                        val obj = jsonArray!!.get(i).toString()
                                        var jsonObject = JSONObject(obj)   //JSONObject
                                        val name = jsonObject.getString("ProductName")
                                        val productId = jsonObject.getString("ProductId")
                                        // A repeated name is skipped along with its id, so the
                                        // first id for a name wins. The item click also looks
                                        // names up with indexOf, which finds that same first
                                        // entry.
                                        if (!arr_autocompleteproductnames.contains(name)) {
                                            arr_autocompleteproductnames.add(name)
                                            arr_autocompleteproductids.add(productId)
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }

                                    i++
                                }

                                // A new adapter is set on the field only when at least one name
                                // came back.
                                if (arr_autocompleteproductnames.size > 0) {
                                    dataAdapter =
                                        ArrayAdapter(this@ActivityAddShoppingList, R.layout.spinner_item_16dp, arr_autocompleteproductnames)
                                    ed_city!!.setAdapter(dataAdapter)
                                    dataAdapter!!.notifyDataSetChanged()
                                }
                            }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            }

        }
    }



}
