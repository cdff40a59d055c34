/*
 * Base RecyclerView holder whose subclasses fill their views from one item of type T. BaseAdapter
 * calls bind with its context, the item and its position.
 */
package com.renvaria.android.sfband.leaderboard.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public abstract void bind(Context context, T item, int position);

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
