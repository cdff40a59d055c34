/*
 * Shows contacts as RecyclerView rows with name, number and a circle-cropped photo, and narrows
 * them by a search string. The caller's list stays in contacts, while filteredContacts is a
 * separate copy made in the constructor; every row position and the item count refer to that copy,
 * which filter rebuilds before refreshing the list. Tapping a row's icon hands that contact to the
 * listener, and setSelectedContacts supplies the list whose ids mark icons as selected. Both tap
 * handlers also close the soft keyboard.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.model.CoveContact;
import com.renvaria.android.sfband.utils.CloveUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShowContactsAdapter extends RecyclerView
        .Adapter {


    private static final String TAG = "ShowContactsAdapter";
    /**
     * Holds the rows actually displayed; it is changed only in the constructor and in filter,
     * which refreshes the view afterwards.
     */
    List<CoveContact> filteredContacts = new ArrayList<>();
    List<CoveContact> contacts;
    OnBuddiesSelectedListener listener;
    /**
     * Null until setSelectedContacts runs; while it is null, bind leaves the icon image as
     * inflated or as last set on a recycled row.
     */
    private List<CoveContact> selectedContacts;
    private Activity activity;

    public ShowContactsAdapter(Activity activity, List<CoveContact> contacts, OnBuddiesSelectedListener listener, boolean isSelectedList) {
        this.activity = activity;
        this.contacts = contacts;
        this.filteredContacts.addAll(contacts);
        this.listener = listener;
    }

    /**
     * Uses the focused view's window token; when nothing has focus there is no keyboard to
     * dismiss, so the call is skipped.
     */
    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Null becomes an empty string; otherwise every whitespace run is removed, so "98 76 54"
     * becomes "987654" and matches a query of "7654".
     */
    private String stripWhitespace(String phone) {
        return phone != null ? phone.replaceAll("\\s+", "").trim() : "";
    }

    /**
     * Fills the row from filteredContacts at position; the icon listener reads the list again at
     * tap time, so it reports whichever contact sits at that position then.
     */
    public void bindViewHolder(final ViewHolder holder, final int position) {

        holder.nameText.setText(filteredContacts.get(position).getName());

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        holder.numberText.setText(filteredContacts.get(position).getNumber());
        Glide.with(activity)
                .load(filteredContacts.get(position).getPhoto())
                .apply(new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.profile_pic_placeholder)
                )
                .into(holder.displayPic);
        holder.iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onBuddySelected(filteredContacts.get(position));
                hideKeyboard();
            }
        });
        // The icon is reset to unselected first because a recycled holder still shows its previous
        // row's state; the first id match switches it to selected and ends the method.
        if (selectedContacts != null) {
            holder.iconView.setImageResource(R.drawable.buddies_unselected);
            for (CoveContact maskContact : selectedContacts) {
                if (maskContact.getId() == filteredContacts.get(position).getId()) {
                    holder.iconView.setImageResource(R.drawable.buddies_selected);
                    return;
                }
            }
        }

    }

    /**
     * A null or empty string restores the full list. Otherwise the query is lowercased, and a
     * contact is kept when its name contains it case-insensitively or its number, with whitespace
     * removed, contains it as typed; "ann" keeps "Joanne", and "2345" keeps a number written "12
     * 34 56".
     */
    public void filter(String filterText) {

        if (filterText != null && filterText.length() > 0) {
            filterText = filterText.toLowerCase(Locale.getDefault());
            filteredContacts.clear();

            for (CoveContact contact : contacts) {
                if (!CloveUtils.isNullOrEmpty(contact.getName()) && contact.getName().toLowerCase(Locale.getDefault()).contains(filterText) ||
                        !CloveUtils.isNullOrEmpty(contact.getNumber()) && stripWhitespace(contact.getNumber()).contains(filterText)) {
                    filteredContacts.add(contact);
                }
            }
        } else {
            filteredContacts.clear();
            filteredContacts.addAll(contacts);
        }

        notifyDataSetChanged();
    }

    public void setSelectedContacts(List<CoveContact> maskContactArrayList, List<CoveContact> maskCollaboratingContactArrayList, Context context) {
        this.selectedContacts = maskContactArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredContacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent,
                                           int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_select, parent, false);
        return new ViewHolder(v);
    }



    /**
     * Receives the contact whose icon was tapped; the adapter does not change the selection
     * itself, so icons update only after setSelectedContacts is called.
     */
    public interface OnBuddiesSelectedListener {
        public void onBuddySelected(CoveContact userInfo);
    }

    /**
     * Caches the row's views so binding avoids repeated lookups; rowView is the inflated root and
     * takes the row-wide tap.
     */
    public static class ViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView displayPic;
        public TextView nameText;
        public TextView numberText;
        public ImageView iconView;
        public View rowView;


        public ViewHolder(View v) {
            super(v);
            displayPic = (ImageView) v.findViewById(R.id.buddies_display_pic);
            nameText = (TextView) v.findViewById(R.id.display_name);
            numberText = (TextView) v.findViewById(R.id.display_number);
            iconView = (ImageView) v.findViewById(R.id.buddies_icon);
            rowView = v;
        }
    }
}
