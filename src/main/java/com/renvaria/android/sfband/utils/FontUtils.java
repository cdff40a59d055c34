/*
 * Loads the app's bundled fonts from the assets folder and maps UI roles to them. Each loader
 * calls Typeface.createFromAsset on a fixed path under fonts/, and each role getter delegates to
 * one loader: Bold for headings and titles; SemiBold for highlights, values, buttons and dialog
 * actions; Medium for labels, dates and secondary text; Regular for the rest. Nothing is cached,
 * so every call reads the asset again and returns a new Typeface.
 */
package com.renvaria.android.sfband.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

	/**
	 * The path is relative to the assets root, and the file name must match the bundled asset
	 * exactly, including case.
	 */
	public static final Typeface loadBoldTypeface(Context context) {

		return Typeface.createFromAsset(context.getAssets(), "fonts/WorkSans_Bold.otf");
	}

	public static final Typeface loadMediumTypeface(Context context) {

		return Typeface.createFromAsset(context.getAssets(), "fonts/WorkSans_Medium.otf");
	}

	public static final Typeface loadRegularTypeface(Context context) {

		return Typeface.createFromAsset(context.getAssets(), "fonts/WorkSans_Regular.otf");
	}

	public static final Typeface loadSemiBoldTypeface(Context context) {

		return Typeface.createFromAsset(context.getAssets(), "fonts/WorkSans_SemiBold.otf");
	}

    /**
     * The two D-DIN loaders are not reached through any role getter here, so callers use them
     * directly.
     */
    public static final Typeface loadDinBoldTypeface(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/D_DIN_Bold.otf");
    }

    public static final Typeface loadDinCondensedBoldTypeface(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/D_DINCondensed_Bold.otf");
    }


    // The screens ask for a typeface by its role; each role is one of the fonts above.
    public static Typeface getHeadingTypeface(Context context) { return loadBoldTypeface(context); }
    /**
     * Changing a role's loader restyles every screen that asks for that role. For example,
     * pointing getTitleTypeface at loadSemiBoldTypeface changes titles but leaves headings Bold.
     */
    public static Typeface getTitleTypeface(Context context) { return loadBoldTypeface(context); }
    public static Typeface getHighlightTypeface(Context context) { return loadSemiBoldTypeface(context); }
    public static Typeface getValueTypeface(Context context) { return loadSemiBoldTypeface(context); }
    public static Typeface getButtonTypeface(Context context) { return loadSemiBoldTypeface(context); }
    public static Typeface getDialogActionTypeface(Context context) { return loadSemiBoldTypeface(context); }
    public static Typeface getLabelTypeface(Context context) { return loadMediumTypeface(context); }
    public static Typeface getDateTypeface(Context context) { return loadMediumTypeface(context); }
    public static Typeface getSecondaryTypeface(Context context) { return loadMediumTypeface(context); }
    public static Typeface getBodyTypeface(Context context) { return loadRegularTypeface(context); }
    public static Typeface getTextTypeface(Context context) { return loadRegularTypeface(context); }
    public static Typeface getDefaultTypeface(Context context) { return loadRegularTypeface(context); }
    public static Typeface getTypeface(Context context) { return loadRegularTypeface(context); }
    public static Typeface getPrimaryTypeface(Context context) { return loadRegularTypeface(context); }
    public static Typeface getMessageTypeface(Context context) { return loadRegularTypeface(context); }
    public static Typeface getInputTypeface(Context context) { return loadRegularTypeface(context); }

}
