/*
 * Inflates the about-me layout and keeps references to its two question TextViews and two answer
 * fields for other code to set or read; nothing here fills them.
 */
package com.calrovex.buyerswall.ui.myprofile.aboutme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R

/**
 * The second about-me page: two questions with their answer fields, all text as the layout
 * defines it.
 */
class FragmentAboutMe2 : Fragment() {
    /**
     * These views stay null until onCreateView runs.
     */
    var tv_q1: TextView? = null
    var tv_q2: TextView? = null
    var ed_ans1: TextView? = null
    var ed_ans2: TextView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragmnet_about_me2, container, false)
        tv_q1 = rootView.findViewById(R.id.tv_q1)
        tv_q2 = rootView.findViewById(R.id.tv_q2)
        ed_ans1 = rootView.findViewById(R.id.ed_ans1)
        ed_ans2 = rootView.findViewById(R.id.ed_ans2)
        return rootView
    }
}
