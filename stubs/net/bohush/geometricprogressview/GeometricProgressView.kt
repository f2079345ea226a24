// Stand-in for the geometric progress view, which is not served here: a plain view that shows
// while it is visible.
package net.bohush.geometricprogressview

import android.content.Context
import android.util.AttributeSet
import android.view.View

class GeometricProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
