/*
 * Shows the profile summary layout and opens ActivityMyProfile when the profile image is tapped.
 */
package com.calrovex.buyerswall.ui.myprofile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.R

class MyProfileSummery : AppCompatActivity() {

    var profile_id: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_profile_summery)
        profile_id = findViewById(R.id.profile_id)
        profile_id!!.setOnClickListener(View.OnClickListener {
            // Code here executes on main thread after user presses button
            intent = Intent(this@MyProfileSummery, ActivityMyProfile::class.java)
            // The new Intent was also stored as this activity's own intent through the intent
            // property before it is passed on here.
            startActivity(intent)
        })
    }
}
