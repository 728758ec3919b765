/*
 * Runs a five-page about-me sequence in a ViewPager, with previous and next arrows and a position
 * indicator such as "1/5". setupViewPager installs CustomPagerAdapter and a page-change listener.
 * That listener is the only place that updates current_position, the indicator and arrow
 * visibility. The arrow click handlers step from current_position, so they always move relative to
 * the last page the listener reported. The action-bar home button closes the screen.
 */
package com.calrovex.buyerswall.ui.myprofile.aboutme

import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.R

class ActivityAboutMe : AppCompatActivity() {


    var viewpager: ViewPager? = null
    var tv_pageindicator: TextView? = null
    var iv_next: ImageView? = null
    var iv_prev: ImageView? = null
    /**
     * Zero-based index of the selected page, updated only by onPageSelected.
     */
    var current_position = 0
    /**
     * Page count, read by getCount and by the offscreen limit. getItem maps only positions 0
     * through 4 to distinct fragments.
     */
    var no_of_frag = 5
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_about_me)
        // The font tag renders the title in white. Each supportActionBar!! here requires the
        // activity's theme to supply an action bar.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>About Me</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0f)
        viewpager = findViewById(R.id.viewpager)
        tv_pageindicator = findViewById(R.id.tv_pageindicator)
        iv_prev = findViewById(R.id.iv_prev)
        iv_next = findViewById(R.id.iv_next)
        // Set by hand because the listener is attached only after the initial setCurrentItem
        // calls, so page 0 never triggers onPageSelected. Arrow visibility keeps its layout values
        // until the first page change.
        tv_pageindicator!!.text = "1/$no_of_frag"
        setupViewPager()
        // ViewPager clamps the target index, so from page 0 the value -1 stays on page 0, and from
        // page 4 the value 5 stays on page 4.
        iv_prev!!.setOnClickListener { viewpager!!.setCurrentItem(current_position - 1, true) }
        iv_next!!.setOnClickListener { viewpager!!.setCurrentItem(current_position + 1, true) }
    }

    private fun setupViewPager() {
        val adapter = CustomPagerAdapter(supportFragmentManager)
        viewpager!!.setAdapter(adapter)
        viewpager!!.setCurrentItem(0)
        // A limit equal to the page count keeps every page's fragment alive on both sides, so each
        // page's view state survives paging back and forth.
        viewpager!!.setOffscreenPageLimit(no_of_frag)
        viewpager!!.setCurrentItem(0, true)
        viewpager!!.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                current_position = position
                // For example, position 2 with a count of 5 shows "3/5".
                tv_pageindicator!!.text = "" + (position + 1) + "/" + adapter.count
                if (current_position == 0) {
                    iv_prev!!.visibility = View.INVISIBLE
                } else {
                    iv_prev!!.visibility = View.VISIBLE
                }
                // With 5 pages, the next arrow hides only at position 4.
                if (current_position == adapter.count - 1) {
                    iv_next!!.visibility = View.INVISIBLE
                } else {
                    iv_next!!.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for a
     * position yet. After that, the existing fragment is reattached instead of a new one being
     * created.
     */
    inner class CustomPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private var m1stFragment: FragmentAboutMe1? = null
        private var m2ndFragment: FragmentAboutMe2? = null
        private var m3rdFragment: FragmentAboutMe3? = null
        private var m4thFragment: FragmentAboutMe4? = null
        private var m5thFragment: FragmentAboutMe5? = null
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 ->  FragmentAboutMe1()
                1 ->  FragmentAboutMe2()
                2 ->  FragmentAboutMe3()
                3 ->  FragmentAboutMe4()
                4 ->  FragmentAboutMe5()
                else -> {
                    FragmentAboutMe1()
                }
            }
        }

        override fun getCount(): Int {
            return no_of_frag
        }

        /**
         * super.instantiateItem returns either the fragment already held by the FragmentManager or
         * a new one from getItem. Each cast relies on the position-to-class mapping in getItem, so
         * changing one mapping without the other throws ClassCastException.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val thisFragment = super.instantiateItem(container, position) as Fragment
            when (position) {
                0 -> m1stFragment = thisFragment as FragmentAboutMe1
                1 -> m2ndFragment = thisFragment as FragmentAboutMe2
                2 -> m3rdFragment = thisFragment as FragmentAboutMe3
                3 -> m4thFragment = thisFragment as FragmentAboutMe4
                4 -> m5thFragment = thisFragment as FragmentAboutMe5
            }
            return thisFragment
        }

        fun someMethod() {}
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
       // android.R.id.home is the up arrow enabled in onCreate. finish closes this screen and
       // returns to the screen that opened it.
       if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
