/*
 * Reuses the home tab with its own title, opening the trending activity with the same country
 * extras.
 */
package com.welveza.radio.hawaii.fm.FragmentUtil

import com.welveza.radio.hawaii.fm.ActivityUtil.RadioTrendActivity

/**
 * The trends tab: offers the app's country and opens its trending radios.
 */
class TrendFragment : HomeCategoryFragment() {
    override val title = "Trending radios"
    override val target: Class<*> = RadioTrendActivity::class.java
}
