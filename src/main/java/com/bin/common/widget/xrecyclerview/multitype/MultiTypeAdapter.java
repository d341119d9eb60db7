package com.bin.common.widget.xrecyclerview.multitype;

/**
 * The adapter that a {@link MultiTypeList} presents its header, data and footer to; MultiTypeList
 * only keeps it.
 */
public class MultiTypeAdapter {
}
