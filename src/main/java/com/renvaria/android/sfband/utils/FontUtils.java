package com.renvaria.android.sfband.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Each call builds a new Typeface from the assets folder; the file names must match the font files
 * shipped there.
 */
public class FontUtils {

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

    public static final Typeface loadDinBoldTypeface(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/D_DIN_Bold.otf");
    }

    public static final Typeface loadDinCondensedBoldTypeface(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/D_DINCondensed_Bold.otf");
    }

}
