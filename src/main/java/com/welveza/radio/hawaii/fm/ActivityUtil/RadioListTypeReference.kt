/*
 * Gives Gson the generic List of RadioCategoryPojo type for parsing.
 */
package com.welveza.radio.hawaii.fm.ActivityUtil

import com.welveza.radio.hawaii.fm.ObjectUtil.RadioCategoryPojo
import com.google.gson.reflect.TypeToken

class RadioListTypeReference : TypeToken<List<RadioCategoryPojo>>()
