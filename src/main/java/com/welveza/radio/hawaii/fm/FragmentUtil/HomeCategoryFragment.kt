/*
 * Shows the app's country under a title and, on a tap, opens the target activity with the
 * country's code, name, key and radio URL as extras. Subclasses change only title and target, as
 * TrendFragment does.
 */
package com.welveza.radio.hawaii.fm.FragmentUtil

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welveza.radio.hawaii.fm.ActivityUtil.AllRadioStationsActivity
import com.welveza.radio.hawaii.fm.R
import unnamed.AppConfig

/**
 * The home tab: offers the app's country and opens its radio categories.
 */
open class HomeCategoryFragment : Fragment() {
    /**
     * Read in onCreateView, well after construction, so a subclass override is the value shown.
     */
    open val title = "Radio stations"
    open val target: Class<*> = AllRadioStationsActivity::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_country, container, false)
        view.findViewById<TextView>(R.id.txt_name)?.text = title
        val country = view.findViewById<TextView>(R.id.txt_stationName)
        country?.text = AppConfig.countryName
        country?.setOnClickListener { openCountry() }
        return view
    }

    private fun openCountry() {
        val intent = Intent(activity, target)
        // These extra keys must match the keys the target activity reads, including their letter
        // case.
        intent.putExtra("countryCode", AppConfig.countryCode)
        intent.putExtra("countryname", AppConfig.countryName)
        intent.putExtra("countrySecretKey", AppConfig.countrySecretKey)
        intent.putExtra("countryRadioUrl", AppConfig.countryRadioUrl)
        startActivity(intent)
    }
}
