package com.welveza.radio.hawaii.fm.ActivityUtil

import com.welveza.radio.hawaii.fm.ObjectUtil.RadioTrendsPojo
import com.google.gson.reflect.TypeToken

/**
 * The full type List<RadioTrendsPojo.Radio> is written into a class declaration, and
 * RadioTrendActivity passes its type to Gson.
 */
class RadioListTypeToken : TypeToken<List<RadioTrendsPojo.Radio>>()
