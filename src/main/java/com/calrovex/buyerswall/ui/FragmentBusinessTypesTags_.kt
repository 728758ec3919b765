/*
 * Shows a bottom dialog where the user picks business-type tags by drilling down from department
 * categories to main categories, and sometimes on to sub categories. Each list's adapter reacts to
 * a row click by building the next list's adapter from that row's nested list, then switching
 * which panel is visible. Main categories whose parent_section_id is "0" go straight to their
 * tags. Ticking or unticking a tag updates the caller's name and id lists and
 * Common.selected_MasterCategoryId, then addTagsLayout redraws the caller's PredicateLayout chips.
 * The layout and lists must be passed through the constructor, and the arguments must carry
 * "Arr_main_cat_api" before the view is built.
 */
package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.DeptMainCat
import com.calrovex.buyerswall.data.MainCat
import com.calrovex.buyerswall.data.SubCat
import com.calrovex.buyerswall.util.NetworkManager
import com.calrovex.buyerswall.data.PredicateLayout
import android.widget.BaseAdapter

/**
 * init copies the constructor values into fields. The two ArrayLists are the caller's own objects,
 * not copies, so every add and remove made by the tag list and the chips is visible to the caller
 * afterwards. predicateLayout is the container that addTagsLayout clears and refills.
 */
class FragmentBusinessTypesTags_(context_: Context? = null, predicateLayout: PredicateLayout? = null, arrayListTagName: ArrayList<String> = ArrayList(), arrayListTagNameIds: ArrayList<String> = ArrayList()) : DialogFragment() {
    var title: String? = ""
    var BusinessId: String? = ""
    var BusinessCatId: String? = ""
    var networkManager: NetworkManager? = null

    var list_maincat: ListView? = null
    var list_subcat: ListView? = null
    var list_tags: ListView? = null
    var list: ListView? = null
    var bt_save: Button? = null
    var bt_subcat: Button? = null
    var bt_maincat: Button? = null
    var tv_title: TextView? = null
    var ll_tags: LinearLayout? = null
    var ll_subcat: LinearLayout? = null
    var ll_maincat: LinearLayout? = null
    var iv_cancel: ImageView? = null
    var tv_selected_cat: TextView? = null
    var tv_selected_subcat: TextView? = null
    var tv_selected_maincat: TextView? = null
    /**
     * Names of the selected tags. addTagsLayout treats index i here and in arrayListTagNameIds as
     * the same tag.
     */
    var arrayListTagName: ArrayList<String> = ArrayList()
    var arrayListTagNameIds: ArrayList<String> = ArrayList()
    /**
     * Department list read from the arguments. It starts as an empty list, so the first panel is
     * empty if no arguments were set.
     */
    var arr: ArrayList<DeptMainCat>? = ArrayList()

    private val arrAllCat_TagData = ArrayList<InfoRowdata>()
    /**
     * Context given by the caller. It is used to redraw chips when a tag is ticked; unticking uses
     * the fragment's own context instead.
     */
    var context_: Context?
    var predicateLayout: PredicateLayout?
    init {
        this.predicateLayout = predicateLayout
        this.context_ = context_
        this.arrayListTagName = arrayListTagName
        this.arrayListTagNameIds = arrayListTagNameIds
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }


    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The window spans the full width, takes the content's height and sits at the bottom.
            // The transparent background lets the layout's own background show.
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setGravity(Gravity.BOTTOM)
            // With cancelable off, back presses and outside taps do not close the dialog, so
            // iv_cancel is the only way to dismiss it.
            dialog.setCancelable(false)
        }
    }



    /**
     * With no arguments, arr keeps its empty list and the first panel shows nothing. With
     * arguments that lack "Arr_main_cat_api", arr becomes null and onCreateView fails at arr!!.
     * A copy that the system re-creates after a rotation or restore has none of the caller's lists
     * or views, so it closes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (predicateLayout == null) dismiss()
        val bundle = arguments

        if (bundle != null) {
            title = bundle.getString("Title")
            BusinessId = bundle.getString("BusinessId")
            BusinessCatId = bundle.getString("BusinessCatId")
            // The cast is unchecked. A serialized list with another element type passes here and
            // fails only later, when an adapter reads a DeptMainCat property.
            val arr_tmp: ArrayList<DeptMainCat>? = bundle.getSerializable("Arr_main_cat_api") as ArrayList<DeptMainCat>?
            arr = arr_tmp
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_business_types_tags, container, false)
        // Resizes the window for the keyboard but keeps the keyboard hidden when the dialog opens.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        networkManager = NetworkManager(activity)
        list = view.findViewById<View>(R.id.list) as ListView
        list_tags = view.findViewById<View>(R.id.list_tags) as ListView
        list_subcat = view.findViewById<View>(R.id.list_subcat) as ListView
        bt_save = view.findViewById<View>(R.id.bt_save) as Button
        bt_subcat = view.findViewById<View>(R.id.bt_subcat) as Button
        bt_maincat = view.findViewById<View>(R.id.bt_maincat) as Button
        tv_title = view.findViewById<View>(R.id.btAppTitle) as TextView
        ll_tags = view.findViewById<View>(R.id.ll_tags) as LinearLayout
        ll_subcat = view.findViewById<View>(R.id.ll_subcat) as LinearLayout
        ll_maincat = view.findViewById<View>(R.id.ll_maincat) as LinearLayout
        tv_selected_cat = view.findViewById<View>(R.id.tv_selected_cat) as TextView
        tv_selected_subcat = view.findViewById<View>(R.id.tv_selected_subcat) as TextView
        tv_selected_maincat = view.findViewById<View>(R.id.tv_selected_maincat) as TextView
        list_maincat = view.findViewById<View>(R.id.list_maincat) as ListView
        iv_cancel = view.findViewById<View>(R.id.iv_cancel) as ImageView
        tv_title!!.setText(title)
        // All three back buttons step up one level: bt_save goes from tags to sub categories,
        // bt_subcat from sub categories to main categories, and bt_maincat from main categories to
        // departments.
        bt_save!!.setText("Back")
        bt_subcat!!.setText("Back")
        iv_cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog!!.dismiss()
            }
        })

        // Always returns to the sub category panel, whichever panel the tags were opened from.
        bt_save!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                list_tags!!.setVisibility(View.GONE)
                bt_save!!.setVisibility(View.GONE)
                ll_tags!!.setVisibility(View.GONE)
                list!!.setVisibility(View.GONE)
                ll_subcat!!.setVisibility(View.VISIBLE)
                list_subcat!!.setVisibility(View.VISIBLE)
            }
        })

        bt_subcat!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ll_subcat!!.setVisibility(View.GONE)
                ll_maincat!!.setVisibility(View.VISIBLE)
            }
        })

        bt_maincat!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ll_maincat!!.setVisibility(View.GONE)
                list!!.setVisibility(View.VISIBLE)
            }
        })


        // The department list is the first panel. Its adapter keeps the same list object as arr.
        val adapter_sub_cat = Adapter_DeptCategories(arr!!)
        list!!.setAdapter(adapter_sub_cat)

        return view
    }


    /**
     * First level of the drill-down. getItem and getItemId return placeholders, so nothing relies
     * on ListView item lookups. Each getView inflates a fresh row and ignores convertView, so the
     * click listener set on a row always uses that row's position.
     */
    inner class Adapter_DeptCategories(var arr_main_cat: ArrayList<DeptMainCat>) : BaseAdapter() {

        override fun getCount(): Int {
            println("size=== " + arr_main_cat!!.size)
            return arr_main_cat!!.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v = View.inflate(activity, R.layout.item_product_category, null)
            val tv = v.findViewById<View>(R.id.tvContent) as TextView
            tv.setText(arr_main_cat!!.get(position).mainDeptcat_name)
            println("maincat_name= " + arr_main_cat!!.get(position).mainDeptcat_name)
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View) {
                    // The department's nested main categories feed the next panel. The !! throws
                    // if that nested list is null.
                    val arr_all_main_cat = arr_main_cat!!.get(position).arr_all_main_cat
                    println("size== " + arr_all_main_cat!!.size)
                    val adapter_sub_cat = Adapter_MainCategories(arr_all_main_cat!!)
                    list_maincat!!.setAdapter(adapter_sub_cat)
                    tv_selected_maincat!!.setText(arr_main_cat!!.get(position).mainDeptcat_name)
                    list!!.setVisibility(View.GONE)
                    ll_maincat!!.setVisibility(View.VISIBLE)
                    // Hides the tag panel and its back button, so tags left from an earlier visit
                    // do not show next to the main category list.
                    ll_tags!!.setVisibility(View.GONE)
                    bt_save!!.setVisibility(View.GONE)

                }
            })
            return v
        }

    }

    /**
     * Second level. Each row either opens its sub categories or shows its own tags, depending on
     * parent_section_id.
     */
    inner class Adapter_MainCategories(var arr_main_cat: ArrayList<MainCat>) : BaseAdapter() {

        override fun getCount(): Int {
            println("size=== " + arr_main_cat!!.size)
            return arr_main_cat!!.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v = View.inflate(activity, R.layout.item_product_category, null)
            val tv = v.findViewById<View>(R.id.tvContent) as TextView
            tv.setText(arr_main_cat!!.get(position).maincat_name)
            println("maincat_name= " + arr_main_cat!!.get(position).maincat_name)
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View) {
                    // Any value other than exactly "0" opens the sub category panel. "0" means the
                    // main category carries its own tags string.
                    if (!arr_main_cat!!.get(position).parent_section_id.equals("0")) {
                        val arr_all_sub_cat = arr_main_cat!!.get(position).arr_all_sub_cat
                        println("size== " + arr_all_sub_cat!!.size)
                        val adapter_sub_cat = Adapter_SubCategories(arr_all_sub_cat!!)
                        list_subcat!!.setAdapter(adapter_sub_cat)
                        tv_selected_subcat!!.setText(arr_main_cat!!.get(position).maincat_name)
                        ll_maincat!!.setVisibility(View.GONE)
                        ll_subcat!!.setVisibility(View.VISIBLE)
                        ll_tags!!.setVisibility(View.GONE)
                        bt_save!!.setVisibility(View.GONE)
                        list_subcat!!.setVisibility(View.VISIBLE)
                    } else {

                        // A new row list is built on each click. Ticks from earlier visits come
                        // back only through arrayListTagName and arrayListTagNameIds in
                        // Adapter_tags_details.
                        val arr_tgss = ArrayList<InfoRowdata>()

                        val tags = arr_main_cat!!.get(position).tags

                        println("tagssss= " + arr_main_cat!!.get(position).tags)
                        // Tags are "id:name" pairs, several of them joined by '~'
                        if (tags.contains("~")) {
                            // Neither '~' nor ':' is special in a regex, so these splits are
                            // literal. Example: "12:Retail~15:Wholesale" gives the pieces
                            // "12:Retail" and "15:Wholesale", which become row "Retail" with id
                            // "12" and row "Wholesale" with id "15".
                            val arr_tgs =
                                arr_main_cat!!.get(position).tags!!.split("~".toRegex())
                                    .toTypedArray()

                            for (x in arr_tgs) {
                                val arr = x!!.split(":".toRegex())
                                    .toTypedArray()
                                // A piece that does not split into exactly two parts is skipped
                                // with no message. Examples are "7:A:B", or the empty piece left
                                // by a trailing "~".
                                if (arr!!.size == 2) {
                                    // The main category name fills both name slots,
                                    // businessTypeCategoryId is empty, and subcat_masterid is the
                                    // fixed "999". So "999" is what goes into
                                    // Common.selected_MasterCategoryId when one of these tags is
                                    // ticked.
                                    arr_tgss.add(
                                        InfoRowdata(
                                            false, arr_main_cat!!.get(
                                                position
                                            )
                                                .maincat_name,
                                            arr_main_cat!!.get(position).maincat_name, "",arr!!.get(1).trim(), arr!!.get(0).trim(), "999"))
                                    println("arr_new multipleobj= " + arr!!.get(1))
                                }
                            }
                        } else {
                            // A string with no '~' is read as a single pair. An empty string
                            // splits into one part, so the tag panel opens empty.
                            val arr_tgs = tags!!.split(":".toRegex())
                                .toTypedArray()
                            if (arr_tgs!!.size == 2) {
                                arr_tgss.add(
                                    InfoRowdata(
                                        false, arr_main_cat!!.get(position)
                                            .maincat_name,
                                        arr_main_cat!!.get(position).maincat_name, "",arr_tgs!!.get(1).trim(), arr_tgs!!.get(0).trim(), "999"))
                                println("arr_new singleobj= " + arr_tgs!!.get(1))
                            }
                        }
                        // Each click creates a new Adapter_tags_details, so its checked_items and
                        // checked_items_ids start empty.
                        val adapter_tag = Adapter_tags_details(arr_tgss)
                        list_tags!!.setAdapter(adapter_tag)
                        tv_selected_cat!!.setText(arr_main_cat!!.get(position).maincat_name)
                        ll_maincat!!.setVisibility(View.GONE)
                        ll_subcat!!.setVisibility(View.GONE)
                        ll_tags!!.setVisibility(View.VISIBLE)
                        // bt_save is shown only together with the tag panel.
                        bt_save!!.setVisibility(View.VISIBLE)
                        list_tags!!.setVisibility(View.VISIBLE)

                    }
                }
            })
            return v
        }

    }

    /**
     * Third level. Every row goes straight to tags, carrying the row's maincatname, subcatname and
     * subcat_masterid.
     */
    inner class Adapter_SubCategories(var arrayList_sub: ArrayList<SubCat>) : BaseAdapter() {

        override fun getCount(): Int {
            println("size=== " + arrayList_sub!!.size)
            return arrayList_sub!!.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v = View.inflate(activity, R.layout.item_product_category, null)
            val tv = v.findViewById<View>(R.id.tvContent) as TextView
            tv.setText(arrayList_sub!!.get(position).subcatname)
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View) {

                    val arr_tgss = ArrayList<InfoRowdata>()

                    val tags = arrayList_sub!!.get(position).tags
                    println("tagssss= " + arrayList_sub!!.get(position).tags)
                    if (tags.contains("~")) {
                        val arr_tgs = tags!!.split("~".toRegex())
                            .toTypedArray()
                        for (x in arr_tgs!!) {
                            val arr = x!!.split(":".toRegex())
                                .toTypedArray()
                            if (arr!!.size == 2) {
                                // Parsed the same way as a main category's tags. Here
                                // subcat_masterid is the sub category's own id, which ticking adds
                                // to Common.selected_MasterCategoryId.
                                arr_tgss.add(
                                    InfoRowdata(
                                        false, arrayList_sub!!.get(position)
                                            .maincatname, arrayList_sub!!.get(position).subcatname, "",arr!!.get(1).trim(),
                                        arr!!.get(0).trim(), arrayList_sub!!.get(position).subcat_masterid
                                    ))
                                println("arr_new multipleobj= " + arr!!.get(1))
                            }
                        }
                    } else {
                        val arr_tgs = tags!!.split(":".toRegex())
                            .toTypedArray()
                        if (arr_tgs!!.size == 2) {
                            arr_tgss.add(
                                InfoRowdata(
                                    false, arrayList_sub!!.get(position)
                                        .maincatname,
                                    arrayList_sub!!.get(position).subcatname, "",arr_tgs!!.get(1).trim(),
                                    arr_tgs!!.get(0).trim(), arrayList_sub!!.get(
                                        position
                                    ).subcat_masterid))
                            println("arr_new singleobj= " + arr_tgs!!.get(1))
                        }
                    }
                    val adapter_tag = Adapter_tags_details(arr_tgss)
                    list_tags!!.setAdapter(adapter_tag)
                    tv_selected_cat!!.setText(arrayList_sub!!.get(position).subcatname)
                    ll_maincat!!.setVisibility(View.GONE)
                    ll_subcat!!.setVisibility(View.GONE)
                    ll_tags!!.setVisibility(View.VISIBLE)
                    bt_save!!.setVisibility(View.VISIBLE)
                    list_tags!!.setVisibility(View.VISIBLE)
                }
            })
            return v
        }

    }


    /**
     * Shows one checkbox per tag. It keeps the row flags, the caller's lists and
     * Common.selected_MasterCategoryId in step with the user's ticks.
     */
    inner class Adapter_tags_details(var arr_tgss: ArrayList<InfoRowdata>) :
        BaseAdapter() {
        /**
         * Tags ticked in this adapter only, meaning this one category. They tell the untick branch
         * when the category's last tick is gone.
         */
        var checked_items = ArrayList<String>()
        var checked_items_ids = ArrayList<String>()
        override fun getCount(): Int {
            println("size=== Adapter_tags_details" + arr_tgss.size)
            return arr_tgss.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?,parent: ViewGroup): View {
            val v = View.inflate(activity, R.layout.item_businesstype_tags, null)

            val tv = v.findViewById<View>(R.id.tvContent) as TextView
            tv.setText(arr_tgss.get(position).tags)
            val checkBox = v.findViewById<View>(R.id.chbContent) as CheckBox
            checkBox.setText(arr_tgss.get(position).tags)
            println("tv!!!==" + arr_tgss.get(position).tags)
            // Restores earlier selections, matching by name first and then by id. Example: if
            // arrayListTagNameIds holds "15" and the names list is empty, row "Wholesale"/"15" is
            // ticked and "Wholesale" is added to the names.
            if (arrayListTagName.contains(arr_tgss.get(position).tags.trim())){
                arr_tgss.get(position).setIsclicked(true)
                checkBox.setChecked(true)
                // getView runs again on every scroll or redraw. This contains check keeps
                // checked_items from collecting repeats.
                if (!checked_items.contains(arr_tgss.get(position).tags.trim())) {
                    checked_items.add(arr_tgss.get(position).tags.trim())
                    checked_items_ids.add(arr_tgss.get(position).tagsIds.trim())
                }
            }
            else if (arrayListTagNameIds.contains(arr_tgss.get(position).tagsIds.trim())){
                arrayListTagName.add(arr_tgss.get(position).tags.trim())
                arr_tgss.get(position).setIsclicked(true)
                checkBox.setChecked(true)
                if (!checked_items.contains(arr_tgss.get(position).tags.trim())) {
                    checked_items.add(arr_tgss.get(position).tags.trim())
                    checked_items_ids.add(arr_tgss.get(position).tagsIds.trim())
                }
            }

            // An OnClickListener fires only on user taps, not on the setChecked calls below, so
            // restoring the state never toggles a selection. The row's isIsclicked_ flag decides
            // which branch runs, not the CheckBox's own state.
            checkBox
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (arr_tgss.get(position).isIsclicked_) {
                            arr_tgss.get(position).isIsclicked_ = false
                            println("checked_items size  before = "
                                            + checked_items)
                            // contains tests the untrimmed name and remove uses the trimmed one.
                            // Both match because names were trimmed when each row was built.
                            if (checked_items.contains(arr_tgss.get(position).tags)) {
                                checked_items.remove(arr_tgss.get(position).tags.trim())
                                checked_items_ids.remove(arr_tgss.get(position).tagsIds.trim())
                            }
                            else {
                                println("checked_items not contains = " + arr_tgss.get(position).tags.trim())
                            }
                            if (arrayListTagName.contains(arr_tgss.get(position).tags)) {
                                println("tgsss 2 == remving")
                                // remove(element) takes out the first equal entry, and the name
                                // and the id are searched for separately in their own lists.
                                arrayListTagName.remove(arr_tgss.get(position).tags)
                                arrayListTagNameIds.remove(arr_tgss.get(position).tagsIds)
                            } else {
                                println("tgsss 2 == not remving")
                            }

                            println("checked_items size  after = "
                                            + checked_items)
                            // Once this category has no ticked tags left, its name (subCatName) is
                            // removed from arrayListTagName if present, and its master id from
                            // Common.selected_MasterCategoryId. Example: tick "Retail" and untick
                            // it; checked_items becomes empty, so "999" or the sub category's id
                            // is removed.
                            if (checked_items.size == 0) {
                                arrayListTagName.remove(arr_tgss.get(position).subCatName.trim())
                                if(Common.selected_MasterCategoryId.contains(arr_tgss.get(position).subcat_masterid)) {
                                    Common.selected_MasterCategoryId.remove(arr_tgss.get(position).subcat_masterid)
                                }
                            }
                            // context!! is the fragment's own context and throws once the fragment
                            // is detached.
                            addTagsLayout(context!!,predicateLayout!!,arrayListTagName)
                        } else {
                            // Marks the row and records it in checked_items. It adds the master id
                            // only once to the shared Common list, and appends the name and id at
                            // the end of both lists, so they keep matching positions.
                            arr_tgss.get(position).isIsclicked_ = true
                            if (!checked_items.contains(arr_tgss.get(position).tags)) {
                                checked_items.add(arr_tgss.get(position).tags.trim())
                                checked_items_ids.add(arr_tgss.get(position).tagsIds.trim())
                            }
                            if(!Common.selected_MasterCategoryId.contains(arr_tgss.get(position).subcat_masterid)) {
                                Common.selected_MasterCategoryId.add(arr_tgss.get(position).subcat_masterid)
                            }
                            if (!arrayListTagName.contains(arr_tgss.get(position).tags)) {
                                arrayListTagName.add(arr_tgss.get(position).tags.trim())
                                arrayListTagNameIds.add(arr_tgss.get(position).tagsIds.trim())
                            }
                            addTagsLayout(context_!!,predicateLayout!!,arrayListTagName)
                        }
                    }
                })

            // Freshly inflated rows start unticked. This sets the box from the row flag, so rows
            // ticked earlier stay ticked after scrolling back.
            if (arr_tgss.get(position).isIsclicked_) {
                checkBox.setChecked(true)
            } else {
                checkBox.setChecked(false)
            }
            return v
        }

    }

/**
 * Rebuilds the chips from scratch: it clears predicateLayout, then adds one simple_txt view per
 * name in list order. It is called after every tick change and after a chip's close icon is
 * tapped.
 */
fun addTagsLayout(context: Context, predicateLayout: com.calrovex.buyerswall.data.PredicateLayout, arrayListTagName: java.util.ArrayList<String>) {
    System.out.println("arrayListTagName size= " + arrayListTagName)
    predicateLayout.removeAllViews()
    val count = arrayListTagName.size
    for (i in 0 until count) {
        System.out.println("value= "+i + "  " + arrayListTagName[i])
        val inflater = context.getApplicationContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val hi = inflater.inflate(R.layout.simple_txt, null)

        val filter = hi.findViewById<View>(R.id.filter) as TextView
        filter.setTextSize(10f)

        // Add close widget to remove filter
        val widgetTitleIcon: ImageView = hi.findViewById<View>(R.id.widget_title_icon) as ImageView
        widgetTitleIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Removes index i from both lists, then rebuilds. The rebuild gives the new chips
                // fresh indices, so old i values disappear with the old views. It does not change
                // any open tag row's flag or Common.selected_MasterCategoryId.
                arrayListTagName.removeAt(i)
                arrayListTagNameIds.removeAt(i)
                addTagsLayout(context,predicateLayout,arrayListTagName)
            }
        })

        val data: String = i.toString() + ""
        val splitpos = data.lastIndexOf(':')

        filter.setText(arrayListTagName[i])
        filter.setSingleLine(true)
        // The chip's view tag holds the tag name it shows.
        filter.setTag(arrayListTagName[i])
        filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })

        predicateLayout.addView(
            hi, ViewGroup.LayoutParams(
                2,
                0 // height
            )
        )


    }

}

    /**
     * One tag row: tags is the display name, tagsIds its id, and subCatName the category it came
     * from. Every constructor call shown passes an empty businessTypeCategoryId. isIsclicked_
     * keeps the tick state between getView calls for as long as this adapter's list lives.
     */
    inner class InfoRowdata(var isIsclicked_: Boolean, var maincat_name:String,var subCatName: String, var businessTypeCategoryId: String,var tags:String,var tagsIds:String,var subcat_masterid:String) {

         /**
          * Does the same as assigning isIsclicked_ directly; getView uses this setter, while the
          * click handler assigns the property.
          */
         fun setIsclicked(isclickedIn: Boolean) {
            isIsclicked_ = isclickedIn
        }
    }

}
