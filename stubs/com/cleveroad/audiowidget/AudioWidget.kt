// Stand-in for the floating audio widget, which is not served here: a floating panel that holds
// its colours, its position, its cover and its play state, and tells its listeners.
package com.cleveroad.audiowidget

import android.content.Context
import android.graphics.Bitmap

class AudioWidget private constructor(val context: Context, val colours: Map<String, Int>) {
    enum class State { COLLAPSED, EXPANDED, REMOVED }

    /** Clicks on the panel's controls. */
    interface OnControlsClickListener {
        fun onPlaylistClicked(): Boolean
        fun onPlayPauseClicked(): Boolean
        fun onPlayPauseLongClicked()
        fun onNextClicked()
        fun onNextLongClicked()
        fun onPreviousClicked()
        fun onPreviousLongClicked()
        fun onAlbumLongClicked()
        fun onAlbumClicked()
        fun onPlaylistLongClicked()
    }

    /** Changes of the panel's state and position. */
    interface OnWidgetStateChangedListener {
        fun onWidgetStateChanged(state: State)
        fun onWidgetPositionChanged(left: Int, top: Int)
    }

    enum class PlayState { IDLE, PLAYING, PAUSED }

    class Controller internal constructor() {
        var playState = PlayState.IDLE
            private set
        var albumCover: Bitmap? = null
            private set
        var controlsListener: OnControlsClickListener? = null
            private set
        var stateListener: OnWidgetStateChangedListener? = null
            private set

        fun pause() {
            playState = PlayState.PAUSED
        }

        fun start() {
            playState = PlayState.PLAYING
        }

        fun stop() {
            playState = PlayState.IDLE
        }

        fun albumCoverBitmap(cover: Bitmap?) {
            albumCover = cover
        }

        fun onControlsClickListener(listener: OnControlsClickListener?) {
            controlsListener = listener
        }

        fun onWidgetStateChangedListener(listener: OnWidgetStateChangedListener?) {
            stateListener = listener
        }
    }

    /** The builder, with one setter per colour. */
    class Builder(private val context: Context) {
        private val colours = HashMap<String, Int>()

        fun lightColor(colour: Int) = apply { colours["lightColor"] = colour }
        fun darkColor(colour: Int) = apply { colours["darkColor"] = colour }
        fun expandWidgetColor(colour: Int) = apply { colours["expandWidgetColor"] = colour }
        fun progressColor(colour: Int) = apply { colours["progressColor"] = colour }
        fun crossColor(colour: Int) = apply { colours["crossColor"] = colour }
        fun crossOverlappedColor(colour: Int) = apply { colours["crossOverlappedColor"] = colour }
        fun emptyProgressColor(colour: Int) = apply { colours["emptyProgressColor"] = colour }

        fun build() = AudioWidget(context, colours)
    }

    private val controller = Controller()
    private var shown = false
    var left = 0
        private set
    var top = 0
        private set

    fun isShown() = shown

    /**
     * Only records the position and a flag, and nothing is drawn; the library's show adds its
     * floating panel through the window manager, which needs the overlay permission.
     */
    fun show(left: Int, top: Int) {
        this.left = left
        this.top = top
        shown = true
        controller.stateListener?.onWidgetStateChanged(State.COLLAPSED)
    }

    fun hide() {
        shown = false
        controller.stateListener?.onWidgetStateChanged(State.REMOVED)
    }

    fun controller() = controller
}
