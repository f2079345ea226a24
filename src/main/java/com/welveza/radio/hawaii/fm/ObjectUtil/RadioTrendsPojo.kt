package com.welveza.radio.hawaii.fm.ObjectUtil

import com.google.gson.annotations.SerializedName as eu1

data class RadioTrendsPojo(
    @eu1("radio")
    val radio: Radio,
    @eu1("trend")
    val trend: TrendX
) {
    /**
     * Each eu1 key keeps its snake_case form, such as "cat_id" for catId.
     */
    data class Radio(
        @eu1("added")
        val added: String,
        @eu1("cat_id")
        val catId: String,
        @eu1("id")
        val id: String,
        @eu1("image_file")
        val imageFile: String,
        @eu1("image_url")
        val imageUrl: String,
        @eu1("name")
        val name: String,
        @eu1("radio_url")
        val radioUrl: String
    )

    /**
     * count, id and radioId are non-null Strings here, so numeric use such as sorting by count
     * needs conversion first.
     */
    data class TrendX(
        @eu1("count")
        val count: String,
        @eu1("id")
        val id: String,
        @eu1("radio_id")
        val radioId: String
    )
}
