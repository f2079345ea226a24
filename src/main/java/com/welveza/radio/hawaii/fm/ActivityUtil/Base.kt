/*
 * Hosts the app's main screen: a banner ad, a bottom bar of six tabs and a container that shows
 * one fragment at a time. onCreate loads the layout, sets up the interstitial ad helper and calls
 * setupViews, which finds every tab view, wires the clicks back to this activity and opens the
 * home fragment. Each tap goes through onClick to selectTab, which recolours all six tabs and
 * swaps in that tab's fragment through showFragment. The radio connection is created here and kept
 * in Utility.radioManager, bound on every resume and unbound only when the activity is destroyed
 * outside a configuration change.
 */
package com.welveza.radio.hawaii.fm.ActivityUtil

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.FragmentUtil.FavoriteFragment
import com.welveza.radio.hawaii.fm.FragmentUtil.GenreFragment
import com.welveza.radio.hawaii.fm.FragmentUtil.HomeCategoryFragment
import com.welveza.radio.hawaii.fm.FragmentUtil.Setting
import com.welveza.radio.hawaii.fm.FragmentUtil.TopHitsFragment
import com.welveza.radio.hawaii.fm.FragmentUtil.TrendFragment
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import com.welveza.radio.hawaii.fm.PlayerUtil.RadioConnection
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.AppInterstitialAd
import com.welveza.radio.hawaii.fm.Utility.Utility
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import unnamed.ActivityHelper
import hotchemi.android.rate.AppRate
import unnamed.QueryBuilder
import unnamed.RateReminder

/**
 * The activity acts as the click listener for all six bottom-bar layouts, so every tab tap goes
 * through onClick below.
 */
class Base : AppCompatActivity(), View.OnClickListener {

    /**
     * Created in setupViews, which runs from onCreate, so it is already set by the time onResume
     * reads it.
     */
    private var downloadRepository: ActivityHelper? = null

    //views
    private var homeLayout: LinearLayout? = null
    /**
     * Each tab has a layout, an icon and a label, all looked up in setupViews; selectTab recolours
     * the icon and label of every tab on each tap.
     */
    private var categoriesLayout: LinearLayout? = null
    private var trendsLayout: LinearLayout? = null
    private var searchLayout: LinearLayout? = null
    private var profileLayout: LinearLayout? = null
    private var favouriteLayout: LinearLayout? = null

    private var homeIcon: ImageView? = null
    private var categoriesIcon: ImageView? = null
    private var trendsIcon: ImageView? = null
    private var searchIcon: ImageView? = null
    private var profileIcon: ImageView? = null
    private var favouriteIcon: ImageView? = null

    private var homeLabel: TextView? = null
    private var categoriesLabel: TextView? = null
    private var trendsLabel: TextView? = null
    private var searchLabel: TextView? = null
    private var profileLabel: TextView? = null
    private var favouriteLabel: TextView? = null

    /**
     * Banner view found in setupViews; it is given one ad request per creation of the activity.
     */
    private var adView: AdView? = null

    //fragment
    private var favoriteFragment: FavoriteFragment? = null

    //models
    private val downloads = ArrayList<Any>()

    /**
     * Fully qualified class name, used as the log tag in onResume.
     */
    private val tag = Base::class.java.name

    /**
     * Views are compared by identity, so only the six tab layouts switch tabs and a click from any
     * other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v === homeLayout || v === categoriesLayout || v === trendsLayout || v === searchLayout || v === profileLayout || v === favouriteLayout) {
            selectTab(v)
        }
    }


    /**
     * setContentView has to come before setupViews, because every findViewById there looks in this
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)

        // Called on each creation, before onStart reads RateReminder to record the launch and
        // maybe show its dialog.
        RateReminder.Config(10,30)

        // The !! throws here if getInstance returns null.
        val intertAds = AppInterstitialAd.getInstance()!!
        intertAds.init(this)
        setupViews()
    }

    /**
     * Runs when the activity is destroyed, whether finished by the system or by the user.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A configuration change, such as a rotation, recreates this activity at once: the radio
        // stays bound and the process lives on.
        if (isChangingConfigurations) return
        // The radio is unbound only if setupViews created it.
        if (Utility.radioManager != null) {
            Utility.radioManager!!.unbind()
        }
        // This ends the whole app process once this activity is destroyed for good. Every
        // singleton held in it, including Utility.radioManager and the AppInterstitialAd instance,
        // is gone, and the next launch starts from a fresh process.
        Process.killProcess(Process.myPid())
        System.exit(0)
        Log.e("hihi", "onDestroy: ")
    }

    /**
     * Runs after onCreate and again each time the screen returns to the foreground, so the radio
     * is bound again after every pause.
     */
    override fun onResume() {
        super.onResume()
        // The list is emptied first so each resume counts the stored downloads afresh instead of
        // adding them on top of the last count.
        downloads.clear()

        // Pairs with the unbind in onDestroy; the manager is set at the end of setupViews, which
        // has run by the first resume.
        if (Utility.radioManager != null) {
            Utility.radioManager!!.bind()
        }

        // The query is given a DataObject, the WALLPAPER type and the RETRIEVE operation, in that
        // order, and its result is handed to getData.
        if (downloadRepository != null) {
            val queryBuilder = QueryBuilder().setObject(DataObject())
            val cursor = queryBuilder?.setType(Constant.TYPE.WALLPAPER)?.setOperation(Constant.DB.RETRIEVE)
            val wallpaperDownloads = downloadRepository!!.getData(cursor)
            // A null result from getData leaves the list empty, so the log shows zero.
            if (wallpaperDownloads != null) {
                downloads.addAll(wallpaperDownloads)
            }
        }

        // The downloads list is read only here, to log its size.
        Utility.Logger(tag, "Downloads = " + downloads.size)

    }

    /**
     * Runs before each onResume, so launches and rating prompts are counted per start of the
     * screen, not per creation.
     */
    override fun onStart() {
        super.onStart()

        // Any exception from the rating prompts is printed and swallowed, so a failure there never
        // stops the screen from starting.
        try {
            RateReminder.recordLaunch(this)
            RateReminder.showDialogIfNeeded(this)
            // With this library the dialog qualifies only after at least 7 days since install and
            // at least 13 recorded launches; monitor() counts this launch, and the button to
            // postpone is hidden.
            AppRate.with(this).setInstallDays(7).setLaunchTimes(13)
                .setShowLaterButton(false).monitor()
            // Shows the rating dialog only when the conditions set on the line above are met;
            // otherwise it does nothing.
            AppRate.showRateDialogIfMeetsConditions(this)
        }catch (e : Exception){
            e.printStackTrace()
        }

    }


    //method to setup listener to views
    private fun setupViews() {
        // The ActivityHelper is kept for onResume, where it reads stored downloads.
        downloadRepository = ActivityHelper(this)

        //fragment
        favoriteFragment = FavoriteFragment.getInstance()

        // banner
        adView = findViewById(R.id.adView);
        // A default ad request with no extra targeting; the ?. skips loading if the layout has no
        // adView.
        val adRequest = AdRequest.Builder().build();
        adView?.loadAd(adRequest);


        //bottom nav views
        homeLayout = findViewById(R.id.layout_home)
        homeIcon = findViewById(R.id.image_home)
        homeLabel = findViewById(R.id.txt_home)

        categoriesLayout = findViewById(R.id.layout_categories)
        categoriesIcon = findViewById(R.id.image_categories)
        categoriesLabel = findViewById(R.id.txt_categories)

        trendsLayout = findViewById(R.id.layout_radio_trends)
        trendsIcon = findViewById(R.id.image_radio_trends)
        trendsLabel = findViewById(R.id.txt_radio_trends)

        searchLayout = findViewById(R.id.layout_search)
        searchIcon = findViewById(R.id.image_search)
        searchLabel = findViewById(R.id.txt_search)

        favouriteLayout = findViewById(R.id.layout_favourite)
        favouriteIcon = findViewById(R.id.image_favourite)
        favouriteLabel = findViewById(R.id.txt_favourite)

        profileLayout = findViewById(R.id.layout_profile)
        profileIcon = findViewById(R.id.image_profile)
        profileLabel = findViewById(R.id.txt_profile)

        // The home fragment is shown at startup without calling selectTab, so the tab colours at
        // launch come from the layout itself.
        showFragment(HomeCategoryFragment())

        //setting up listeners
        homeLayout?.setOnClickListener(this)
        // Every tab shares this activity as its listener; onClick tells them apart by identity.
        categoriesLayout?.setOnClickListener(this)
        trendsLayout?.setOnClickListener(this)
        searchLayout?.setOnClickListener(this)
        favouriteLayout?.setOnClickListener(this)
        profileLayout?.setOnClickListener(this)

        // Assigned last, after the views are ready; onResume binds it and onDestroy unbinds it.
        Utility.radioManager = RadioConnection.obtain(this)
    }

    /**
     * Sends the user to the launcher instead of finishing this activity.
     */
    private fun navigateToHome() {
        val intent = Intent(Intent.ACTION_MAIN)
            .apply {
                addCategory(Intent.CATEGORY_HOME)
                // NEW_TASK opens the launcher in its own task, leaving this activity's task in the
                // background.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        startActivity(intent)
    }

    /**
     * Each branch paints the chosen tab's label and icon colorPrimaryDark and the other five
     * un_selected, then swaps in that tab's fragment. For example, tapping trends turns
     * trendsLabel and trendsIcon to colorPrimaryDark, greys the other tabs and shows a new
     * TrendFragment.
     */
    private fun selectTab(view: View?) {
        // A null view, or one that is not a tab, matches no branch, and nothing changes.
        if (view === homeLayout) {
            // set home tab as active
            val primaryColor =
                Utility.getColourFromRes(this@Base, R.color.colorPrimaryDark)
            // If getColourFromRes returns null, the label keeps its old colour while the icon
            // below is still recoloured.
            if (primaryColor != null) {
                homeLabel?.setTextColor(primaryColor.toInt())
            }

            // set other views as inactive
            val unSelected =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected != null) {
                categoriesLabel?.setTextColor(unSelected.toInt())
            }

            val unSelected1 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected1 != null) {
                trendsLabel?.setTextColor(unSelected1.toInt())
            }

            val unSelected2 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected2 != null) {
                searchLabel?.setTextColor(unSelected2.toInt())
            }

            val unSelected3 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected3 != null) {
                favouriteLabel?.setTextColor(unSelected3.toInt())
            }

            val unSelected4 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected4 != null) {
                profileLabel?.setTextColor(unSelected4.toInt())
            }

            // Icons take their colour from ContextCompat directly instead of going through the
            // null check used for labels.
            homeIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.colorPrimaryDark)
            )
            categoriesIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            trendsIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            favouriteIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            profileIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )

            // A new fragment instance is created on every tap, even when the same tab is tapped
            // again, so its state starts over each time.
            showFragment(HomeCategoryFragment())
        } else if (view === categoriesLayout) {
            // set categories tab as active and the others as inactive
            val primaryColor =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (primaryColor != null) {
                homeLabel?.setTextColor(primaryColor.toInt())
            }

            val unSelected =
                Utility.getColourFromRes(this@Base, R.color.colorPrimaryDark)
            if (unSelected != null) {
                categoriesLabel?.setTextColor(unSelected.toInt())
            }

            val unSelected1 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected1 != null) {
                trendsLabel?.setTextColor(unSelected1.toInt())
            }

            val unSelected2 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected2 != null) {
                searchLabel?.setTextColor(unSelected2.toInt())
            }

            val unSelected3 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected3 != null) {
                favouriteLabel?.setTextColor(unSelected3.toInt())
            }

            val unSelected4 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected4 != null) {
                profileLabel?.setTextColor(unSelected4.toInt())
            }

            homeIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            categoriesIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.colorPrimaryDark)
            )
            trendsIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            favouriteIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            profileIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )

            // The categories tab shows GenreFragment.
            showFragment(GenreFragment())
        } else if (view === trendsLayout) {

            // set trends tab as active and the others as inactive
            val primaryColor =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (primaryColor != null) {
                homeLabel?.setTextColor(primaryColor.toInt())
            }

            val unSelected =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected != null) {
                categoriesLabel?.setTextColor(unSelected.toInt())
            }

            val unSelected1 =
                Utility.getColourFromRes(this@Base, R.color.colorPrimaryDark)
            if (unSelected1 != null) {
                trendsLabel?.setTextColor(unSelected1.toInt())
            }

            val unSelected2 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected2 != null) {
                searchLabel?.setTextColor(unSelected2.toInt())
            }

            val unSelected3 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected3 != null) {
                favouriteLabel?.setTextColor(unSelected3.toInt())
            }

            val unSelected4 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected4 != null) {
                profileLabel?.setTextColor(unSelected4.toInt())
            }

            homeIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            categoriesIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            trendsIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.colorPrimaryDark)
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            favouriteIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            profileIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )

            showFragment(TrendFragment())
        } else if (view === searchLayout) {
            // set search tab as active and the others as inactive
            val primaryColor =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (primaryColor != null) {
                homeLabel?.setTextColor(primaryColor.toInt())
            }

            val unSelected =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected != null) {
                categoriesLabel?.setTextColor(unSelected.toInt())
            }

            val unSelected1 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected1 != null) {
                trendsLabel?.setTextColor(unSelected1.toInt())
            }

            val unSelected2 =
                Utility.getColourFromRes(this@Base, R.color.colorPrimaryDark)
            if (unSelected2 != null) {
                searchLabel?.setTextColor(unSelected2.toInt())
            }

            val unSelected3 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected3 != null) {
                favouriteLabel?.setTextColor(unSelected3.toInt())
            }

            val unSelected4 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected4 != null) {
                profileLabel?.setTextColor(unSelected4.toInt())
            }

            homeIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            categoriesIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            trendsIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.colorPrimaryDark)
            )
            favouriteIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            profileIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )

            // The search tab shows TopHitsFragment.
            showFragment(TopHitsFragment())
        } else if (view === profileLayout) {
            // set profile tab as active and the others as inactive
            val primaryColor =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (primaryColor != null) {
                homeLabel?.setTextColor(primaryColor.toInt())
            }

            val unSelected =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected != null) {
                categoriesLabel?.setTextColor(unSelected.toInt())
            }

            val unSelected1 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected1 != null) {
                trendsLabel?.setTextColor(unSelected1.toInt())
            }

            val unSelected2 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected2 != null) {
                searchLabel?.setTextColor(unSelected2.toInt())
            }

            // In this branch the colorPrimaryDark value is held in unSelected3 and goes to
            // profileLabel, and unSelected4 greys favouriteLabel; the result matches the other
            // branches, with only profile highlighted.
            val unSelected3 =
                Utility.getColourFromRes(this@Base, R.color.colorPrimaryDark)
            if (unSelected3 != null) {
                profileLabel?.setTextColor(unSelected3.toInt())
            }

            val unSelected4 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected4 != null) {
                favouriteLabel?.setTextColor(unSelected4.toInt())
            }

            homeIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            categoriesIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            trendsIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            profileIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.colorPrimaryDark)
            )
            favouriteIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )

            // The profile tab shows the Setting fragment.
            showFragment(Setting())
        } else if (view === favouriteLayout) {


            // set favourite tab as active and the others as inactive
            val primaryColor =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (primaryColor != null) {
                homeLabel?.setTextColor(primaryColor.toInt())
            }

            val unSelected =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected != null) {
                categoriesLabel?.setTextColor(unSelected.toInt())
            }

            val unSelected1 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected1 != null) {
                trendsLabel?.setTextColor(unSelected1.toInt())
            }

            val unSelected2 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected2 != null) {
                searchLabel?.setTextColor(unSelected2.toInt())
            }

            val unSelected3 =
                Utility.getColourFromRes(this@Base, R.color.colorPrimaryDark)
            if (unSelected3 != null) {
                favouriteLabel?.setTextColor(unSelected3.toInt())
            }

            val unSelected4 =
                Utility.getColourFromRes(this@Base, R.color.un_selected)
            if (unSelected4 != null) {
                profileLabel?.setTextColor(unSelected4.toInt())
            }

            homeIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            categoriesIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            trendsIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )
            favouriteIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.colorPrimaryDark)
            )
            profileIcon?.setColorFilter(
                ContextCompat.getColor(this@Base.applicationContext, R.color.un_selected)
            )

            // Unlike the other tabs, favourites reuses the single instance taken in setupViews
            // instead of creating a new one.
            showFragment(favoriteFragment)
        }
    }

    /**
     * A null fragment is skipped and the container keeps what it shows.
     */
    private fun showFragment(fragment: Fragment?) {
        fragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            // replace removes whatever fragment is in layout_container before adding the new one,
            // so only one tab's fragment is ever shown at a time.
            transaction.replace(R.id.layout_container, it)
            // commit is asynchronous, so the new fragment appears on a later pass of the main
            // thread, not by the time this returns.
            transaction.commit()
        }
    }


    /**
     * Back never finishes the activity: the app goes to the background, so onDestroy and its
     * process shutdown do not run on this path.
     */
    override fun onBackPressed() {
        navigateToHome()
    }

}
