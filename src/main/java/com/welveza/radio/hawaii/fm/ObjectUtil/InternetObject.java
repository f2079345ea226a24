/*
 * Declares a final class with no fields or methods.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

public final class InternetObject {
}
