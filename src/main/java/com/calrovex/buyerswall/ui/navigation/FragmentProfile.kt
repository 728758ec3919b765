/*
 * Builds the profile tab hosted by ActivityNavigation. onCreateView inflates fragment_profile,
 * binds every row and label to a field, loads the profile picture from Common.FinalImagePath and
 * wires click handlers. Each handler opens another activity, switches the host's bottom bar tab,
 * or hands a URL or share text to the system. onResume then refreshes the name from
 * Common.profileName and reloads the picture only when Common.profilepicchanged is set. It also
 * hides the login, signup, edit-icon and email views. Most handlers read Common when the click
 * fires, so they see its current values rather than those present at creation.
 */
package com.calrovex.buyerswall.ui.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.calrovex.buyerswall.ActivityAboutUs
import com.bumptech.glide.request.RequestOptions
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.ActivityMyBusiness
import com.calrovex.buyerswall.business.ActivityRequestCalls
import com.calrovex.buyerswall.business.ActivityShortlistedBusiness
import com.calrovex.buyerswall.data.CircularImageView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.ui.ActivityAddress
import com.calrovex.buyerswall.ui.ActivityContactUs
import com.calrovex.buyerswall.ui.ActivityMyLeads
import com.calrovex.buyerswall.ui.ActivityProductList
import com.calrovex.buyerswall.ui.ActivityShoppingList
import com.calrovex.buyerswall.ui.login.ActivityProfileUpdate_

/**
 * Fields below are lateinit and are assigned only in onCreateView, so reading one before the view
 * is created throws UninitializedPropertyAccessException.
 */
class FragmentProfile : Fragment() {

    lateinit  var view_: View

    lateinit var ivProfile : CircularImageView
    lateinit var tvProfileName : TextView
    lateinit var tvProfileEmail : TextView
    lateinit var ll_shopping_cart : LinearLayout
    lateinit var ll_myorder : LinearLayout
    lateinit var ll_mywishlist : LinearLayout
    lateinit var ll_pending_orders : LinearLayout
    lateinit var ll_addbusinessproduct : LinearLayout
    lateinit var ll_track_order : LinearLayout
    lateinit var ll_address : LinearLayout
    lateinit var ll_changepwd : LinearLayout
    lateinit var ll_mybusiness : LinearLayout
    lateinit var ll_shortlist : LinearLayout
    lateinit var ll_authors : LinearLayout
    lateinit var ll_publications : LinearLayout
    lateinit var ll_gift_voucher : LinearLayout
    lateinit var ll_read_eBook : LinearLayout
    lateinit var ll_profile : LinearLayout
    lateinit var ll_notifications : LinearLayout
    lateinit var ll_mywall : LinearLayout
    lateinit var ll_publicwall : LinearLayout
    lateinit var ll_shoppinglist : LinearLayout
    lateinit var ll_ps : LinearLayout
    lateinit var ll_termscondition : LinearLayout
    lateinit var ll_privacy : LinearLayout
    lateinit var ll_contactus : LinearLayout
    lateinit var ll_share : LinearLayout
    lateinit var ll_rateus : LinearLayout
    lateinit var ll_howitworks : LinearLayout
    lateinit var tv_version : TextView
    lateinit var btn_login : Button
    lateinit var btn_signup : Button
    lateinit var ivProfileIcon : ImageView


    /**
     * Gives access to the host's bottom_bar and toolbar. Both are dereferenced with !!, so they
     * must be non-null by the time a tab row is clicked or onResume runs.
     */
    lateinit var activityNavigation : ActivityNavigation

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,

            savedInstanceState: Bundle?

    ): View? {

        // Inflate the layout for this fragment

        view_ = inflater.inflate(R.layout.fragment_profile, container, false)
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than ActivityNavigation.
        activityNavigation = activity as ActivityNavigation

        // Each id must exist in fragment_profile. A null result from findViewById fails on
        // assignment to these non-null fields rather than later on first use.
        ivProfile = view_.findViewById(R.id.iv_profile)
        tvProfileName = view_.findViewById(R.id.tv_profile_name)
        tvProfileEmail = view_.findViewById(R.id.tv_profile_email)
        ll_shopping_cart = view_.findViewById(R.id.ll_my_shopping_cart)
        ll_myorder = view_.findViewById(R.id.ll_myorder)
        ll_mywishlist = view_.findViewById(R.id.ll_mywishlist)
        ll_pending_orders = view_.findViewById(R.id.ll_pending_orders)
        ll_addbusinessproduct = view_.findViewById(R.id.ll_addbusinessproduct)
        ll_track_order = view_.findViewById(R.id.ll_track_order)
        ll_address = view_.findViewById(R.id.ll_address)
        ll_changepwd = view_.findViewById(R.id.ll_changePwd)
        ll_mybusiness = view_.findViewById(R.id.ll_mybusiness)
        ll_shortlist = view_.findViewById(R.id.ll_shortlist)
        ll_authors = view_.findViewById(R.id.ll_authors)
        ll_publications = view_.findViewById(R.id.ll_publications)
        ll_gift_voucher = view_.findViewById(R.id.ll_gift_voucher)
        ll_read_eBook = view_.findViewById(R.id.ll_read_eBook)
        ll_profile = view_.findViewById(R.id.ll_profile)
        ll_notifications = view_.findViewById(R.id.ll_notifications)
        ll_mywall = view_.findViewById(R.id.ll_mywall)
        ll_publicwall = view_.findViewById(R.id.ll_publicwall)
        ll_shoppinglist = view_.findViewById(R.id.ll_shoppinglist)
        ll_ps = view_.findViewById(R.id.ll_ps)
        ll_termscondition = view_.findViewById(R.id.ll_termscondition)
        ll_privacy = view_.findViewById(R.id.ll_privacy)
        ll_contactus = view_.findViewById(R.id.ll_contactus)
        ll_share = view_.findViewById(R.id.ll_share)
        ll_rateus = view_.findViewById(R.id.ll_rateus)

        ll_howitworks = view_.findViewById(R.id.ll_howitworks)
        tv_version = view_.findViewById(R.id.tv_version)
        btn_login = view_.findViewById(R.id.btn_login)
        btn_signup = view_.findViewById(R.id.btn_signup)
        ivProfileIcon = view_.findViewById(R.id.iv_edit_profile)

        System.out.println("FinalImagePath on create = "+Common.FinalImagePath)
        // The no_profile drawable shows while the image loads. circleCropTransform crops the
        // bitmap to a circle before Glide draws it into the CircularImageView.
        Glide.with(requireActivity()).load(Common.FinalImagePath).placeholder(R.drawable.no_profile)
                .apply(RequestOptions.circleCropTransform()).into(ivProfile)


        // The path is appended with no separator, so Common.baseUrl must already end with one for
        // the resulting URL to be well formed.
        ll_howitworks.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(Common.baseUrl+"howitworks")
            startActivity(i)
        }

        // These four rows start no activity. Instead they ask the host's bottom bar to select a
        // tab by position (3, 2, 0 and 1), so reordering the bar's tabs changes where each row
        // leads.
        ll_notifications.setOnClickListener {
            activityNavigation.bottom_bar!!.selectTabAt(3,true)
        }

        ll_mywall.setOnClickListener {
            activityNavigation.bottom_bar!!.selectTabAt(2,true)
        }

        ll_publicwall.setOnClickListener {
            activityNavigation.bottom_bar!!.selectTabAt(0,true)
        }

        ll_ps.setOnClickListener {
            activityNavigation.bottom_bar!!.selectTabAt(1,true)
        }

        // These rows overwrite the host activity's own intent with the new one before starting it.
        // After any such click, requireActivity().intent no longer holds the intent
        // ActivityNavigation was launched with.
        ll_mybusiness.setOnClickListener {

            requireActivity().intent = Intent(activity, ActivityMyBusiness::class.java)
            startActivity(requireActivity().intent)
        }


        ll_shortlist.setOnClickListener {

            requireActivity().intent = Intent(activity, ActivityShortlistedBusiness::class.java)
            startActivity(requireActivity().intent)
        }

        // This row starts ActivityRequestCalls. Go by the target class, not the field name, when
        // changing it; the same applies to ll_read_eBook, which starts ActivityMyLeads.
        ll_authors.setOnClickListener {
            requireActivity().intent = Intent(activity, ActivityRequestCalls::class.java)
            startActivity(requireActivity().intent)
        }

        ll_shoppinglist.setOnClickListener {
            requireActivity().intent = Intent(activity, ActivityShoppingList::class.java)
            startActivity(requireActivity().intent)
        }

        ll_addbusinessproduct.setOnClickListener {
            requireActivity().intent = Intent(activity, ActivityProductList::class.java)
            startActivity(requireActivity().intent)
        }

        ll_profile.setOnClickListener {
            requireActivity().intent = Intent(activity, ActivityProfileUpdate_::class.java)
            startActivity(requireActivity().intent)
        }

        ll_read_eBook.setOnClickListener {
            requireActivity().intent = Intent(activity, ActivityMyLeads::class.java)
            startActivity(requireActivity().intent)
        }

        ll_address.setOnClickListener {
            requireActivity().intent = Intent(activity, ActivityAddress::class.java)
            startActivity(requireActivity().intent)
        }

        // The terms and privacy rows both open ActivityAboutUs. They differ only in the PageName
        // extra, "Terms" or "Privacy".
        ll_termscondition.setOnClickListener {
            startActivity(Intent(activity, ActivityAboutUs::class.java).putExtra("PageName", "Terms"))
        }

        ll_privacy.setOnClickListener {
            startActivity(Intent(activity, ActivityAboutUs::class.java).putExtra("PageName", "Privacy"))
        }

        ll_contactus.setOnClickListener {
            requireActivity().intent = Intent(activity, ActivityContactUs::class.java)
            startActivity(requireActivity().intent)
        }

        // Sends Common.app_share_url as plain text through ACTION_SEND, and the system resolves
        // which app receives it.
        ll_share.setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, Common.app_share_url)
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        }

        ll_rateus.setOnClickListener {
            // Offline, this shows Common.internetMsg and builds no intent. Online, it opens
            // Common.book_share_url with ACTION_VIEW. If no installed app handles that URI, the
            // resulting ActivityNotFoundException becomes a long toast instead of a crash.
            if (Common.isInternetConnected(requireActivity().applicationContext)) {
                val url = Common.book_share_url
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, " unable to find market app", Toast.LENGTH_LONG).show()
                }
            } else {
                Common.showToast(requireActivity(), Common.internetMsg)
            }
        }

        tv_version.setOnClickListener {
            // Matching version values only show a toast. Any difference sends version_from_api to
            // Common.CheckAppVersion. For example, current_verion "1.2" against an API value of
            // "1.3" takes the else branch.
            if (Common.current_verion.equals(Common.version_from_api)) {
                Common.showToast(requireActivity(), "Your app is up to date.")
            } else {
                Common.CheckAppVersion(requireActivity(), Common.version_from_api)
            }
        }

        // Set once when the view is created, so the label shows current_verion as it was then. The
        // click handler above compares the two versions freshly on each tap.
        tv_version.text = "Version: " + Common.current_verion

        return view_
    }

    /**
     * Runs each time the fragment resumes, including on return from any activity launched above.
     * It always runs after onCreateView, so the lateinit fields are already bound.
     */
    override fun onResume() {
        super.onResume()

        System.out.println("FinalImagePath on resume!!! =")
        tvProfileName.text = Common.profileName


        // The flag is cleared before the reload, so the picture is fetched once per change. While
        // the flag stays false, the image loaded earlier remains in place.
        if (Common.profilepicchanged){
            Common.profilepicchanged = false
            Glide.with(requireActivity()).load(Common.FinalImagePath).placeholder(R.drawable.no_profile)
                    .apply(RequestOptions.circleCropTransform()).into(ivProfile)
            System.out.println("FinalImagePath on resume = "+Common.FinalImagePath)
        }

        // These four views are hidden on every resume, and nothing in this fragment makes them
        // visible again.
        btn_signup.visibility = View.GONE
        btn_login.visibility = View.GONE


        ivProfileIcon.visibility = View.GONE
        tvProfileEmail.visibility = View.GONE

        val user_name = Common.profileName
        tvProfileName.text = user_name

        // Listeners are reattached on every resume. setOnClickListener replaces the previous
        // listener, so repeated resumes do not stack handlers.
        ivProfile.setOnClickListener {
            requireActivity().intent = Intent(activity, ActivityProfileUpdate_::class.java)
            startActivity(requireActivity().intent)
        }

        ivProfileIcon.setOnClickListener {
            requireActivity().intent = Intent(activity, ActivityProfileUpdate_::class.java)
            startActivity(requireActivity().intent)
        }


        // Clears any subtitle left on the host toolbar by another tab; toolbar!! throws if the
        // host has not created it yet.
        activityNavigation.toolbar!!.subtitle = ""

    }


}
