/*
 * Applies the typeface from FontProvider in each of its three constructors, so the field carries
 * that font whichever constructor inflation or code uses.
 */
package com.welveza.radio.hawaii.fm.EditTextUtil

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import unnamed.FontProvider

class UbuntuRegularEditText : AppCompatEditText {
    /**
     * A null context fails the non-null assertion before setFont runs.
     */
    constructor(context: Context?) : super(context!!) {
        setFont(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setFont(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        setFont(context)
    }

    private fun setFont(mContext: Context?) {
        typeface = FontProvider.getTypeface(mContext)
    }
}
