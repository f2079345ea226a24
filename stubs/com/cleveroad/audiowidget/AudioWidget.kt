// Stand-in for the floating audio widget, which is not served here: a floating panel that holds
// its colours, its position, its cover and its play state, and tells its listeners.
package com.cleveroad.audiowidget

import android.content.Context
import android.graphics.Bitmap

class AudioWidget private constructor(val context: Context, val colours: Map<String, Int>) {
    enum class State { COLLAPSED, EXPANDED, REMOVED }

    /** Clicks on the panel's controls. */
    interface g {
        fun t(): Boolean
        fun A(): Boolean
        fun C()
        fun I()
        fun a()
        fun q()
        fun H()
        fun G()
        fun E()
        fun x()
    }

    /** Changes of the panel's state and position. */
    interface i {
        fun D(state: State)
        fun F(left: Int, top: Int)
    }

    enum class PlayState { IDLE, PLAYING, PAUSED }

    class Controller internal constructor() {
        var playState = PlayState.IDLE
            private set
        var albumCover: Bitmap? = null
            private set
        var controlsListener: g? = null
            private set
        var stateListener: i? = null
            private set

        /** Pause. */
        fun F() {
            playState = PlayState.PAUSED
        }

        fun start() {
            playState = PlayState.PLAYING
        }

        fun stop() {
            playState = PlayState.IDLE
        }

        fun c(cover: Bitmap?) {
            albumCover = cover
        }

        fun a(listener: g?) {
            controlsListener = listener
        }

        fun b(listener: i?) {
            stateListener = listener
        }
    }

    /** The builder, with one setter per colour. */
    class d(private val context: Context) {
        private val colours = HashMap<String, Int>()

        fun a0(colour: Int) = apply { colours["lightColor"] = colour }
        fun Y(colour: Int) = apply { colours["darkColor"] = colour }
        fun Z(colour: Int) = apply { colours["expandWidgetColor"] = colour }
        fun b0(colour: Int) = apply { colours["progressColor"] = colour }
        fun W(colour: Int) = apply { colours["crossColor"] = colour }
        fun X(colour: Int) = apply { colours["crossOverlappedColor"] = colour }
        fun c0(colour: Int) = apply { colours["emptyProgressColor"] = colour }

        /** Builds the widget. */
        fun T() = AudioWidget(context, colours)
    }

    private val controller = Controller()
    private var shown = false
    var left = 0
        private set
    var top = 0
        private set

    /** Whether the panel is shown. */
    fun L() = shown

    /** Shows the panel at a position. */
    fun T(left: Int, top: Int) {
        this.left = left
        this.top = top
        shown = true
        controller.stateListener?.D(State.COLLAPSED)
    }

    /** Hides the panel. */
    fun J() {
        shown = false
        controller.stateListener?.D(State.REMOVED)
    }

    /** The panel's controller. */
    fun G() = controller
}
