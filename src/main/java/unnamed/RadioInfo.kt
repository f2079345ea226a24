/*
 * A Gson model whose fields are filled from the JSON keys named in @SerializedName. A missing key
 * leaves its field null.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * One station of a category, as the directory lists it.
 */
class RadioInfo {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("link")
    var link: String? = null
}
