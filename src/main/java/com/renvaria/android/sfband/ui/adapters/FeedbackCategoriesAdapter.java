/*
 * Backs a spinner-style list of feedback categories, showing each Option's text. The closed view
 * and the drop-down rows both use item_feedback_categories. The count and the items come from the
 * options list passed in, not from ArrayAdapter's own storage, which the super call leaves empty.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.model.Option;

import java.util.List;

public class FeedbackCategoriesAdapter extends ArrayAdapter<Option> {

    private List<Option> options;
    private Context mContext;

    public FeedbackCategoriesAdapter(@NonNull Activity activity, int resource, List<Option> options) {
        super(activity, resource);
        this.options = options;
        this.mContext = activity;
        // Set in the constructor, before any getView or getDropDownView call can use it.
        inflater = activity.getLayoutInflater();
    }

    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // Overridden because ArrayAdapter's internal list is empty and would report zero rows.
        return options.size();
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row.
        View view = inflater.inflate(R.layout.item_feedback_categories, parent, false);
        TextView categoryId = (TextView) view.findViewById(R.id.categoryId);
        categoryId.setText(options.get(position).getText());
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_feedback_categories, parent, false);
        TextView categoryId = (TextView) view.findViewById(R.id.categoryId);
        categoryId.setText(options.get(position).getText());
        return view;
    }
}
