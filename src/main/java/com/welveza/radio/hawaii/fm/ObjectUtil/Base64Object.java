/*
 * Carries either a text or a Bitmap along with isEncode and isDecode flags. Each setter returns
 * this for chaining, and no code here checks that the flags agree with each other or with the
 * payload.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

import android.graphics.Bitmap;

public final class Base64Object {

    private String text;
    private boolean isEncode;
    private boolean isDecode;
    private Bitmap bitmap;

    /**
     * Text form; bitmap stays null.
     */
    public Base64Object(String text, boolean isEncode, boolean isDecode) {
        this.text = text;
        this.isEncode = isEncode;
        this.isDecode = isDecode;

    }

    /**
     * Bitmap form; text stays null.
     */
    public Base64Object(boolean isEncode, boolean isDecode, Bitmap bitmap) {
        this.isEncode = isEncode;
        this.isDecode = isDecode;
        this.bitmap = bitmap;

    }

    public final String getText() {
        return this.text;
    }

    public final boolean isEncode() {
        return this.isEncode;
    }

    public final boolean isDecode() {
        return this.isDecode;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final Base64Object setText(String text) {
        this.text = text;
        return this;
    }

    public final Base64Object setEncode(boolean isEncode) {
        this.isEncode = isEncode;
        return this;
    }

    public final Base64Object setDecode(boolean isDecode) {
        this.isDecode = isDecode;
        return this;
    }

    public final Base64Object setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Prints the Bitmap through its own toString, so pixel data never appears; null fields print
     * as null.
     */
    @Override
    public String toString() {
        return "Base64Object{text='" + this.text + "', isEncode=" + this.isEncode + ", isDecode=" + this.isDecode + ", bitmap=" + this.bitmap + '}';
    }
}
