/*
 * Lists the streams of one category in a three-column grid, titled with the category name taken
 * from the launching Intent. onCreate reads the category name and id, then builds the views, then
 * adds a banner ad when the ad config allows it. The items list feeds the span lookup, the
 * StreamAdapter and the click handler alike, and it begins holding only a ProgressObject. Opening
 * an item goes through Constant.globalObject, which carries the clicked position and the full list
 * to Viewer.
 */
package com.welveza.radio.hawaii.fm.ActivityUtil

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.BarObject
import com.welveza.radio.hawaii.fm.ObjectUtil.EmptyObject
import com.welveza.radio.hawaii.fm.ObjectUtil.GlobalObject
import com.welveza.radio.hawaii.fm.ObjectUtil.InternetObject
import com.welveza.radio.hawaii.fm.ObjectUtil.ProgressObject
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.Utility
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import unnamed.ActivityHelper
import unnamed.ItemCallback
import unnamed.Marker
import unnamed.StreamAdapter

class CategorizedStream: AppCompatActivity(), View.OnClickListener, Marker, ItemCallback {

    private var titleView: TextView? = null
    private var backButton: ImageView? = null
    private lateinit var activityHelper: ActivityHelper
    private lateinit var gridLayoutManager: GridLayoutManager
    private var recyclerView: RecyclerView? = null
    private lateinit var streamAdapter: StreamAdapter

    private var categoryName: String? = null
    private var categoryId: String? = null
    private val logTag: String = CategorizedStream::class.java.name
    /**
     * Holds status objects and stream entries side by side, so its element type is Any and layout
     * decisions are made by runtime type checks.
     */
    private val items = ArrayList<Any>()

    /**
     * Only a click on the view stored as backButton closes the activity.
     */
    override fun onClick(view: View?) {
        when(view) {
            backButton -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categorized_status)

        // Must run before setupViews, which uses categoryName for the log line and the title text.
        readExtras()
        setupViews()
        setupAds()

    }

    override fun onRadioSelected(obj: RadioObj?, position: Int) {

    }

    private fun readExtras() {
        this.categoryName = intent.getStringExtra(Constant.IntentExtras.categoryKey)
        this.categoryId = intent.getStringExtra(Constant.IntentExtras.categoryIdKey)
    }

    /**
     * The banner is created in code and gated on Constant.AdConfig.showInterstitial. The ad unit
     * id is converted with toString before use. A missing adView container makes view null, so the
     * ad loads but is not shown.
     */
    private fun setupAds() {
        if (Constant.AdConfig.showInterstitial) {
            val view = findViewById<LinearLayout?>(R.id.adView)
            view?.visibility = View.VISIBLE
            val adView = AdView(this)
            adView
                .setAdSize(AdSize.BANNER)
            val adId = Constant.AdConfig.adId.toString()
            adView
                .setAdUnitId(adId)
            val adRequest = AdRequest.Builder()
                .build()
            adView
                .loadAd(adRequest)

            view?.addView(adView)
        }
    }

    private fun setupViews() {

        Utility.Logger(logTag, "Setting = Category $categoryName Category Id $categoryId")

        titleView = findViewById(R.id.txt_menu)
        titleView?.text = categoryName
        backButton = findViewById(R.id.image_back)
        backButton?.visibility = View.VISIBLE
        backButton?.setImageResource(R.drawable.back_white)

        activityHelper = ActivityHelper(this)
        // After this the list holds one ProgressObject, which the span lookup stretches across all
        // three columns.
        items.clear()
        items.add(ProgressObject())
        gridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)

        // Status rows span the full width, stream items take one column
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Status types return 3, the full span count, and anything else returns 1. For
            // example, a BarObject at position 4 takes its own row, while three stream entries
            // after it share one row.
            override fun getSpanSize(position: Int): Int {
                return when {
                    items[position] is EmptyObject || items[position] is InternetObject ||
                            items[position] is ProgressObject || items[position] is BarObject ->
                        3
                    else ->
                        1
                }
            }
        })

        recyclerView = findViewById(R.id.recycler_view_categories)
        recyclerView?.layoutManager = gridLayoutManager

        streamAdapter = object : StreamAdapter(this, items, this) {
            override fun onItemClicked(isChanged: Boolean, position: Int) {
                if(!isChanged) {
                    // Only when isChanged is false. The position and list are stored before Viewer
                    // starts, because Viewer is launched with no extras. A null from setPosition
                    // makes the whole expression null and skips setObjectArrayList.
                    Constant.globalObject = GlobalObject()
                        .setPosition(position)?.setObjectArrayList(items)
                    val intent = Intent(applicationContext, Viewer::class.java
                    )
                    startActivity(intent)
                }
            }
        }

        recyclerView?.adapter = streamAdapter
        backButton?.setOnClickListener(this)

    }

}
