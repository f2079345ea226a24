/*
 * Holds a data type string, a position and a list of objects that only grows through
 * setObjectArrayList.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

import java.util.ArrayList;

public final class GlobalObject {

    /**
     * Starts as the four-letter string "null", not a null reference, so an equals("null") test
     * matches the default.
     */
    private String dataType = "null";
    private final ArrayList<Object> objectArrayList = new ArrayList<>();
    private int position;

    public final String getDataType() {
        return this.dataType;
    }

    public final ArrayList<Object> getObjectArrayList() {
        return this.objectArrayList;
    }

    public final int getPosition() {
        return this.position;
    }

    public final GlobalObject setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    /**
     * Appends rather than replaces: two calls with [a] then [b] leave [a, b]. A null argument is
     * ignored, and the field check always passes since the list is final and initialized.
     */
    public final GlobalObject setObjectArrayList(ArrayList<Object> list) {
        if (list != null && this.objectArrayList != null) {
            this.objectArrayList.addAll(list);
        }

        return this;
    }

    public final GlobalObject setPosition(int position) {
        this.position = position;
        return this;
    }
}
