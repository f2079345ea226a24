/*
 * Holds a String id, a title, a picture string and an int drawable, built through setters that
 * return this so calls chain.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

public final class CategoryObject {
    /**
     * id is a String, so ids compare by text with equals. picture and drawable can both be set,
     * and drawable is 0 until set.
     */
    private String id;
    private String title;
    private String picture;
    private int drawable;

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getPicture() {
        return this.picture;
    }

    public final int getDrawable() {
        return this.drawable;
    }

    public final CategoryObject setId(String id) {
        this.id = id;
        return this;
    }

    public final CategoryObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public final CategoryObject setPicture(String picture) {
        this.picture = picture;
        return this;
    }

    public final CategoryObject setDrawable(int drawable) {
        this.drawable = drawable;
        return this;
    }
}
