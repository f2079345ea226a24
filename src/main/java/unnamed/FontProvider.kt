/*
 * Loads the font from the assets on the first call that has a context and caches it. Until then, a
 * call with a null context gives null.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface

/**
 * The app's one font, Ubuntu Regular, from the assets.
 */
object FontProvider {
    private var typeface: Typeface? = null

    fun getTypeface(context: Context?): Typeface? {
        if (typeface == null && context != null) {
            typeface = Typeface.createFromAsset(context.assets, "fonts/Ubuntu-Regular.ttf")
        }
        return typeface
    }
}
