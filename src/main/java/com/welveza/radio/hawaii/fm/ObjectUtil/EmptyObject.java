/*
 * Bundles a title, a description and an int placeholder icon, set through setters that return this
 * so calls chain.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

public final class EmptyObject {

    private String title;
    private String description;
    /**
     * Stays 0 until setPlaceHolderIcon runs; the strings stay null until set.
     */
    private int placeHolderIcon;

    public final EmptyObject setTitle(String s) {
        this.title = s;
        return this;
    }

    public final EmptyObject setDescription(String s) {
        this.description = s;
        return this;
    }

    public final EmptyObject setPlaceHolderIcon(int i) {
        this.placeHolderIcon = i;
        return this;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final int getPlaceHolderIcon() {
        return placeHolderIcon;
    }
}
