// Stand-in for the rate-prompt library, which is not served here: it counts launches and days
// since the first launch, and shows a plain dialog once both are past the configured numbers.
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import java.util.concurrent.TimeUnit

object RateReminder {
    private const val PREFS = "rate_reminder"
    private var launchesUntilPrompt = 10
    private var daysUntilPrompt = 30

    class Config(launches: Int, days: Int) {
        init {
            launchesUntilPrompt = launches
            daysUntilPrompt = days
        }
    }

    fun recordLaunch(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1)
        if (!prefs.contains("first_launch")) editor.putLong("first_launch", System.currentTimeMillis())
        editor.apply()
    }

    fun showDialogIfNeeded(activity: Activity) {
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - prefs.getLong("first_launch", System.currentTimeMillis()))
        if (prefs.getBoolean("shown", false) || prefs.getInt("launches", 0) < launchesUntilPrompt || days < daysUntilPrompt) return
        prefs.edit().putBoolean("shown", true).apply()
        AlertDialog.Builder(activity).setMessage("Enjoying the app? Please rate it.")
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
