package com.welveza.radio.hawaii.fm.ObjectUtil;

/**
 * A list entry that shows a loading row.
 */
public final class ProgressObject {
}
