/*
 * Shows a detail screen with the keyboard hidden on entry and an action bar whose title is set
 * through an HTML font tag, then looks up the pager and its indicator; the up arrow closes the
 * screen.
 */
package com.calrovex.buyerswall.ui

import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.calrovex.buyerswall.R
import com.rd.PageIndicatorView

class ActivitySearch : AppCompatActivity() {
    var viewpager: ViewPager? = null
    internal lateinit var pageIndicatorView: PageIndicatorView
    var current_position = 0
    var no_of_frag = 5




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard closed when the screen opens, even if a text field takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        this.setContentView(R.layout.activity_publicpostdetails)

        // Each supportActionBar!! throws if the theme provides no action bar.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Public Post</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.elevation = 0f
        viewpager = findViewById<View>(R.id.viewpager) as ViewPager?
        pageIndicatorView = findViewById<View>(R.id.pageIndicatorView) as PageIndicatorView
        // Runs after both lookups so the pager fields are already set.
        setupViewPager()
    }

    private fun setupViewPager() {

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            // The up arrow closes this screen; the item is still handed to super afterwards.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
