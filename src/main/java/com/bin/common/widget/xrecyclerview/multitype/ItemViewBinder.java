/*
 * Splits one item class's work in two: creating a holder from an inflater and parent, then binding
 * an item to that holder. Since a holder can be bound again to other items, binding must set every
 * view state it relies on.
 */
package com.bin.common.widget.xrecyclerview.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Creates and binds the views of one item class of a {@link MultiTypeList}.
 *
 * @param <T>  the item class
 * @param <VH> its view holder
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);
}
