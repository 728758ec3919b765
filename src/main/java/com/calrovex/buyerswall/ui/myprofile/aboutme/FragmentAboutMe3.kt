/*
 * Shows a question heading above a set of toggleable answer chips. onCreateView inflates the
 * layout, finds the PredicateLayout container and the heading, sets the question text, fills
 * arr_ans with four answers and then calls addTagsLayout, which needs pl already found and arr_ans
 * already filled. Each chip keeps its own on/off state in its view tag and swaps its background
 * and text colour when tapped, so the selection lives only in the chip views.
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

class FragmentAboutMe3 : Fragment(){
    /**
     * Answer labels in display order; addTagsLayout makes one chip per entry.
     */
    var arr_ans:ArrayList<String> = ArrayList()
    var pl: PredicateLayout? = null
    var tv_name:TextView? = null
    companion object {
        /**
         * Builds the fragment with the given message stored in its arguments bundle under
         * "EXTRA_MESSAGE".
         */
        fun newInstance(message: String): FragmentAboutMe3 {
            val f = FragmentAboutMe3()
            val bdl = Bundle(1)
            bdl.putString("EXTRA_MESSAGE", message)
            f.arguments = bdl
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragmentnavigation1, container, false)
        pl = rootView.findViewById<PredicateLayout>(R.id.pl)
        tv_name = rootView.findViewById<TextView>(R.id.tv_name)
        tv_name!!.text = "What Is Your Area Of Interest?"
        arr_ans.add("Interest1")
        arr_ans.add("Interest2")
        arr_ans.add("Interest3")
        arr_ans.add("Interest4")
        addTagsLayout()

        return rootView
    }

    fun addTagsLayout() {
        // Clears earlier chips first, so calling this again rebuilds the container instead of
        // appending to it.
        pl!!.removeAllViews()
        for (i in arr_ans.indices) {
            val infalInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val lay = infalInflater.inflate(R.layout.simple_text, null)
            val tv = lay.findViewById<View>(R.id.filter) as TextView
            tv.text = arr_ans[i]
            tv.isSingleLine = true
            tv.background = requireActivity().getDrawable(R.drawable.tv_corner_bg)
            tv.setTextColor(requireActivity().resources.getColor(R.color.white))
            // The tag holds whether the tag view is currently selected
            tv.tag = false
            // An unselected chip (tag false) becomes selected with the selected background and
            // tv_color text; a selected chip goes back to the plain background and white text.
            tv.setOnClickListener {
                if (tv.tag as Boolean) {
                    tv.tag = false
                    tv.background = requireActivity().getDrawable(R.drawable.tv_corner_bg)
                    tv.setTextColor(requireActivity().resources.getColor(R.color.white))
                } else {
                    tv.tag = true

                    tv.background = requireActivity().getDrawable(R.drawable.tv_corner_bg_selected)
                    tv.setTextColor(requireActivity().resources.getColor(R.color.tv_color))

                }
            }
            val linearParams = LinearLayout.LayoutParams(2, 0)
            pl!!.addView(lay, linearParams)
        }
    }
}
