/*
 * Opens a date picker, starting on today with later days blocked, for the product release date. On
 * a pick it writes a readable date into ed_releasedate and keeps a year-month-day string in
 * selected_releasedate. For example, day 5 with monthOfYear 2 is parsed from "5/3/<year>", shown
 * as "05 Mar <year>" and stored as "<year>-3-5", with no zero padding.
 */
package com.calrovex.buyerswall.business

import android.app.DatePickerDialog
import android.view.View
import android.widget.DatePicker
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

internal class DatePickerClickListener(private val activity: ActivityAddBusinessProduct) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Process to get Current Date
        val c = Calendar.getInstance()
        val mday = c.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed unchanged.
        val mmonth = c.get(Calendar.MONTH)
        val myear = c.get(Calendar.YEAR)
        // Launch Date Picker Dialog
        activity.datepicker = DatePickerDialog(activity, object : DatePickerDialog.OnDateSetListener {

            override fun onDateSet(
                view: DatePicker, year: Int, monthOfYear: Int,
                dayOfMonth: Int
            ) {
                val displayFormat: DateFormat = SimpleDateFormat(
                    "dd MMM yyyy"
                )
                val parseFormat: DateFormat = SimpleDateFormat(
                    "dd/MM/yyyy"
                )
                val date = parseFormat.parse("$dayOfMonth/${(monthOfYear + 1)}/$year")
                val selectedDate = displayFormat.format(date!!)
                activity.selected_releasedate = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                activity.ed_releasedate!!.setText(selectedDate)
            }
        }, myear, mmonth, mday)
        // One second before now blocks future days but keeps today selectable.
        val now = System.currentTimeMillis() - 1000
        activity.datepicker.datePicker.maxDate = now
        activity.datepicker.show()
    }
}
