package com.calrovex.buyerswall.ui.addpost

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R

/**
 * Last page of the post: pin/zip code and two address lines, read by ActivityAddPost on save.
 */
class FragmentAddPost4 : Fragment() {

    lateinit var ed_pinzip: EditText
    lateinit var ed_addline1: EditText
    lateinit var ed_addline2: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_add_post4, container, false)
        ed_pinzip = view.findViewById(R.id.ed_pinzip)
        ed_addline1 = view.findViewById(R.id.ed_addline1)
        ed_addline2 = view.findViewById(R.id.ed_addline2)
        val activityAddPost = activity as ActivityAddPost
        ed_pinzip.setText(activityAddPost.SelectedPinZip)
        ed_addline1.setText(activityAddPost.SelectedAddressLine1)
        ed_addline2.setText(activityAddPost.SelectedAddressLine2)
        // Every page change writes SelectedPinZip back into this field, so a typed code is kept
        // there too.
        ed_pinzip.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                activityAddPost.SelectedPinZip = s.toString()
            }
        })
        return view
    }
}
