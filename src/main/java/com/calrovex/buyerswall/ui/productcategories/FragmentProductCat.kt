/*
 * Lets the user pick product tags in a dialog pinned to the bottom of the screen by drilling down
 * through departments, their top-level sections, the child sections under those, and finally
 * checkable tags. Each adapter's row click builds the adapter for the next level from the tapped
 * item and changes which panel is visible. The Back buttons walk the panels in reverse. Ticking or
 * unticking a tag edits the caller's name and id lists in place, updates the shared
 * Common.selected_MasterCategoryId list, and calls addTagsLayout to redraw removable chips and the
 * product count. The caller has to build the dialog with the secondary constructor, because those
 * lists and views are not carried in the arguments.
 */
package com.calrovex.buyerswall.ui.productcategories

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
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.util.NetworkManager
import com.calrovex.buyerswall.data.PredicateLayout

/**
 * Both constructors go through the no-argument one, so the property initialisers below run
 * whichever constructor was used.
 */
class FragmentProductCat() : DialogFragment() {
    /**
     * These five fields belong to the caller and are kept by reference. Every tick and chip
     * removal changes them in place, so the caller sees the selection without any result callback.
     * addTagsLayout treats the two lists as paired by index: entry i of arrayListTagName belongs
     * with entry i of arrayListTagNameIds.
     */
    lateinit var context_: Context
    lateinit var predicateLayout: PredicateLayout
    lateinit var arrayListTagName: ArrayList<String>
    lateinit var arrayListTagNameIds: ArrayList<String>
    lateinit var tv_product_count: TextView

    constructor(
        context_: Context,
        predicateLayout: PredicateLayout,
        arrayListTagName: ArrayList<String>,
        arrayListTagNameIds: ArrayList<String>,
        tv_product_count: TextView
    ) : this() {
        this.context_ = context_
        this.predicateLayout = predicateLayout
        this.arrayListTagName = arrayListTagName
        this.arrayListTagNameIds = arrayListTagNameIds
        this.tv_product_count = tv_product_count
    }

    /**
     * title is shown in tv_title. In this class, BusinessId and BusinessCatId are only read from
     * the arguments.
     */
    var title: String? = ""
    var BusinessId: String? = ""
    var BusinessCatId: String? = ""
    /**
     * Holds "true" while the tag panel was opened straight from a main category that has no child
     * sections. bt_save reads it to choose which panel to return to, then clears it.
     */
    var visible_list: String = ""

    lateinit var list: ListView
    lateinit var list_maincat: ListView
    lateinit var list_subcat: ListView
    lateinit var list_tags: ListView
    lateinit var bt_subcat: Button
    lateinit var bt_maincat: Button
    lateinit var tv_title: TextView
    lateinit var bt_save: Button
    lateinit var iv_cancel: ImageView
    lateinit var tv_selected_cat: TextView
    lateinit var ll_subcat: LinearLayout
    lateinit var ll_maincat: LinearLayout
    lateinit var ll_tags: LinearLayout
    lateinit var tv_selected_maincat: TextView
    lateinit var tv_selected_subcat: TextView

    lateinit var networkManager: NetworkManager
    /**
     * The department list for the first panel. onCreateView builds Adapter_DeptCategories from it.
     */
    var arr: ArrayList<ProductDeptCat>? = ArrayList()
    private val arrAllCat_TagData: ArrayList<InfoRowdata> = ArrayList()


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * The dialog window exists only after super.onStart(), so width, background and gravity are
     * set here and not in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            //width
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setGravity(Gravity.BOTTOM)
            // Back presses and outside taps do not close the dialog, so iv_cancel is the only way
            // out.
            dialog.setCancelable(false)
        }
    }

    /**
     * Reads the dialog's inputs from arguments. If there are no arguments, the title and ids stay
     * empty strings and arr stays an empty list. A copy that the system re-creates after a
     * rotation or restore has none of the caller's lists or views, so it closes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!this::predicateLayout.isInitialized) dismiss()
        val arguments = arguments
        if (arguments != null) {
            this.title = arguments.getString("Title")
            this.BusinessId = arguments.getString("BusinessId")
            this.BusinessCatId = arguments.getString("BusinessCatId")
            // The cast is unchecked. If the key is missing, arr becomes null and replaces the
            // default empty list.
            this.arr = arguments.getSerializable("Arr_main_cat_api") as ArrayList<ProductDeptCat>?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val  view: View = inflater.inflate(R.layout.fragment_business_types_tags, container, false)
        // Keeps the keyboard hidden on open and lets the window resize if the keyboard appears.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

         var activity:Context? = getActivity()
        networkManager = NetworkManager(activity)
        list  = view.findViewById<ListView>(R.id.list)
        list_tags  = view.findViewById<ListView>(R.id.list_tags)
        list_subcat  = view.findViewById<ListView>(R.id.list_subcat)
        bt_save  = view.findViewById<Button>(R.id.bt_save)
        bt_subcat  = view.findViewById<Button>(R.id.bt_subcat)
        bt_maincat  = view.findViewById<Button>(R.id.bt_maincat)
        tv_title  = view.findViewById<TextView>(R.id.tv_title)
        ll_tags  = view.findViewById<LinearLayout>(R.id.ll_tags)
        ll_subcat  = view.findViewById<LinearLayout>(R.id.ll_subcat)
        ll_maincat  = view.findViewById<LinearLayout>(R.id.ll_maincat)
        tv_selected_cat  = view.findViewById<TextView>(R.id.tv_selected_cat)
        tv_selected_subcat  = view.findViewById<TextView>(R.id.tv_selected_subcat)
        tv_selected_maincat  = view.findViewById<TextView>(R.id.tv_selected_maincat)
        list_maincat  = view.findViewById<ListView>(R.id.list_maincat)
        iv_cancel  = view.findViewById<ImageView>(R.id.iv_cancel)

        // bt_save works as the Back button of the tag panel, and bt_subcat as the Back button of
        // the subcategory panel. Both get their label here.
        tv_title.text = this.title
        bt_save.text = "Back"
        bt_subcat.text = "Back"
        // Selections already made stay in the caller's lists, because they were written there as
        // each box was ticked.
        iv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog!!.dismiss()
            }
        })


        // Leaves the tag panel. visible_list tells which panel opened it. For example, tags opened
        // from a main category with no children set it to "true", so this returns to ll_maincat.
        // Otherwise the subcategory panel comes back.
        bt_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                list_tags.setVisibility(View.GONE)
                bt_save.setVisibility(View.GONE)
                ll_tags.setVisibility(View.GONE)
                list.setVisibility(View.GONE)
                if(visible_list.equals("true")){
                    visible_list = ""
                    ll_maincat.setVisibility(View.VISIBLE)
                }else{
                    list_subcat.setVisibility(View.VISIBLE)
                    ll_subcat.setVisibility(View.VISIBLE)
                }

            }
        })

        // Goes back from child sections to the main-category panel. The main-category adapter set
        // earlier is still attached, so its list reappears unchanged.
        bt_subcat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ll_subcat.setVisibility(View.GONE)
                ll_maincat.setVisibility(View.VISIBLE)
            }
        })
        // Goes back from main categories to the department ListView. That view is not wrapped in a
        // panel layout, so the list itself is shown again.
        bt_maincat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ll_maincat.setVisibility(View.GONE)
                list.setVisibility(View.VISIBLE)
            }
        })


        // arr must be non-null at this point: an arguments bundle without Arr_main_cat_api leaves
        // arr null, and the !! throws.
        var adaptercategory:Adapter_DeptCategories = Adapter_DeptCategories(arr!!)
        list.setAdapter(adaptercategory)

        return view
    }



    /**
     * Rebuilds the chip row from scratch on every call and refreshes the count label. The count
     * comes from the arrayListTagNameIds field, while the chips come from the arrayListTagName
     * parameter, so callers pass that same field list to keep the two in step.
     */
    fun addTagsLayout(
        context: Context,
        predicateLayout: PredicateLayout,
        arrayListTagName: ArrayList<String>
    ) {
        // The label counts ids, not names. For example, three ids give "(3 products)".
        tv_product_count.text = "(${arrayListTagNameIds.count().toString()} products)"
        println("arrayListTagName size= $arrayListTagName")
        // All old chips are dropped first, so chips never pile up across calls.
        predicateLayout.removeAllViews()
        val size = arrayListTagName.size
        for (i in 0 until size) {
            println("value= $i  " + arrayListTagName.get(i))
            val inflater =
                context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val listItemView = inflater.inflate(R.layout.simple_txt, null)

            val filter = listItemView.findViewById<TextView>(R.id.filter)
            filter.setTextSize(10f)
            val ll_bg = listItemView.findViewById<ImageView>(R.id.widget_title_icon) as ImageView


            // The close icon removes the pair at index i from both lists and then rebuilds. Every
            // rebuild creates new listeners with fresh indexes, so i always matches the current
            // lists. For example, with names [A, B, C], closing B removes index 1 and redraws A
            // and C as indexes 0 and 1.
            ll_bg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    arrayListTagName.removeAt(i)
                    arrayListTagNameIds.removeAt(i)
                    addTagsLayout(
                        context,
                        predicateLayout,
                        arrayListTagName
                    )
                }
            })

            var value: String = "" + i
            var position = value.lastIndexOf(':')

            // The chip shows the tag name on one line and also keeps the name as its view tag.
            filter.text = arrayListTagName.get(i)
            filter.isSingleLine = true
            filter.setTag(arrayListTagName.get(i))
            filter.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                }
            })
            predicateLayout.addView(listItemView, ViewGroup.LayoutParams(2, 0))
        }
    }



    /**
     * One checkable tag row. tags holds the display name and tagsIds its id, both taken from an
     * id:name pair. maincat_name receives the department name and subCatName the section name.
     * subcat_masterid is the value added to or removed from Common.selected_MasterCategoryId.
     * isIsclicked_ is the checked state that getView restores.
     */
    inner class InfoRowdata (isclicked:Boolean, maincat_name:String,subcat_name:String,businessTypeCategoryId:String,tags:String,tagsIds:String,subcat_masterid:String) {

         var isIsclicked_:Boolean = isclicked
         var subCatName:String = subcat_name
         var maincat_name:String = maincat_name
         var businessTypeCategoryId: String =businessTypeCategoryId
         var tags:String = tags
         var tagsIds:String = tagsIds
         var subcat_masterid:String = subcat_masterid
        fun setIsclicked(isclicked:Boolean) {
            this.isIsclicked_ = isclicked
        }
    }

    /**
     * A new adapter is created each time a section's tags are opened. So checked_items and
     * checked_items_ids only track ticks made in, or found for, that one section, and an empty
     * checked_items means the section has no tag selected.
     */
    inner class Adapter_tags_details (var arr_tgss: ArrayList<InfoRowdata>) : BaseAdapter() {
        var checked_items = ArrayList<String>()
        var checked_items_ids = ArrayList<String>()
        override fun getCount(): Int {
            println("size=== Adapter_tags_details" + arr_tgss.size)
            return arr_tgss.size;
        }

        override fun getItem(position: Int): Any? {
            return null;
        }

        override fun getItemId(position: Int): Long {
            return 0;
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // convertView is ignored and a new row is inflated every time, so a row's checkbox
            // state comes only from its InfoRowdata, applied at the end of this method.
            val view: View = View.inflate(getActivity(), R.layout.item_businesstype_tags, null)
            val tv: TextView = view.findViewById(R.id.tvContent)
            val chb: CheckBox = view.findViewById(R.id.chbContent)
            tv.setText(arr_tgss.get(position).tags)
            chb.setText(arr_tgss.get(position).tags)

            println("tv!!!==" + arr_tgss.get(position).tags)

            // Tags already in the caller's name list show as ticked and are counted in
            // checked_items once, which keeps the empty-section check below correct.
            if (arrayListTagName.contains(arr_tgss.get(position).tags.trim())) {
                arr_tgss.get(position).setIsclicked(true)
                chb.setChecked(true)

                if (!checked_items.contains(arr_tgss.get(position).tags.trim())) {
                    checked_items.add(arr_tgss.get(position).tags.trim())
                    checked_items_ids.add(arr_tgss.get(position).tagsIds.trim())
                }
            } else if (arrayListTagNameIds.contains(arr_tgss.get(position).tagsIds.trim())) {
                val idIndex = arrayListTagNameIds.indexOf(arr_tgss.get(position).tagsIds.trim())
                if (idIndex < arrayListTagName.size) {
                    arrayListTagName.set(idIndex, arr_tgss.get(position).tags.trim())
                } else {
                    arrayListTagName.add(arr_tgss.get(position).tags.trim())
                }
                arr_tgss.get(position).setIsclicked(true)
                chb.setChecked(true)
                if (!checked_items.contains(arr_tgss.get(position).tags.trim())) {
                    checked_items.add(arr_tgss.get(position).tags.trim())
                    checked_items_ids.add(arr_tgss.get(position).tagsIds.trim())
                }
            }



            // Toggles the row according to its stored state rather than the checkbox's own state,
            // then redraws the caller's chips.
            chb.setOnClickListener(object : View.OnClickListener {


                override fun onClick(v: View?) {

                    // Unticking removes the tag from this section's checked items and from the
                    // caller's name and id lists.
                    if (arr_tgss.get(position).isIsclicked_) {
                        arr_tgss.get(position).isIsclicked_ = false
                        println("checked_items size  before = "+checked_items)
                        if (checked_items.contains(arr_tgss.get(position).tags)) {
                             checked_items.remove(arr_tgss.get(position).tags.trim())
                             checked_items_ids.remove(arr_tgss.get(position).tagsIds.trim())
                        }
                        else{
                            println("checked_items not contains = "+arr_tgss.get(position).tags.trim())
                        }

                        if (arrayListTagName.contains(arr_tgss.get(position).tags)) {
                            println("tgsss 2 == remving")
                            arrayListTagName.remove(arr_tgss.get(position).tags)
                            arrayListTagNameIds.remove(arr_tgss.get(position).tagsIds)
                        }
                        else{
                            println("tgsss 2 == not remving")
                        }

                        println("checked_items size  after = "+checked_items)

                        // Once no tag in this section is ticked, the section name is removed from
                        // the caller's name list and the section's master id is dropped from the
                        // shared list.
                        if (checked_items.size == 0) {
                            arrayListTagName.remove(arr_tgss.get(position).subCatName.trim())
                            if (com.calrovex.buyerswall.data.Common.selected_MasterCategoryId.contains(
                                    arr_tgss.get(
                                        position
                                    ).subcat_masterid
                                )
                            ) {
                                com.calrovex.buyerswall.data.Common.selected_MasterCategoryId.remove(
                                    arr_tgss.get(
                                        position
                                    ).subcat_masterid
                                )
                            }
                        }

                        // Redraws the chips and count so the removed tag disappears from the
                        // caller's row.
                        addTagsLayout(getContext()!!, predicateLayout, arrayListTagName)
                    } else {
                        // Ticking adds the tag, but only if its name is not already present, so
                        // repeated taps do not create duplicate entries.
                        arr_tgss.get(position).isIsclicked_ = true
                        if (!checked_items.contains(arr_tgss.get(position).tags)) {
                            checked_items.add(arr_tgss.get(position).tags.trim())
                            checked_items_ids.add(arr_tgss.get(position).tagsIds.trim())
                        }

                        // The shared list receives each master id only once, however many tags of
                        // that section are ticked.
                        if (!com.calrovex.buyerswall.data.Common.selected_MasterCategoryId.contains(
                                arr_tgss.get(
                                    position
                                ).subcat_masterid
                            )
                        ) {
                            com.calrovex.buyerswall.data.Common.selected_MasterCategoryId.add(
                                arr_tgss.get(
                                    position
                                ).subcat_masterid
                            )
                        }

                        if (!arrayListTagName.contains(arr_tgss.get(position).tags)) {
                            arrayListTagName.add(arr_tgss.get(position).tags.trim())
                            arrayListTagNameIds.add(arr_tgss.get(position).tagsIds.trim())
                        }

                        // Redraws the chips with the newly added tag.
                        addTagsLayout(context_, predicateLayout, arrayListTagName)
                    }
                }
            })

            // Applies the stored state last, after any preselection above, so it matches the ticks
            // from the caller's lists.
            if (arr_tgss.get(position).isIsclicked_) {
                chb.setChecked(true)
            } else {
                chb.setChecked(false)
            }



            return view;
        }



    }


    /**
     * Lists the child sections found for one main category. Tapping one parses that section's tags
     * and opens the tag panel.
     */
    inner class Adapter_SubCategories (var arrayList_sub: ArrayList<ProductSubCat>, arr_all_subcat: ArrayList<ProductSubCat>) : BaseAdapter() {
        var arr_all_subcat: ArrayList<ProductSubCat> = arrayList_sub

        override fun getCount(): Int {
            println("size=== " + arrayList_sub.size)
            return arrayList_sub.size;
        }

        override fun getItem(position: Int): Any? {
            return null;
        }

        override fun getItemId(position: Int): Long {
            return 0;
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = View.inflate(getActivity(), R.layout.item_product_category, null)
            val tv: TextView = view.findViewById(R.id.tvContent)
            tv.setText(arrayList_sub.get(position).SectionName)


            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {

                    var arr :ArrayList<InfoRowdata> = ArrayList<InfoRowdata>()
                    println("tagssss= "+arrayList_sub.get(position).ProductName)
                    // ProductName packs tags as id:name pairs, separated by "~" when there is more
                    // than one. For example, "12:Rice~15:Wheat" gives two rows: Rice with id 12
                    // and Wheat with id 15. "7:Oil" gives one row.
                    if(arrayList_sub.get(position).ProductName.contains("~")){
                        val tokens_multipletags: Array<String?> =
                            arrayList_sub.get(position).ProductName.split("~")
                                .toTypedArray()

                        for (y in tokens_multipletags.indices) {
                            val tv_multipletags: String? = tokens_multipletags[y]
                            val token_name: Array<String> =
                                tv_multipletags!!.split(":").toTypedArray()
                            // Only entries that split into exactly two parts are kept. "abc" or
                            // "1:a:b" is skipped silently, so a section can open with an empty tag
                            // list.
                            if(token_name.size==2) {
                                // The section's own SectionId becomes subcat_masterid, which is
                                // the id the tag rows add to or remove from
                                // Common.selected_MasterCategoryId.
                                arr.add(
                                    InfoRowdata(
                                        false,
                                        arrayList_sub.get(position).DepartmentName,
                                        arrayList_sub.get(position).SectionName,
                                        "",
                                        token_name[1].trim(),token_name[0].trim(),
                                        arrayList_sub.get(position).SectionId
                                    )
                                )
                                println("arr_new multipleobj= " + token_name[1])
                            }
                        }
                    }else{
                        val tokens: Array<String?> = arrayList_sub.get(position).ProductName.split(":").toTypedArray()
                        if(tokens.size==2) {
                            arr.add(
                                InfoRowdata(
                                    false,
                                    arrayList_sub.get(position).DepartmentName,
                                    arrayList_sub.get(position).SectionName,
                                    "",
                                    tokens.get(1)!!.trim(),tokens.get(0)!!.trim(),arrayList_sub.get(position).SectionId

                                )
                            )
                            println("arr_new singleobj= " + tokens.get(1))
                        }
                    }


                    // The tag adapter is replaced on each tap. visible_list keeps its value, so
                    // bt_save returns to the subcategory panel unless it is already "true".
                    var adaptertag: Adapter_tags_details = Adapter_tags_details(arr)
                    list_tags.setAdapter(adaptertag)
                    tv_selected_cat.setText(arrayList_sub.get(position).SectionName)
                    ll_maincat.setVisibility(View.GONE)
                    ll_subcat.setVisibility(View.GONE)
                    ll_tags.setVisibility(View.VISIBLE)
                    bt_save.setVisibility(View.VISIBLE)
                    list_tags.setVisibility(View.VISIBLE)

                }
            })


            return view;
        }
    }

    /**
     * arr_main_cat holds the top-level sections shown in the rows. arr_all_subcat holds every
     * section of the department and is searched for children when a row is tapped.
     */
    inner class Adapter_MainCategories (var arr_main_cat: ArrayList<ProductSubCat>,var arr_all_subcat: ArrayList<ProductSubCat>) : BaseAdapter() {

        override fun getCount(): Int {
            println("size=== " + arr_main_cat.size)
            return arr_main_cat.size;
        }

        override fun getItem(position: Int): Any? {
            return null;
        }

        override fun getItemId(position: Int): Long {
            return 0;
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = View.inflate(getActivity(), R.layout.item_product_category, null)
            val tv: TextView = view.findViewById(R.id.tvContent)
            tv.setText(arr_main_cat.get(position).SectionName)
            println("maincat_name= " + arr_main_cat.get(position).SectionName)

            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    var sectionid_of_current_cat:String = arr_main_cat.get(position).SectionId
                    println("@@ sectionid_of_current_cat= " + sectionid_of_current_cat)
                    val productSubCat_next:  ArrayList<ProductSubCat> = ArrayList<ProductSubCat>()
                    var i: Int=0
                    // Children are the sections whose ParentSectionId equals the tapped SectionId.
                    // For example, tapping section 40 collects every section with parent "40".
                    while (i< arr_all_subcat.size) {
                        val productSubCatObj = arr_all_subcat.get(i)
                        println("@@ productSubCatObj.ParentSectionId " + productSubCatObj.ParentSectionId)
                        if (productSubCatObj.ParentSectionId.equals(sectionid_of_current_cat)) {
                            productSubCat_next.add(productSubCatObj)
                        }
                        i++
                    }
                    println("@@ productSubCat_next size " + productSubCat_next.size)
                    // A section with children opens the subcategory panel. A section without
                    // children opens its own tags directly.
                    if(productSubCat_next.size >0) {
                        var adapterSubcategory:Adapter_SubCategories = Adapter_SubCategories(productSubCat_next,arr_all_subcat)
                        list_subcat.setAdapter(adapterSubcategory)
                        tv_selected_subcat.setText(arr_main_cat.get(position).SectionName)
                        ll_maincat.setVisibility(View.GONE)
                        ll_subcat.setVisibility(View.VISIBLE)
                        ll_tags.setVisibility(View.GONE)
                        bt_save.setVisibility(View.GONE)
                        list_subcat.setVisibility(View.VISIBLE)
                    }
                    else{
                        // Tags are parsed from this section's own ProductName, with the same
                        // id:name and "~" format as in Adapter_SubCategories.
                        var arr :ArrayList<InfoRowdata> = ArrayList<InfoRowdata>()
                        println("tagssss= "+arr_main_cat.get(position).ProductName)
                        if(arr_main_cat.get(position).ProductName.contains("~")){
                            println("Containssssssss")
                            val tokens_multipletags: Array<String?> =
                                arr_main_cat.get(position).ProductName.split("~")
                                    .toTypedArray()


                            for (y in tokens_multipletags.indices) {
                                val tv_multipletags: String? = tokens_multipletags[y]

                                val token_name: Array<String> =
                                    tv_multipletags!!.split(":").toTypedArray()
                                if(token_name.size==2) {
                                    arr.add(
                                        InfoRowdata(
                                            false,
                                            arr_main_cat.get(position).DepartmentName,
                                            arr_main_cat.get(position).SectionName,
                                            "",
                                            token_name[1].trim(),token_name[0].trim(),"999"
                                        )
                                    )
                                    println("arr_new multipleobj= " + token_name[1])
                                }


                            }

                        }else{
                            println("Nooot Containssssssss")

                            val tokens: Array<String?> = arr_main_cat.get(position).ProductName.split(":").toTypedArray()
                            if(tokens.size==2) {
                                arr.add(
                                    InfoRowdata(
                                        false,
                                        arr_main_cat.get(position).DepartmentName,
                                        arr_main_cat.get(position).SectionName,
                                        "",
                                        tokens.get(1)!!.trim(),tokens.get(0)!!.trim(),"999"
                                    )
                                )
                                println("arr_new singleobj= " + tokens.get(1))
                            }
                        }

                        var adaptertag:Adapter_tags_details = Adapter_tags_details(arr)
                        list_tags.setAdapter(adaptertag)
                        tv_selected_cat.setText(arr_main_cat.get(position).SectionName)
                        ll_maincat.setVisibility(View.GONE)
                        ll_subcat.setVisibility(View.GONE)
                        ll_tags.setVisibility(View.VISIBLE)
                        bt_save.setVisibility(View.VISIBLE)
                        list_tags.setVisibility(View.VISIBLE)
                        // Marks that the tag panel came straight from the main-category panel, so
                        // bt_save goes back there.
                        visible_list = "true"
                    }


                }
            })
            return view;
        }
    }


    /**
     * Shows the departments. Tapping one fills the main-category panel from that department's
     * sections.
     */
    inner class Adapter_DeptCategories (var arr_main_cat: ArrayList<ProductDeptCat>) : BaseAdapter() {

        override fun getCount(): Int {
            println("size=== " + arr_main_cat.size)
            return arr_main_cat.size;
        }

        override fun getItem(position: Int): Any? {
            return null;
        }

        override fun getItemId(position: Int): Long {
            return 0;
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = View.inflate(getActivity(), R.layout.item_product_category, null)
            val tv: TextView = view.findViewById(R.id.tvContent)
            tv.setText(arr_main_cat.get(position).Departmentname)
            println("maincat_name= "+arr_main_cat.get(position).Departmentname)
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {

                    val productSubCat:  ArrayList<ProductSubCat> = arr_main_cat.get(position).productSubCat
                    var productSubCat_main:  ArrayList<ProductSubCat> = ArrayList<ProductSubCat>()

                    println("productSubCat size== "+productSubCat.size)
                    var i: Int=0
                    while (i< productSubCat.size) {
                        val productSubCatObj = productSubCat.get(i)
                        // A ParentSectionId of "0" marks a top-level section. For example,
                        // sections with parents "0", "0" and "40" give two main categories.
                        if (productSubCatObj.ParentSectionId.equals("0")) {
                            productSubCat_main.add(productSubCatObj)
                        }
                        i++
                    }
                    // The full section list is passed along as well, so the next level can find
                    // the children of any main category.
                    var adapterMaincategory:Adapter_MainCategories = Adapter_MainCategories(productSubCat_main,productSubCat)
                    list_maincat.setAdapter(adapterMaincategory)
                    tv_selected_maincat.setText(arr_main_cat.get(position).Departmentname)
                    // Hides the department list and shows the main-category panel. Tags and
                    // bt_save stay hidden until a leaf is reached.
                    list.setVisibility(View.GONE)
                    ll_maincat.setVisibility(View.VISIBLE)
                    ll_tags.setVisibility(View.GONE)
                    bt_save.setVisibility(View.GONE)
                }
            })

            return view;
        }
    }

}
