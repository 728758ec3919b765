package com.calrovex.buyerswall.business

import android.app.ProgressDialog
import android.os.AsyncTask
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Background tasks that fetch unit, department and section lists from the server
// and fill their spinners. Members used here but declared elsewhere in this class:
//   val arr_weightids: ArrayList<String>
//   val arr_weightnames: ArrayList<String>
//   val arr_UnitIds: ArrayList<String>
//   val arr_Departmentids: ArrayList<String>
//   val arr_sectionids: ArrayList<String>
//   val arr_sectionnames: ArrayList<String>
//   val selected_perunitweightid: String
//   val selected_departmentid: String
//   val selected_sectionid: String
//   val adapter_section: ArrayAdapter<*>
class ActivityAddBusinessProduct : AppCompatActivity() {
    var arr_UnitNames = ArrayList<String>()
    var arr_DepartmentNames = ArrayList<String>()
    private var i = 0
    lateinit var sp_section: Spinner
    lateinit var sp_department: Spinner
    lateinit var sp_unitweight: Spinner

    var tv_section: TextView? = null
    var tv_department: TextView? = null
    var tv_unitweight: TextView? = null
    lateinit var progressDialog: ProgressDialog

    /**
     * Posts the getunitmaster action, then fills arr_UnitIds and arr_UnitNames and binds them to
     * sp_unitweight.
     */
    inner class GetUnitsDuplicate : AsyncTask<Void, Void, Void>() {

        var getStatus = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        override fun onPreExecute() {
            // Shown before the request and dismissed in onPostExecute.
            progressDialog!!.show()
            arr_weightids?.clear()
            arr_weightnames?.clear()
            // The placeholder pair goes in before any server rows, so position 0 is "Select" with
            // id "0" and every later id keeps the same position as its name.
            arr_UnitIds.add("0")
            arr_UnitNames.add("Select")

        }

        /**
         * Runs off the main thread; results go into fields that onPostExecute reads on the main
         * thread after this returns.
         */
        override fun doInBackground(vararg urls: Void): Void? {

            val contentUrl = Common.baseUrlAsyncTask
            var str_message = "Action=" + "getunitmaster" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
            // The WSParam value is left out of the log
            System.out.println("Action=fillAreas urlParameters== Action=getunitmaster&DeviceId=" + Common.device_id)
            var connection: HttpURLConnection? = null
            try {

                val url = URL(contentUrl)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection.doOutput = true
                val outputStream = DataOutputStream(connection.outputStream)
                // writeBytes keeps only the low 8 bits of each char, so the body goes out as one
                // byte per character.
                outputStream.writeBytes(str_message)
                outputStream.flush()
                outputStream.close()
                // Only a 200 response is parsed. Any other code, an IOException or a reply without
                // "status" leaves getStatus as "", and onPostExecute then only dismisses the
                // dialog.
                if (connection.responseCode == 200) {
                    val inputStream = connection.inputStream

                    val `in` = BufferedReader(InputStreamReader(inputStream))
                    var inputLine: String? = null
                    val response = StringBuilder()

                    // readLine drops line breaks, so the JSON is rebuilt as one joined string.
                    while (`in`.readLine().also { inputLine = it } != null) {
                        response.append(inputLine)
                    }

                    val jsonString = response.toString()
                    System.out.println("Action=getunitmaster Response== $jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }

            } catch (eIO: IOException) {
                eIO.printStackTrace()

            } catch (eIO: JSONException) {
                eIO.printStackTrace()
            }

            return null

        }

        override fun onPostExecute(aVoid: Void?) {

            // Dismiss only if the dialog is still up.
            if (progressDialog != null && progressDialog!!.isShowing)
                progressDialog!!.dismiss()

            if (getStatus != null && getStatus == "true") {

                try {
                    if (getStatus == "true") {
                        // The reply is expected as data.dtData, an array of rows with UnitId and
                        // UnitName.
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val len = jsonArray!!.length()
                        for (i in 0 until len) {
                            try {
                                // Each element is turned back into text and parsed again; an
                                // element that is not a JSON object throws here and is skipped.
                                val item = jsonArray!![i].toString()
                                val json_data = JSONObject(item)
                                val Id = json_data.getString("UnitId")
                                val Name = json_data.getString("UnitName")
                                    // Name and id are added only after both keys are read, so a
                                    // row missing either key is skipped by the inner catch and the
                                    // two lists stay the same length.
                                    arr_UnitNames.add(Name)
                                    arr_UnitIds.add(Id)

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // The closed spinner uses invisible_textview; the chosen name is shown
                        // through tv_unitweight.
                        val dataAdapter = ArrayAdapter(this@ActivityAddBusinessProduct, R.layout.invisible_textview, arr_UnitNames)
                        dataAdapter!!.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item)
                        sp_unitweight!!.adapter = dataAdapter
                        // The stored selection is restored only while the spinner is shown.
                        if(sp_unitweight!!.visibility == View.VISIBLE) {
                        if(selected_perunitweightid != "" || selected_perunitweightid != "0") {
                            // ids and names are filled in step, so a position in arr_UnitIds is
                            // also the spinner position of that name. For example, ids
                            // ["0","5","9"] and a stored id "9" give position 2, which shows
                            // arr_UnitNames[2].
                            val productunitype_pos = arr_UnitIds.indexOf(selected_perunitweightid)
                            sp_unitweight!!.setSelection(productunitype_pos)
                            // indexOf returns -1 when the stored id is not among the loaded ids;
                            // tv_unitweight is then left as it was.
                            if (productunitype_pos != -1) {
                                tv_unitweight!!.text = sp_unitweight!!.selectedItem.toString()
                            }
                        }
                        }
                        // Opens the dropdown as soon as the list is loaded.
                        sp_unitweight!!.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

        }
    }

    /**
     * Posts the getproductdepartmentmaster action, then fills the department lists and binds them
     * to sp_department.
     */
    inner class GetDepartment : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position = 0

        override fun onPreExecute() {
            progressDialog!!.show()

            arr_Departmentids.add("0")
            arr_DepartmentNames.add("Select")

        }

        override fun doInBackground(vararg params: Void): Void? {

            val content_url = Common.baseUrlAsyncTask
            val str_message = "Action=getproductdepartmentmaster&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
            // The WSParam value is left out of the log
            System.out.println("getproductdepartmentmaster=Action=getproductdepartmentmaster&DeviceId=" + Common.device_id)
            var connection: HttpURLConnection? = null
            try {

                val url = URL(content_url)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection.doOutput = true
                val outputStream = DataOutputStream(connection.outputStream)
                outputStream.writeBytes(str_message)
                outputStream.flush()
                outputStream.close()
                if (connection.responseCode == 200) {
                    val inputStream = connection.inputStream

                    //get response (json output)
                    val jsonString = Common.streamToString(inputStream)

                    System.out.println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }

            } catch (eIO: IOException) {
                eIO.printStackTrace()

            } catch (eIO: JSONException) {
                eIO.printStackTrace()
            }

            return null

        }

        override fun onPostExecute(aVoid: Void?) {

            // The dialog is dismissed on every outcome, including a failed request.
            progressDialog!!.dismiss()

            if (getStatus != null) {

                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {

                            // The reply is expected as data.dtData, an array of rows with
                            // DepartmentId and DepartmentName.
                            val data = jsonObject!!.getJSONObject("data")
                            val jsonArray = data.getJSONArray("dtData")
                            val len = jsonArray.length()
                            for (i in 0 until len) {
                                try {
                                    val item = jsonArray[i].toString()
                                    val json_data = JSONObject(item)
                                    val Id = json_data.getString("DepartmentId")
                                    val Name = json_data.getString("DepartmentName")
                                    arr_Departmentids.add(Id)
                                    arr_DepartmentNames.add(Name)

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                            val dataAdapter = ArrayAdapter(this@ActivityAddBusinessProduct, R.layout.invisible_textview, arr_DepartmentNames)
                            dataAdapter!!.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item)
                            sp_department!!.adapter = dataAdapter
                            if(sp_department!!.visibility == View.VISIBLE) {
                            if(selected_departmentid != "" || selected_departmentid != "0") {
                                // Department ids and names share positions, so this index is also
                                // the spinner position.
                                val department_pos = arr_Departmentids.indexOf(selected_departmentid)
                                sp_department!!.setSelection(department_pos)
                                if (department_pos != -1) {
                                    tv_department!!.text = sp_department!!.selectedItem.toString()
                                }
                            }
                            }
                            // Opens the dropdown as soon as the list is loaded.
                            sp_department!!.performClick()


                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            }

        }


    }


    /**
     * Posts the getsectionmaster action for the selected department, then appends to the section
     * lists.
     */
    inner class GetSections : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position = 0

        override fun onPreExecute() {
            progressDialog!!.show()

            arr_sectionnames.add("Select")
            arr_sectionids.add("0")
        }

        override fun doInBackground(vararg params: Void): Void? {

            val content_url = Common.baseUrlAsyncTask

            // The section list depends on the department chosen; selected_departmentid is read
            // when the task runs on the background thread.
            var str_message = "Action=getsectionmaster&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&DepartmentId=" + selected_departmentid

            // The WSParam value is left out of the log
            System.out.println("getproductdepartmentmaster=Action=getsectionmaster&DeviceId=" + Common.device_id + "&DepartmentId=" + selected_departmentid)
            var connection: HttpURLConnection? = null
            try {

                val url = URL(content_url)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection.doOutput = true
                val outputStream = DataOutputStream(connection.outputStream)
                outputStream.writeBytes(str_message)
                outputStream.flush()
                outputStream.close()
                if (connection.responseCode == 200) {
                    val inputStream = connection.inputStream

                    //get response (json output)
                    val jsonString = Common.streamToString(inputStream)

                    System.out.println("jsonString getsectionmaster List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }

            } catch (eIO: IOException) {
                eIO.printStackTrace()

            } catch (eIO: JSONException) {
                eIO.printStackTrace()
            }

            return null

        }

        override fun onPostExecute(aVoid: Void?) {

            progressDialog!!.dismiss()

            if (getStatus != null) {

                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {

                            // The reply is expected as data.dtData, an array of rows with
                            // SectionId and SectionName.
                            val data = jsonObject!!.getJSONObject("data")
                            val jsonArray = data.getJSONArray("dtData")
                            val len = jsonArray.length()
                            for (i in 0 until len) {
                                try {
                                    val item = jsonArray[i].toString()
                                    val json_data = JSONObject(item)
                                    val Id = json_data.getString("SectionId")
                                    val Name = json_data.getString("SectionName")
                                        arr_sectionids.add(Id)
                                        arr_sectionnames.add(Name)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                            // No new adapter is made here; the added names show only if
                            // adapter_section is backed by arr_sectionnames.
                            adapter_section.notifyDataSetChanged()
                            if(sp_section!!.visibility == View.VISIBLE) {
                            if(selected_sectionid != "" || selected_sectionid != "0") {
                                // Section ids and names share positions, so this index is also the
                                // spinner position.
                                val section_pos = arr_sectionids.indexOf(selected_sectionid)
                                sp_section!!.setSelection(section_pos)
                                if (section_pos != -1) {
                                    tv_section!!.text = sp_section!!.selectedItem.toString()
                                }
                            }
                            }
                            // Opens the dropdown as soon as the list is loaded.
                            sp_section!!.performClick()

                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            }


        }
    }

    }
