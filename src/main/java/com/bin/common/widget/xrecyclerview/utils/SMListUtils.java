/*
 * Lets callers count a list they may not have yet without a null check of their own.
 */
package com.bin.common.widget.xrecyclerview.utils;

import java.util.List;

public class SMListUtils {

    /** The list's size, 0 for null. */
    public static int getSize(List list) {
        return list == null ? 0 : list.size();
    }
}
