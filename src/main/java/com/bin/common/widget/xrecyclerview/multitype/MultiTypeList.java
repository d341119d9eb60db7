/*
 * Presents a data list to the adapter as one flat list, with an optional refresh header at
 * position 0 and an optional loading footer after the last item. It extends ArrayList but stores
 * nothing in it. size() and get() are worked out on each call from the wrapped item list and the
 * two marker objects, so changes to that list show up at once. The setters create or drop the
 * markers, and the two converters shift positions by the header's single slot.
 */
package com.bin.common.widget.xrecyclerview.multitype;

import com.bin.common.widget.xrecyclerview.multitype.footer.FooterView;
import com.bin.common.widget.xrecyclerview.multitype.header.RefreshHeader;
import com.bin.common.widget.xrecyclerview.utils.SMListUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeList extends ArrayList {
    /**
     * 下拉头部
     */
    private RefreshHeader mRefreshHeader = null;

    /**
     * 上拉加载更多
     */
    private FooterView mFooterView = null;

    /**
     * The wrapped data list, held by reference because the constructor only assigns it.
     */
    private List mItems = null;

    private MultiTypeAdapter mRecyclerAdapter;

    public MultiTypeList(MultiTypeAdapter hfRecyclerAdapter, List list){
        mRecyclerAdapter = hfRecyclerAdapter;
        mItems = list;
    }

    /**
     * 是否包含下拉加载
     * @param isShowPullHeader true:显示下拉加载View, false:不显示下拉加载View
     */
    public void setHavePullHeader(boolean isShowPullHeader){
        if(isShowPullHeader){
            mRefreshHeader = new RefreshHeader();
        }
        else{
            mRefreshHeader = null;
        }
    }

    /**
     * 是否有上拉加载更多
     * @param isShowFooterView true:显示上拉加载View, false:不显示上拉加载View
     */
    public void setHaveFooterView(boolean isShowFooterView){
        if(isShowFooterView){
            mFooterView = new FooterView();
        }
        else{
            mFooterView = null;
        }
    }

    @Override
    public int size() {
        // Total is the item count plus one for each marker that is present, so a header, a footer
        // and 3 items give 5.
        int size = SMListUtils.getSize(mItems);

        if(mRefreshHeader != null){
            size++;
        }

        if (mFooterView != null){
            size++;
        }

        return size;
    }

    @Override
    public Object get(int index) {
        Object obj = null;

        // Example with a header, a footer and 3 items: 0 gives the header, 1 to 3 become data
        // indexes 0 to 2, and 4 gives the footer. An index that falls in no slot yields null.
        if(index >= 0 && index <= size()){
            if(mRefreshHeader != null && index == 0){
                obj = mRefreshHeader;
            }
            else{
                if(mRefreshHeader != null){
                    index--;
                }

                if(mItems != null && index < mItems.size()) {
                    obj = mItems.get(index);
                }
                else if(index == SMListUtils.getSize(mItems) && mFooterView != null){
                    obj = mFooterView;
                }
            }
        }

        return obj;
    }

    public List getItemsData(){
        return mItems;
    }

    /**
     * 由 Adapter Pos 转换到 数据Pos
     * @param adapterPost Adapter Pos
     */
    public int transAdapterPosToDataPos(int adapterPost){
        // Outside 0..size() the result is 0. Otherwise the header slot is subtracted, so with a
        // header adapter position 1 maps to data position 0 and position 0 maps to -1.
        int dataPos = 0;
        if(adapterPost >= 0 && adapterPost <= size()){
            dataPos = adapterPost;

            if(mRefreshHeader != null){
                dataPos--;
            }
        }

        return dataPos;
    }

    /**
     * 由 数据Pos 转换到 Adapter Pos
     * @param dataPos 数据Pos
     */
    public int transDataPosToAdapterPos(int dataPos){
        // Reverse shift of the method above: with a header, data position 0 maps to adapter
        // position 1. Out-of-range input gives 0.
        int adapterPos = 0;
        if(dataPos >= 0 && dataPos <= size()){
            adapterPos = dataPos;

            if(mRefreshHeader != null){
                adapterPos++;
            }
        }

        return adapterPos;
    }

    /**
     * 是否存在有效的数据
     * @return true :有数据  false:没有数据
     */
    public boolean isHaveContent(){
        // Reads mItems directly, so the wrapped list must not be null here. The header and footer
        // are not counted.
        return mItems.size() > 0;
    }
}
