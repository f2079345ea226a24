/*
 * Holds a title, an int drawable and two int colors, each set through a setter that returns this
 * so calls chain.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

public final class BubbleObject {
    private String title;
    /**
     * The three int fields stay 0 until set, and no setter checks its value.
     */
    private int drawable;
    private int startColor;
    private int endColor;

    public final String getTitle() {
        return this.title;
    }

    public final int getDrawable() {
        return this.drawable;
    }

    public final int getStartColor() {
        return this.startColor;
    }

    public final int getEndColor() {
        return this.endColor;
    }

    public final BubbleObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public final BubbleObject setDrawable(int drawable) {
        this.drawable = drawable;
        return this;
    }

    public final BubbleObject setStartColor(int startColor) {
        this.startColor = startColor;
        return this;
    }

    public final BubbleObject setEndColor(int endColor) {
        this.endColor = endColor;
        return this;
    }
}
