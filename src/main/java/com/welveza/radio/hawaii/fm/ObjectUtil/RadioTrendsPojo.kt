/*
 * Gson model for one JSON object that pairs a radio station with its trend record; the "radio" and
 * "trend" keys fill the nested Radio and TrendX, and every leaf value is a String.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields reflectively, so a missing "radio" or "trend" key can leave these non-null
 * properties null at runtime.
 */
data class RadioTrendsPojo(
    @SerializedName("radio")
    val radio: Radio,
    @SerializedName("trend")
    val trend: TrendX
) {
    /**
     * Each SerializedName key keeps its snake_case form, such as "cat_id" for catId.
     */
    data class Radio(
        @SerializedName("added")
        val added: String,
        @SerializedName("cat_id")
        val catId: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("image_file")
        val imageFile: String,
        @SerializedName("image_url")
        val imageUrl: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("radio_url")
        val radioUrl: String
    )

    /**
     * count is text, so sorting it as a String puts "12" before "9"; convert it to a number first.
     */
    data class TrendX(
        @SerializedName("count")
        val count: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("radio_id")
        val radioId: String
    )
}
