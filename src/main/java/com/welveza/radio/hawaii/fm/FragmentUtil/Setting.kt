/*
 * Shows a settings screen whose rows open app sharing, app rating and the privacy policy page,
 * plus a switch that reflects the "draw over other apps" permission. Android inflates the layout
 * in onCreateView, and onViewCreated then calls initViews, which looks up the views, sets the
 * switch's first state and makes this fragment the listener for all rows and the switch. Changing
 * the switch on API 23 and above opens the system overlay-permission screen through the result
 * launcher, whose callback brings the switch back in line with the permission actually granted.
 */
package com.welveza.radio.hawaii.fm.FragmentUtil

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.Utility

/**
 * Implements both listener interfaces so one instance handles every row tap and switch change;
 * onClick tells rows apart by comparing the clicked view against the stored layout fields.
 */
class Setting : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var titleText: TextView? = null
    private var rateLayout: RelativeLayout? = null
    private var shareLayout: RelativeLayout? = null
    private var overlayLayout: RelativeLayout? = null
    private var privacyLayout: RelativeLayout? = null
    private var overlaySwitch: SwitchCompat? = null
    private val tag: String = this::class.java.name

    /**
     * The launcher is registered as a property initializer, so registration happens before the
     * fragment reaches CREATED, as the Activity Result API requires. The settings screen always
     * answers RESULT_CANCELED, so any return re-reads the overlay permission into the switch,
     * without the switch opening that screen again.
     */
    private var overlayPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Settings.canDrawOverlays exists only from API 23, so older devices leave the switch
        // untouched on return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            overlaySwitch?.setOnCheckedChangeListener(null)
            overlaySwitch?.isChecked = Settings.canDrawOverlays(activity)
            overlaySwitch?.setOnCheckedChangeListener(this)
        }
    }

    /**
     * The returned view reaches onViewCreated, which performs all view lookups.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_setting, null)
    }

    /**
     * With a null view every field stays null and each safe call is skipped. The switch's first
     * state is set before its listener is attached, so this setup does not open the permission
     * screen.
     */
    private fun initViews(view: View?) {
        titleText = view?.findViewById(R.id.txt_menu)
        titleText?.text = Utility.getStringFromRes(activity, R.string.setting)
        rateLayout = view?.findViewById(R.id.layout_rate)
        shareLayout = view?.findViewById(R.id.layout_share)
        overlayLayout = view?.findViewById(R.id.layout_overlay)
        privacyLayout = view?.findViewById(R.id.layout_privacy)
        overlaySwitch = view?.findViewById(R.id.switch_enable)

        // Below API 23 the overlay permission is granted at install, so the switch shows on. From
        // API 23 it is set to on only when the permission is held, and otherwise keeps the
        // layout's default state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                overlaySwitch?.isChecked = true
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                overlaySwitch?.isChecked = true
            }
        }

        rateLayout?.setOnClickListener(this)
        shareLayout?.setOnClickListener(this)
        overlayLayout?.setOnClickListener(this)
        privacyLayout?.setOnClickListener(this)
        overlaySwitch?.setOnCheckedChangeListener (this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Below API 23 neither branch does anything, so toggling only changes the switch's look.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // Either state opens the system screen for the overlay permission
        if (!isChecked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The package: URI opens the permission page for this app rather than the general
                // list.
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity?.packageName}"))
                overlayPermissionLauncher.launch(intent)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity?.packageName}"))
                overlayPermissionLauncher.launch(intent)
            }
        }
    }

    override fun onClick(view: View?) {
        if (view == shareLayout) {
            Utility.shareApp(activity)
        }

        if (view == rateLayout) {
            Utility.rateApp(activity)
        }

        if (view == privacyLayout) {
            // The privacy URL comes from string resources and opens in whatever app handles
            // ACTION_VIEW for it.
            val url = resources.getString(R.string.privacy_policy_url)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
    }
}
