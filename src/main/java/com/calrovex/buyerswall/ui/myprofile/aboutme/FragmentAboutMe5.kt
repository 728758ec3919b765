/*
 * Holds a form page with two question labels, two answer views and a save view, and adds the
 * next_viewpager menu to the toolbar. onCreate registers for an options menu, which is what leads
 * to onCreateOptionsMenu being called. onCreateView only finds the views and sets no text or
 * listeners.
 */
package com.calrovex.buyerswall.ui.myprofile.aboutme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R

class FragmentAboutMe5 : Fragment(){

    var tv_q1:TextView? = null
    var tv_q2:TextView? = null
    var ed_ans1:TextView? = null
    var ed_ans2:TextView? = null
    var save:TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu below is never invoked and the menu items do not
        // appear.
        setHasOptionsMenu(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = inflater.inflate(R.layout.fragmnet_about_me5, container, false)
        tv_q1 = rootView.findViewById(R.id.tv_q1)
        tv_q2 = rootView.findViewById(R.id.tv_q2)
        ed_ans1 = rootView.findViewById(R.id.ed_ans1)
        ed_ans2 = rootView.findViewById(R.id.ed_ans2)
        save = rootView.findViewById(R.id.save)

        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.next_viewpager,menu)
    }



}
