package com.calrovex.buyerswall.business

import android.app.ProgressDialog
import android.os.AsyncTask
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.data.Common
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.protocol.BasicHttpContext
import org.apache.http.protocol.HttpContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class ActivityAddBusinessProduct : AppCompatActivity() {
    var isEdit = false

    var progressDialog: ProgressDialog? = null


    //Sends the product details to the server to add or update the business product
    inner class Upload_business_logobase64 : AsyncTask<Void?, Void?, Void?>() {
        var ImageData: ByteArray? = null
        var jsonObject: JSONObject? = null
        /**
         * Stays empty unless a response is parsed, so any caught network or parse error ends in
         * the failure branch of onPostExecute.
         */
        var getStatus = ""
        var FileName = ""
        override fun onPreExecute() {
            println("Upload_business_logobase64 call")
            // Only shown when not already visible, so a repeated upload does not try to show the
            // same dialog twice.
            if (!progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg arg0: Void?): Void? {
            try {
                val client: HttpClient = DefaultHttpClient()
                val httpContext: HttpContext = BasicHttpContext()
                val post = HttpPost(Common.baseUrlAsyncTask)
                // BROWSER_COMPATIBLE writes the part headers the way browsers do for form posts.
                val entity = MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE
                )
                println("New Business Registeration")
                entity.addPart("Action", StringBody("addupdateproduct"))
                entity.addPart("WSParam", StringBody(Common.WsParam))
                entity.addPart("DeviceId", StringBody(Common.device_id))
                // Empty or previously returned ids are sent as they stand; onPostExecute
                // overwrites these fields with the server's values after a successful call.
                entity.addPart("BusinessXProductId", StringBody(businessXProductId))
                entity.addPart("BusinessId", StringBody(businessId))
                entity.addPart(
                    "ProductDescription",
                    StringBody(selected_product_description)
                )
                entity.addPart("ProductId", StringBody(receivedProductid))
                entity.addPart(
                    "ProductBarcode",
                    StringBody(selected_product_barcode)
                )
                entity.addPart(
                    "ProductASINNo",
                    StringBody(selected_product_asin_no)
                )
                // Parts built with an explicit UTF-8 charset keep non-ASCII text such as names,
                // tags and rates; the other parts use the StringBody default charset.
                entity.addPart(
                    "ProductName",
                    StringBody(selected_product_name, Charset.forName("UTF-8"))
                )
                entity.addPart(
                    "ProductSKUNumber",
                    StringBody(selected_product_sku_no, Charset.forName("UTF-8"))
                )
                entity.addPart(
                    "Currency",
                    StringBody(selected_currencyid_mrp)
                )
                entity.addPart(
                    "SaleRate",
                    StringBody(selected_perunitsalerate, Charset.forName("UTF-8"))
                )
                entity.addPart(
                    "ProductMRP",
                    StringBody(selected_mrpvalue)
                )
                entity.addPart(
                    "ManufacturerId",
                    StringBody(selected_manufactureid)
                )
                entity.addPart(
                    "ManufacturerName",
                    StringBody(selected_manufacturename)
                )
                entity.addPart("BrandId", StringBody(selected_brandid))
                entity.addPart("BrandName", StringBody(selected_brandname))
                entity.addPart(
                    "DepartmentId",
                    StringBody(selected_departmentid)
                )
                entity.addPart(
                    "DepartmentName",
                    StringBody(selected_deprtmentname)
                )
                entity.addPart("SectionId", StringBody(selected_sectionid))
                entity.addPart(
                    "SectionName",
                    StringBody(selected_sectionname)
                )
                entity.addPart("Unit", StringBody(selected_weightid))
                entity.addPart("UnitValue", StringBody(selected_weightvalue))
                entity.addPart(
                    "PerUnitPrice",
                    StringBody(selected_per_unit_rate)
                )
                entity.addPart("MPN", StringBody(selected_product_mpn))
                entity.addPart("Model", StringBody(selected_product_model))
                entity.addPart("Color", StringBody(selected_product_color))
                entity.addPart(
                    "PackageQty",
                    StringBody(selected_product_quantity)
                )
                entity.addPart("Dimension", StringBody(selected_dimensions))
                entity.addPart(
                    "DiscountType",
                    StringBody(selected_discountid)
                )
                entity.addPart("Discount", StringBody(selected_discountvalue))
                entity.addPart(
                    "PerUnit",
                    StringBody(selected_perunitweightid)
                )
                entity.addPart(
                    "PerUnitValue",
                    StringBody(selected_perunitweightvalue)
                )
                entity.addPart(
                    "oldProductName",
                    StringBody(selected_old_productname)
                )
                entity.addPart(
                    "ReleaseDate",
                    StringBody(selected_releasedate)
                )
                entity.addPart(
                    "Tags",
                    StringBody(selected_tags, Charset.forName("UTF-8"))
                )
                entity.addPart(
                    "ProductDeptSec",
                    StringBody(selected_dept_section, Charset.forName("UTF-8"))
                )
                // This request is fixed to carry no features and no photos, so the counts are
                // constant.
                entity.addPart("HasFeatures", StringBody("False", Charset.forName("UTF-8")))
                entity.addPart("PhotoCount", StringBody("0", Charset.forName("UTF-8")))
                entity.addPart(
                    "DefaultImageId",
                    StringBody(defaultimageid, Charset.forName("UTF-8"))
                )
                entity.addPart("DefaultImageName", StringBody(""))
                println("Actionaddupdateproduct")
                println("WSParam" + Common.WsParam)
                println("DeviceId" + Common.device_id)
                println("BusinessXProductId$businessXProductId")
                println("BusinessId$businessId")
                println("ProductDescription$selected_product_description")
                println("ProductId$receivedProductid")
                println("ProductBarcode$selected_product_barcode")
                println("ProductASINNo$selected_product_asin_no")
                println("ProductName$selected_product_name")
                println("ProductSKUNumber$selected_product_sku_no")
                println("Currency$selected_currencyid_mrp")
                println("SaleRate$selected_perunitsalerate")
                println("ProductMRP$selected_mrpvalue")
                println("ManufacturerId$selected_manufactureid")
                println("ManufacturerName$selected_manufacturename")
                println("BrandId$selected_brandid")
                println("BrandName$selected_brandname")
                println("DepartmentId$selected_departmentid")
                println("DepartmentName$selected_deprtmentname")
                println("SectionId$selected_sectionid")
                println("SectionName$selected_sectionname")
                println("Unit$selected_weightid")
               println("UnitValue${selected_weightvalue}")
                println("PerUnitPrice${selected_per_unit_rate}")
                println("MPN${selected_product_mpn}")
                println("Model${selected_product_model}")
                println("Color${selected_product_color}")
                println("PackageQty${selected_product_quantity}")
                println("Dimension${selected_dimensions}")
                println("DiscountType${selected_discountid}")
                println("Discount${selected_discountvalue}")
                println("PerUnit${selected_perunitweightid}")
                println("PerUnitValue${selected_perunitweightvalue}")
                println("oldProductName${selected_old_productname}")
                println("ReleaseDate${selected_releasedate}")
               println("Tags${selected_tags}")
                println("ProductDeptSec${selected_dept_section}")
                println("HasFeaturesFalse")
                println("PhotoCount0")
                println("DefaultImageId=$defaultimageid")
                post.entity = entity
                val response = client.execute(post, httpContext)
                val resEntity = response.entity
                val `is` = resEntity.content
                val reader = BufferedReader(InputStreamReader(`is`))
                var line: String?
                val sb = StringBuilder()
                // readLine strips line breaks, so the body is joined into one line before JSON
                // parsing.
                while ((reader.readLine().also { line = it }) != null) {
                    sb.append(line)
                }
                val result = sb.toString()
                println("upload_business_logo Response-->$result")
                // A body that is not a JSON object throws JSONException here, which leaves
                // getStatus empty.
                jsonObject = JSONObject(result)
                // getString throws if "status" is absent, which is also caught below and treated
                // as failure.
                getStatus = jsonObject!!.getString("status")
                println("getStatus-->$getStatus")
            } catch (e: ClientProtocolException) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                e.printStackTrace()
            } catch (e: IOException) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                e.printStackTrace()
            } catch (e: JSONException) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                e.printStackTrace()
            }
            // Always null; callers learn the outcome only from the fields set above.
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            try {
                // Both flags are raised before the status check, so they are set even when the
                // upload failed.
                ActivityBusinessName.BUSINESS_DELETED = true
                ActivityAddProduct.AddProductWebServiceCall = true
                // Only the exact string "true" counts as success; any other value, or an empty
                // status from a caught error, shows the failure toast.
                if (getStatus == "true") {
                    // Stored so that the next upload from this screen sends the server-assigned
                    // ids back in BusinessXProductId and ProductId.
                    businessXProductId = jsonObject!!.getString("BusinessXProductId")
                    receivedProductid = jsonObject!!.getString("ProductId")
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    // A new product shows the success dialog and keeps the screen open; an edit
                    // confirms with a toast and closes the screen.
                    if (!isEdit) {
                        showSuccessDialog()
                    } else {
                        Toast.makeText(
                            this@ActivityAddBusinessProduct,
                            "product Details Updated",
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                } else {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    Toast.makeText(
                        this@ActivityAddBusinessProduct,
                        "Something Went Wrong",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (ex: Exception) {
                // Any exception here, such as a missing id key in a "true" response, still takes
                // the dialog down via cancel.
                ex.printStackTrace()
                progressDialog!!.cancel()
            }
        }
    }
}
