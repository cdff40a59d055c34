/*
 * Shows a list of countries, each row with the country name derived from its ISO code, its
 * "+"-prefixed ISD code and a flag image read from the app's assets. Flags are looked up as
 * flags/<lower-case ISO code>.png, and bindCountry loads one on every bind. A row tap passes only
 * the row position to OnCountryClick.countrySelected, so the caller maps that index back to its
 * own list.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.model.CountryCodeModel;
import com.renvaria.android.sfband.utils.FontUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class CountryAdapter extends RecyclerView.Adapter {
    ArrayList<CountryCodeModel> countries;
    Context context;
    OnCountryClick clickListener;
    public CountryAdapter(ArrayList<CountryCodeModel>countries, Context context,OnCountryClick clickListener){
        this.countries = countries;
        this.context = context;
        this.clickListener = clickListener;
    }

    // Flags are read from the assets; black is shown when one is missing
    public Drawable loadFlag(Context context,String countryCode){
        InputStream stream;
        String s = countryCode;
        Drawable dDef;
        Resources res = context.getResources();
        try {
            res.getIdentifier(s, "drawable",
                    context.getPackageName());

            try {
                // Example: ISO code "US" is lower-cased in bindCountry and read from
                // "flags/us.png".
                stream = context.getAssets().open("flags/"  + s + ".png");
                try {
                    dDef = Drawable.createFromStream(stream, null);
                } finally {
                    // The finally block closes the stream even when decoding throws.
                    stream.close();
                }
                return dDef;
            } catch (Exception e) {
                e.printStackTrace();
                dDef = new ColorDrawable(
                        Color.BLACK);
                return dDef;
            }

        } catch (Resources.NotFoundException e) {
            dDef = new ColorDrawable(
                    Color.BLACK);
            return dDef;
        }
    }

    public CountryHolder createCountryHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_list_item,parent,false);
        return new CountryHolder(view);
    }


    public void bindCountry(CountryHolder holder,int position){
        // The grey code colour is set again on every bind.
        int colorCode = Color.parseColor("#B0B0B0");
        holder.codeText.setTextColor(colorCode);
        // A Locale with an empty language and only a country turns the ISO code into a country
        // name in the device's default language, e.g. "DE" gives "Germany" on an English device.
        final Locale loc = new Locale("",countries.get(position).getIsoCode());
        holder.nameText.setText(""+loc.getDisplayCountry());
        holder.codeText.setText("+"+countries.get(position).getIsdCode());
        Drawable drawable = loadFlag(context,countries.get(position).getIsoCode().toLowerCase(Locale.ROOT));
        holder.flagView.setImageDrawable(drawable);
        holder.nameText.setTypeface(FontUtils.loadSemiBoldTypeface(context));
        holder.codeText.setTypeface(FontUtils.loadRegularTypeface(context));
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position the row had when it was bound.
                clickListener.countrySelected(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Static holder that only caches the row's views; fonts and content are applied in
     * bindCountry.
     */
    public static class CountryHolder extends RecyclerView.ViewHolder{
        TextView nameText,codeText;
        ImageView flagView;
        CardView rootLayout;

        public CountryHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.countryName);
            codeText = itemView.findViewById(R.id.countryCode);
            flagView = itemView.findViewById(R.id.flag);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }
    }

    public interface OnCountryClick{
        void countrySelected(int index);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCountry((CountryHolder)holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCountryHolder(parent,viewType);
    }
}
