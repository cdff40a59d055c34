/*
 * Lists countries from a string-array resource in a RecyclerView, filters them by search text and
 * returns the chosen country's ISD and ISO codes to the caller. allCountries holds the full list,
 * loaded once in onCreate. filteredCountries is the list the adapter shows; filterCountries
 * refills it in place and notifies the adapter. A selection is looked up by position in
 * filteredCountries, so the position has to match the list currently shown.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.model.CountryCodeModel;
import com.renvaria.android.sfband.ui.adapters.CountryAdapter;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.ISDFormatUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ChooseCountryCodeActivity extends AppCompatActivity implements
        CountryAdapter.OnCountryClick {

    RecyclerView.LayoutManager layoutManager;
    CountryAdapter adapter;
    private RecyclerView countryList;
    private TextView title;
    private ImageButton backButton;
    private ArrayList<CountryCodeModel> allCountries;
    /**
     * The adapter keeps this same list object, so it is only changed with clear and addAll and
     * never reassigned; a new list would not be seen by the adapter.
     */
    private ArrayList<CountryCodeModel> filteredCountries = new ArrayList<CountryCodeModel>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country_code);
        countryList = (RecyclerView) findViewById(R.id.countryList);
        title = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.back);

        layoutManager = new LinearLayoutManager(this);
        countryList.setLayoutManager(layoutManager);

        setupToolbar();
        allCountries = loadCountryCodes(this);
        // The screen starts unfiltered, with every loaded country shown.
        filteredCountries.addAll(allCountries);
        adapter = new CountryAdapter(filteredCountries, this, this);
        countryList.setAdapter(adapter);


        SearchView searchView = (SearchView) findViewById(R.id.search_countries);
        // The SearchView's inner text field is looked up so its text colour, hint colour and
        // typeface can be set directly.
        EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);


        searchText.setTextColor(getResources().getColor(R.color.ColorPrimaryDarkPurple));
        searchText.setHintTextColor(getResources().getColor(R.color.purple_opacity_30));
        searchText.setTypeface(FontUtils.getBodyTypeface(this));

        // Keeps the search field expanded instead of showing only a search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The query is filtered on every keystroke once the adapter exists; returning
                // false leaves the SearchView's default handling in place.
                if (ChooseCountryCodeActivity.this.adapter != null)
                    filterCountries(query.toLowerCase(Locale.getDefault()));
                return false;
            }
        });


        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search passes null, which restores the full country list.
                filterCountries(null);
                return false;
            }
        });
    }

    private void setupToolbar() {
        title.setTypeface(FontUtils.getHeadingTypeface(ChooseCountryCodeActivity.this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Makes one CountryCodeModel per resource entry, in resource order, from the first and second
     * fields that ISDFormatUtils extracts from each entry.
     */
    public ArrayList<CountryCodeModel> loadCountryCodes(Context activity) {
        ArrayList<CountryCodeModel> list = new ArrayList<>();
        String countryNameIsdIsoCodes[] = activity.getResources().getStringArray(R.array.country_isd_iso_code);
        for (int i = 0; i < countryNameIsdIsoCodes.length; i++) {
            list.add(new CountryCodeModel(ISDFormatUtils.extractFirstField(countryNameIsdIsoCodes[i]), ISDFormatUtils.extractSecondField(countryNameIsdIsoCodes[i])));
        }
        return list;
    }

    /**
     * Returns the ISD code under "extra_country_selected" and the ISO code, lowercased with
     * Locale.ROOT so the result does not depend on the device language, under "country_code", with
     * result code 200, then finishes.
     */
    @Override
    public void countrySelected(int position) {
        Intent intent = new Intent();
        intent.putExtra("extra_country_selected", filteredCountries.get(position).getIsdCode());
        intent.putExtra("country_code", filteredCountries.get(position).getIsoCode().toLowerCase(Locale.ROOT));
        setResult(200, intent);
        finish();

    }


    /**
     * Null or empty input restores all countries. Otherwise the match is a substring test on the
     * country name that Locale derives from the ISO code in the device's default language, not on
     * the resource text. Example: with an English default locale, the query "ind" keeps entries
     * whose names contain "ind", such as "India" and "Indonesia".
     */
    public void filterCountries(String query) {

        if (query == null || query.length() <= 0) {

            filteredCountries.clear();
            filteredCountries.addAll(allCountries);
        } else {
            query = query.toLowerCase(Locale.getDefault());
            filteredCountries.clear();
            // Match against the localized country name derived from the ISO code.
            for (CountryCodeModel cObj : allCountries) {
                Locale obj = new Locale("", cObj.getIsoCode());
                String name = obj.getDisplayCountry();
                name = name.toLowerCase(Locale.getDefault());
                if (name.contains(query)) {
                    filteredCountries.add(cObj);
                }

            }
        }
        // One full-list refresh after either branch, since rows may be both added and removed.
        adapter.notifyDataSetChanged();
    }
}
