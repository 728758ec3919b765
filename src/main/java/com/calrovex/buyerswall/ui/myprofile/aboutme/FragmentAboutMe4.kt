/*
 * Shows a two-question form. It inflates fragmnet_about_me2, sets the story and languages prompts
 * on the two question labels, and keeps the two answer views in fields so other code can read them
 * once the view exists.
 */
package com.calrovex.buyerswall.ui.myprofile.aboutme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R

class FragmentAboutMe4 : Fragment(){
    var tv_q1:TextView? = null
    var tv_q2:TextView? = null
    /**
     * Typed as TextView, so any view with this id that extends TextView, such as an EditText, can
     * be stored here.
     */
    var ed_ans1:TextView? = null
    var ed_ans2:TextView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragmnet_about_me2, container, false)
        tv_q1 = rootView.findViewById(R.id.tv_q1);tv_q1!!.text="Write More About Yourself / Your Story:"
        tv_q2 = rootView.findViewById(R.id.tv_q2);tv_q2!!.text="Languages You Speak:"
        ed_ans1 = rootView.findViewById(R.id.ed_ans1)
        ed_ans2 = rootView.findViewById(R.id.ed_ans2)
        return rootView
    }
}
