/*
 * Reads the status bar height, in pixels, from the platform's own dimension resource, and gives 0
 * when the platform defines no such resource.
 */
package unnamed

import android.app.Activity

/**
 * Sizes of the system's own bars.
 */
class DisplayHelper {
    companion object {
        fun getStatusBarHeight(activity: Activity): Int {
            val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        }
    }
}
