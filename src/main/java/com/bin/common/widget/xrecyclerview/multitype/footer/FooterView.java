package com.bin.common.widget.xrecyclerview.multitype.footer;

/**
 * The item after the data of a {@link com.bin.common.widget.xrecyclerview.multitype.MultiTypeList},
 * shown by {@link FooterViewViewBinder} as the load-more footer.
 */
public class FooterView {
}
