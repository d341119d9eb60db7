/*
 * Feeds an adapter view with hot-word rows, where each row shows the word of the model at its
 * position. A row inflates hotwords_item_layout once and caches its holder in the view's tag, and
 * later binds reuse that holder. setItems swaps in a new list and triggers the redraw.
 */
package com.pririvo.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pririvo.news.R;
import com.pririvo.news.model.HotWordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * hot words adapter
 */
public class HotWordAdapter extends BaseAdapter {

    protected Context context;
    protected List<HotWordModel> items;

    public HotWordAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list rather than copying it; the list must not be null, since getCount
     * reads its size.
     */
    public void setItems(List<HotWordModel> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotWordViewHolder viewHolder = null;
        // A recycled convertView already carries its holder in the tag, so inflation and
        // findViewById happen only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hotwords_item_layout, null);
            viewHolder = new HotWordViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotWordViewHolder) convertView.getTag();
        }

        viewHolder.bind(items.get(position));

        return convertView;
    }

    class HotWordViewHolder {
        public HotWordViewHolder(View rootView) {
            text = (TextView) rootView.findViewById(R.id.txt_content);
        }

        TextView text;

        /**
         * Only the word field of the model is shown.
         */
        public void bind(HotWordModel model) {
            text.setText(model.word);
        }
    }
}
