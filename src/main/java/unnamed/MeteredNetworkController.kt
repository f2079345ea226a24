/*
 * Decides for WorkManager when work that requires a metered network has to wait. It applies only
 * to work whose required network type is METERED, and it reports the constraint as unmet based on
 * the tracked network state. The Suppress annotation allows use of WorkManager's internal
 * constraint classes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.os.Build

import androidx.work.Logger
import androidx.work.NetworkType
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

/**
 * Controller for tracking the metered condition of the network.
 */
class MeteredNetworkController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {
    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType === NetworkType.METERED
    }

    /**
     * Returns true while the work must wait. Before API 26 only connectivity counts, so any
     * connected network passes. From API 26 the network must also be metered; for example,
     * connected unmetered Wi-Fi on API 28 still leaves the work waiting.
     */
    override fun isConstrained(value: NetworkState): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.get().debug(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.")
            !value.isConnected
        } else {
            !value.isConnected || !value.isMetered
        }
    }

    companion object {
        private val TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }
}
