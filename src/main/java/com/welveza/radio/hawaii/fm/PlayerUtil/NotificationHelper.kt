/*
 * Builds and posts the radio service's media-style playback notification, and uses it to put the
 * service in the foreground. showNotification prepares the PendingIntents for play/pause and stop
 * and creates the notification channel on Android O and later. It then passes a new builder to
 * configureNotification, which sets title, actions and media style, starts an asynchronous artwork
 * load into NotificationIconTarget, and posts the result. clearNotification reverses this by
 * cancelling every notification and leaving the foreground state. Resources, app name and the
 * notification manager are read once from the service at construction.
 */
package com.welveza.radio.hawaii.fm.PlayerUtil

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.Utility
import com.squareup.picasso.Picasso
import androidx.media.app.NotificationCompat.MediaStyle as MediaNotificationStyle
import unnamed.SettingEvents

/**
 * Every call goes through the nullable service: with a null service the manager and resources are
 * null and the safe calls post nothing, while showNotification fails at the builder and only logs.
 */
class NotificationHelper(val service: RadioService?, val context: Context?) {
    /**
     * Internal so NotificationIconTarget can decode the fallback launcher bitmap through the same
     * resources.
     */
    internal val resources: Resources?
    private val channelId = "PRIMARY_CHANNEL_ID"
    private val channelName = "PRIMARY"
    private val appName: String?
    private val liveBroadcast: String?
    private val notificationManager: NotificationManagerCompat?
    fun clearNotification() {
        notificationManager?.cancelAll()
        // Passing true also removes the notification that was attached to the foreground state.
        service?.stopForeground(true)
    }

    fun configureNotification(
        builder: NotificationCompat.Builder?,
        icon: Int, playPauseIntent: PendingIntent?,
        stopIntent: PendingIntent?, stackValue: String?
    ) {
        // A paused status makes the notification auto-cancel, so tapping it dismisses it; any
        // other status keeps it until cancelled. Both branches keep it ongoing and send a swipe or
        // delete to the stop intent.
        if (stackValue == SettingEvents.pausedStatus) {
            builder?.setOngoing(true)?.setAutoCancel(true)?.setOnlyAlertOnce(true)
                ?.setDeleteIntent(stopIntent)
        } else {
            builder?.setOngoing(true)?.setAutoCancel(false)?.setOnlyAlertOnce(true)
                ?.setDeleteIntent(stopIntent)
        }
        builder?.setContentTitle(Constant.currentTitle)
        builder?.setContentText(appName)
        builder?.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder?.setSmallIcon(R.mipmap.ic_launcher)

        // Setup actions
        builder?.addAction(icon, "pause", playPauseIntent)
        // Order matters: play/pause is action index 0 and stop is index 1, the two indices shown
        // in compact view below.
        builder?.addAction(R.drawable.ic_notify_stop, "stop", stopIntent)

        // Setup priority
        builder?.priority = NotificationCompat.PRIORITY_HIGH

        builder?.setWhen(System.currentTimeMillis())
        builder?.setStyle(
            MediaNotificationStyle()
                .setMediaSession(service?.mediaSession?.sessionToken)
                .setShowActionsInCompactView(0, 1)
                .setShowCancelButton(true)
                .setCancelButtonIntent(stopIntent)
        )
        // The target writes the large icon into this same builder, so the posted notification
        // carries whatever icon the target has set by the time build runs below.
        Picasso.with(context)
            .load(Constant.currentUrl)
            .placeholder(R.mipmap.ic_launcher)
            .into(NotificationIconTarget(builder, this))
        try {
            // Posting with NOTIFY_ID and then starting the foreground with the same id makes both
            // refer to one notification, so repeated calls replace it instead of adding another.
            builder?.build()?.let { notificationManager?.notify(NOTIFY_ID, it) }
            service?.startForeground(NOTIFY_ID, builder?.build())
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    fun showNotification(keyStatus: String?) {
        try {
            val playPauseIcon: Int
            var playPauseAction: PendingIntent
            val flagsVariants: Int
            var activityAction: Intent
            var stopAction: Intent
            // FLAG_IMMUTABLE is added only when Utility.isAndroid12() is true; FLAG_UPDATE_CURRENT
            // is kept in both cases, so an existing PendingIntent with the same request code is
            // reused and updated.
            flagsVariants = if (Utility.isAndroid12()) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            val pauseIntent = Intent(service, RadioService::class.java)
            pauseIntent.action = RadioService.getPlayAction()
            // Request codes 1, 2 and 3 keep the play, pause and stop PendingIntents apart. When
            // the status is playing, the same Intent is switched to the pause action and wrapped
            // again under code 2, so the button sends pause; otherwise it sends play under code 1.
            playPauseAction = PendingIntent.getService(
                service,
                1, pauseIntent,
                flagsVariants
            )
            if (keyStatus == SettingEvents.playingStatus) {
                pauseIntent.action = RadioService.getPauseAction()
                playPauseAction = PendingIntent.getService(
                    service,
                    2, pauseIntent,
                    flagsVariants
                )
                playPauseIcon = R.drawable.ic_notify_pause
            } else {
                playPauseIcon = R.drawable.ic_notify_play
            }
            stopAction = Intent(service, RadioService::class.java)
            stopAction.action = RadioService.getStopAction()
            val stopIntent: PendingIntent = PendingIntent.getService(
                service,
                3, stopAction,
                flagsVariants
            )
            activityAction = Intent(service, Viewer::class.java)
            activityAction.action = Intent.ACTION_MAIN
            activityAction.addCategory(Intent.CATEGORY_LAUNCHER)
            val openUi =
                PendingIntent.getActivity(service, 0, activityAction, flagsVariants)
            // Channels exist only from Android O; creating one again with the same id does not
            // make a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    service?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val mNotificationChannel = NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH)
                // The channel hides content on the lock screen, while the builder sets public
                // visibility on each notification.
                mNotificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                notificationManager.createNotificationChannel(mNotificationChannel)
            }
            // service!! throws when the service is null; the outer catch logs it and nothing is
            // posted.
            val builder = NotificationCompat.Builder(service!!, channelId)
            configureNotification(builder, playPauseIcon, playPauseAction, stopIntent, keyStatus)
            val nameLine = "Name: " + Constant.currentTitle
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * One fixed id shared by notify, startForeground and every later update.
         */
        private const val NOTIFY_ID = 555
    }

    init {
        resources = service?.resources
        appName = resources?.getString(R.string.app_name)
        liveBroadcast = resources?.getString(R.string.live_broadcast)
        notificationManager = service?.let { NotificationManagerCompat.from(it) }
    }
}
