// Stand-in for the music player disc view, which is not served here: it holds its cover URL and
// whether it turns, and draws a plain disc.
package co.mobiwise.library

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class MusicPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var coverUrl: String? = null
        private set
    var autoProgress = false
        private set
    var progressVisible = true
        private set
    private var rotating = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Only keeps the URL and redraws; the library's view loads the image from the URL and draws it
     * on the disc.
     */
    fun setCoverURL(url: String?) {
        coverUrl = url
        invalidate()
    }

    fun setAutoProgress(auto: Boolean) {
        autoProgress = auto
    }

    fun setProgressVisibility(visible: Boolean) {
        progressVisible = visible
    }

    fun isRotating() = rotating

    fun start() {
        rotating = true
        invalidate()
    }

    fun stop() {
        rotating = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = if (rotating) Color.rgb(13, 71, 161) else Color.rgb(120, 144, 156)
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
