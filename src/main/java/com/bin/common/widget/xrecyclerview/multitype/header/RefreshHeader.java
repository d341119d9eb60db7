package com.bin.common.widget.xrecyclerview.multitype.header;

/**
 * The item before the data of a {@link com.bin.common.widget.xrecyclerview.multitype.MultiTypeList},
 * shown by {@link RefreshHeaderViewBinder} as the pull-to-refresh header.
 */
public class RefreshHeader {

    /** Top padding of the header view, in pixels. */
    public int paddingTop;
}
