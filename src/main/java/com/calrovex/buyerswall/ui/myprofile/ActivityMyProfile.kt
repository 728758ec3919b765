/*
 * Shows the profile menu full-screen with no title bar, and sends taps on two of its text rows to
 * other screens: the about-me row opens ActivityAboutMe and the profession row opens
 * ActivityAddPost. While it is being created, it also copies the installed app's versionName into
 * Common.CurrentVersion and then calls getdataFromSP.
 */
package com.calrovex.buyerswall.ui.myprofile

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.ui.addpost.ActivityAddPost
import com.calrovex.buyerswall.ui.myprofile.aboutme.ActivityAboutMe
import com.calrovex.buyerswall.util.getdataFromSP

class ActivityMyProfile : AppCompatActivity() {
    var tv_aboutme: TextView? = null
    var tv_profession: TextView? = null
    var tv_personal: TextView? = null
    var pInfo: PackageInfo? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once its content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_profile)
        tv_aboutme = findViewById(R.id.tv_aboutme)
        tv_aboutme!!.setOnClickListener(View.OnClickListener({
            // Inside this lambda, intent resolves to the Activity's own property, so this line
            // also replaces what getIntent returns for this screen.
            intent = Intent(this@ActivityMyProfile, ActivityAboutMe::class.java)
            startActivity(intent)
        }))
        tv_profession = findViewById(R.id.tv_profession)
        tv_profession!!.setOnClickListener(View.OnClickListener {
            intent = Intent(this@ActivityMyProfile, ActivityAddPost::class.java)
            startActivity(intent)
        })
        tv_personal = findViewById(R.id.tv_personal)
        tv_personal!!.setOnClickListener(View.OnClickListener { })
        try {
            // Flags of 0 ask only for basic package info. If the lookup fails, the exception is
            // caught, Common.CurrentVersion keeps its previous value and onCreate goes on to
            // getdataFromSP.
            pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo!!.versionName
            Common.CurrentVersion = version
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        getdataFromSP()
        Handler().postDelayed({}, 3000)
    }
}
