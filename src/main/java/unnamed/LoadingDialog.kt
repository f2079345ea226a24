/*
 * Builds a dialog whose whole content is one centred TextView, configured through a fluent
 * Builder. Every setter returns the builder, and build turns the collected values into the view
 * and the dialog. The view is kept as messageView, so the text can change while the dialog shows.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

/**
 * A plain dialog that shows one message while something loads.
 */
class LoadingDialog private constructor(context: Context, val messageView: TextView) : Dialog(context) {

    class Builder(private val context: Context?) {
        private var size = 100
        private var textColor = -1
        private var message: String? = null
        private var typeface: Typeface? = null
        private var backgroundColor = 0

        fun setDialogSize(size: Int) = apply { this.size = size }
        fun setTextColor(color: Int) = apply { textColor = color }
        fun setMessage(message: String?) = apply { this.message = message }
        fun setTypeface(typeface: Typeface?) = apply { this.typeface = typeface }
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun build(): LoadingDialog {
            val view = TextView(context).apply {
                text = message
                setTextColor(textColor)
                setTypeface(typeface)
                gravity = Gravity.CENTER
                minHeight = size
                // size sets both the minimum height and the padding: with 100, the sides get 50
                // and the top and bottom get 25 pixels.
                setPadding(size / 2, size / 4, size / 2, size / 4)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            // The builder's context may stay null until this point, but build throws without one.
            val dialog = LoadingDialog(context!!, view)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawable(ColorDrawable(backgroundColor))
            return dialog
        }
    }
}
