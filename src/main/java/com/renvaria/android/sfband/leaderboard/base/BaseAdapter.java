/*
 * Generic RecyclerView adapter that holds a list of items and delegates the view work to typed
 * holders. onCreateViewHolder goes through inflateViewHolder to the subclass's createHolder, using
 * an inflater built from the stored context. onBindViewHolder casts the holder back to V and
 * passes it the item at that position. The list starts empty, and none of the mutators notify the
 * RecyclerView, so callers must trigger a refresh themselves.
 */
package com.renvaria.android.sfband.leaderboard.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapter<T, V extends BaseViewHolder<T>> extends RecyclerView.Adapter {

    protected Context context;
    protected List<T> items;

    public BaseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public abstract V createHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public V inflateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(LayoutInflater.from(context), parent, viewType);
    }

    /**
     * Throws IndexOutOfBoundsException if position is outside the current list, so the list must
     * not shrink between a count and a bind.
     */
    public void bindViewHolder(V holder, int position) {
        holder.bind(context, items.get(position), position);
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }
    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through, and a
     * null argument makes getItemCount throw.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Clears the current list and then appends the new items in order, so the outcome matches
     * setItems but keeps the same list object. If this.items is the very list passed in, clearing
     * it first leaves the adapter empty.
     */
    public void replaceItems(List<T> items)
    {
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because every holder is created by createHolder, which returns
        // V.
        this.bindViewHolder((V) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }
}
