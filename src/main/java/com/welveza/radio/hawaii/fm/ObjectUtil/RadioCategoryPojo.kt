/*
 * Gson maps a category's id, name and image JSON keys onto these nullable properties.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil

import com.google.gson.annotations.SerializedName

/**
 * One category of a country's radio stations.
 */
class RadioCategoryPojo {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("image")
    var image: String? = null
}
