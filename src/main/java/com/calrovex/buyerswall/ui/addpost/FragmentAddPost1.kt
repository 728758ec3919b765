package com.calrovex.buyerswall.ui.addpost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R

/**
 * Page one of the post: what the buyer is looking for and its details. ActivityAddPost reads both
 * fields when the post is saved.
 */
class FragmentAddPost1 : Fragment() {

    lateinit var ed_lookingfor: EditText
    lateinit var ed_details: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_add_post1, container, false)
        ed_lookingfor = view.findViewById(R.id.ed_lookingfor)
        ed_details = view.findViewById(R.id.ed_details)
        // In edit mode the activity holds the post's values; for a new post they are empty.
        val activityAddPost = activity as ActivityAddPost
        ed_lookingfor.setText(activityAddPost.Selected_looking_for)
        ed_details.setText(activityAddPost.Selected_details)
        return view
    }
}
