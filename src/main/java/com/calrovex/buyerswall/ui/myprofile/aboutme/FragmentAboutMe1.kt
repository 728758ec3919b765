/*
 * Shows a page of toggleable tags, one for each string in arr_ans, inside a PredicateLayout.
 * onCreateView inflates the page, adds five fixed labels to arr_ans and calls addTagsLayout, which
 * rebuilds the tag views from the list. Each tag's selected state lives only in its view's tag as
 * a Boolean, and a click flips it, swapping the background and text color between the plain and
 * selected styles.
 */
package com.calrovex.buyerswall.ui.myprofile.aboutme

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.PredicateLayout

class FragmentAboutMe1 : Fragment() {
    var pl: PredicateLayout? = null
    var tv_name: TextView? = null
    var save: TextView? = null
    var arr_ans = ArrayList<String>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragmentnavigation1, container, false)
        pl = rootView.findViewById(R.id.pl)
        tv_name = rootView.findViewById(R.id.tv_name)
        save = rootView.findViewById(R.id.save)
        arr_ans.add("Medical")
        arr_ans.add("IT/Software")
        arr_ans.add("Finance")
        arr_ans.add("Health")
        arr_ans.add("Media")
        addTagsLayout()
        return rootView
    }

    fun addTagsLayout() {
        // Clearing first means a repeat call rebuilds the tags instead of adding a second set.
        pl!!.removeAllViews()
        for (i in arr_ans.indices) {
            val lInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with a null parent, so the layout's own root params are dropped and the
            // params passed to addView apply instead.
            val view = lInflater.inflate(R.layout.simple_text, null)
            val filter = view.findViewById<View>(R.id.filter) as TextView
            filter.setText(arr_ans[i])
            filter.setSingleLine(true)
            filter.setBackground(requireActivity().getDrawable(R.drawable.tv_corner_bg))
            filter.setTextColor(requireActivity().getResources().getColor(R.color.white))
            // false marks the tag as unselected and matches its starting style. The click handler
            // tests for exactly true.
            filter.setTag(false)
            // Toggles the tag between selected and unselected styling
            filter.setOnClickListener(View.OnClickListener { v ->
                if (v.tag == true) {
                    // v is the same view as filter, because the listener is set on filter, so the
                    // stored state and the styling change together.
                    v.tag = false
                    filter.setBackground(requireActivity().getDrawable(R.drawable.tv_corner_bg))
                    filter.setTextColor(requireActivity().getResources().getColor(R.color.white))
                } else {
                    v.tag = true
                    filter.setBackground(requireActivity().getDrawable(R.drawable.tv_corner_bg_selected))
                    filter.setTextColor(requireActivity().getResources().getColor(R.color.tv_color))
                }
            })
            pl!!.addView(view, LinearLayout.LayoutParams(2, 0))
        }
    }
}
