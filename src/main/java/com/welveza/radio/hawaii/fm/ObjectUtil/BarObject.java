/*
 * Holds one title string, set through a chaining setter; it is null until set.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

public final class BarObject {
    private String title;

    public final String getTitle() {
        return this.title;
    }

    public final BarObject setTitle(String title) {
        this.title = title;
        return this;
    }
}
