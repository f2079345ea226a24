/*
 * Picasso target that fills the large-icon slot of the builder it was given. It uses the station
 * artwork once that is loaded, and the launcher icon while loading or after a failure. The
 * launcher bitmap is decoded through the helper's resources, so it depends on the helper's service
 * having resources.
 */
package com.welveza.radio.hawaii.fm.PlayerUtil

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import com.welveza.radio.hawaii.fm.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class NotificationIconTarget(
    private val notificationBuilder: NotificationCompat.Builder?, notificationHelper: NotificationHelper,
) :
    Target {
    private val notificationHelper: NotificationHelper

    override fun onBitmapFailed(drawable: Drawable?) {
        notificationBuilder?.setLargeIcon(BitmapFactory.decodeResource(notificationHelper.resources, R.mipmap.ic_launcher))
    }

    override fun onPrepareLoad(drawable: Drawable?) {
        notificationBuilder?.setLargeIcon(BitmapFactory.decodeResource(notificationHelper.resources, R.mipmap.ic_launcher))
    }

    override fun onBitmapLoaded(icon: Bitmap?, from: Picasso.LoadedFrom?) {
        notificationBuilder?.setLargeIcon(icon)
    }

    init {
        this.notificationHelper = notificationHelper
    }
}
