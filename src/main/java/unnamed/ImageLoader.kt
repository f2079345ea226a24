/*
 * Loads an image URL into a possibly null ImageView with Picasso, showing the launcher icon while
 * loading or when the URL is null or empty.
 */
package unnamed

import android.widget.ImageView
import com.welveza.radio.hawaii.fm.R
import com.squareup.picasso.Picasso

object ImageLoader {
    private val TAG = ImageLoader::class.java.simpleName
    fun load(view: ImageView?, url: String?) {
        if (url != null && url != "") Picasso.with(view?.getContext())
            .load(url)
            .placeholder(R.mipmap.ic_launcher)
            .into(view) else view?.setImageResource(R.mipmap.ic_launcher)
    }
}
