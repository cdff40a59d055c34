/*
 * Feeds navigation-drawer rows from a string array and pairs each row's text with the icon at the
 * same index in a fixed drawable array. getView inflates or reuses a row, applies the title font
 * and text, sets the icon and hides the powered-by image. Because position indexes the icon array
 * directly, the items passed in should hold at most six entries.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.utils.FontUtils;

public class NaviMenuArrayAdapter extends ArrayAdapter<String> {

    /**
     * The order must match the order of the menu strings passed to the constructor.
     */
    private int[] icons;
    private final Context context;

    public NaviMenuArrayAdapter(Context context, String[] items) {
        super(context, 0, items);
        this.context = context;
        icons = new int[]{
                R.drawable.profile,
                R.drawable.flag,
                R.drawable.settings,
                R.drawable.question_mark,
                R.drawable.information,
                R.drawable.google_fit
        };
    }

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        String itemString = getItem(position);

        View listView = convertView;
        if (listView == null) {
            listView = LayoutInflater.from(getContext()).inflate(R.layout
                    .common_navi_drawer_menu_item, parent, false);
        }

        TextView menuItemtv = (TextView) listView.findViewById(R.id.navi_drawer_menu_item_tv);
        menuItemtv.setTypeface(FontUtils.getTitleTypeface(context));
        menuItemtv.setText(itemString);

        ImageView icon = (ImageView) listView.findViewById(R.id.navi_drawer_icon_iv);
        icon.setImageResource(icons[position]);

        ImageView imageView = (ImageView) listView.findViewById(R.id.powered_by);

        // All three visibilities are set on every call because the row may be a recycled view.
        icon.setVisibility(View.VISIBLE);
        menuItemtv.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        return listView;
    }
}
