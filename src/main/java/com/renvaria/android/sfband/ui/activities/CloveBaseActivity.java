/*
 * Abstract base activity that wraps each activity's context through LanguageHelper.applyLanguage
 * and offers shared toast and toolbar helpers. setToolbarTitle and hideToolbarBack find toolbar
 * views by id, so they only work after setContentView has set a layout that holds those ids. The
 * lifecycle overrides only call through to super.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.helper.LanguageHelper;

public abstract class CloveBaseActivity extends AppCompatActivity {


    /**
     * Resolves the string resource first, then delegates to the String overload.
     */
    public static Toast makeToast(Context context, int msg, int duration) {
        return makeToast(context, context.getResources().getString(msg), duration);
    }

    /**
     * Returns the toast without showing it, so the caller must call show().
     */
    public static Toast makeToast(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);

        return toast;

    }

    /**
     * The wrapped context is handed to super, so this activity's resources are read from the
     * context LanguageHelper returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.applyLanguage(newBase));
    }

    /**
     * Sets the title text with the heading typeface and makes the back image call onBackPressed.
     * toolbar_title and toolbar_back_iv must exist in the current layout, since a missing view
     * gives null and the following call throws.
     */
    public void setToolbarTitle(int resId) {
        String stringTitle = getResources().getString(resId);
        TextView textViewToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        textViewToolbarTitle.setText(stringTitle);
        textViewToolbarTitle.setTypeface(FontUtils.getHeadingTypeface(this));

        ImageView toolbarBack = (ImageView) findViewById(R.id.toolbar_back_iv);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * hidden_view is optional and hidden only when present; toolbar_back_iv is required, since it
     * is used without a null check.
     */
    public void hideToolbarBack() {

        ImageView toolbarBack = (ImageView) findViewById(R.id.toolbar_back_iv);
        if (findViewById(R.id.hidden_view) != null) {
            findViewById(R.id.hidden_view).setVisibility(View.GONE);
        }
        toolbarBack.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
