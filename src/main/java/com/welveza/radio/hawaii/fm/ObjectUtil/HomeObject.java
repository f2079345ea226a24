/*
 * Groups a title, a label, a Constant.DATA_TYPE tag and a list of DataObject entries, set through
 * chaining setters.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

import com.welveza.radio.hawaii.fm.ConstantUtil.Constant;

import java.util.ArrayList;

public final class HomeObject {

    private String title;
    private String label;
    private Constant.DATA_TYPE data_type;

    /**
     * Starts as an empty list, so getDataObjectArrayList returns non-null until a setter replaces
     * it.
     */
    private ArrayList<DataObject> dataObjectArrayList = new ArrayList<>();

    public final String getTitle() {
        return this.title;
    }

    public final String getLabel() {
        return this.label;
    }

    public final Constant.DATA_TYPE getData_type() {
        return this.data_type;
    }

    public final ArrayList<DataObject> getDataObjectArrayList() {
        return this.dataObjectArrayList;
    }

    public final HomeObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public final HomeObject setLabel(String label) {
        this.label = label;
        return this;
    }

    public final HomeObject setData_type(Constant.DATA_TYPE data_type) {
        this.data_type = data_type;
        return this;
    }

    /**
     * Replaces the list reference instead of appending, unlike GlobalObject, so passing null makes
     * later getDataObjectArrayList calls return null.
     */
    public final HomeObject setDataObjectArrayList(ArrayList<DataObject> dataObjectArrayList) {
        this.dataObjectArrayList = dataObjectArrayList;
        return this;
    }
}
