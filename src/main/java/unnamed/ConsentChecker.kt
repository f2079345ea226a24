/*
 * Only the first character of the purpose string counts; a value that starts with "1" means
 * consent.
 */
package unnamed

import android.content.Context
import android.preference.PreferenceManager

/**
 * Whether the user consented to personalised ads, as a consent platform stores it in the default
 * preferences (IAB TCF: purpose 1, storing and reading data on the device).
 */
object ConsentChecker {
    fun check(context: Context): Boolean {
        @Suppress("DEPRECATION")
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // When the key is absent the default applies, and the check returns false.
        return prefs.getString("IABTCF_PurposeConsents", "")!!.startsWith("1")
    }
}
