/*
 * Lets subclasses serialize themselves to JSON, building a new Gson on each call.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

import com.google.gson.Gson;

public class BaseModel {
    public final String toJSon() {
        return new Gson().toJson(this);
    }
}
