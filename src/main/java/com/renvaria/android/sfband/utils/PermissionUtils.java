package com.renvaria.android.sfband.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {
	public interface PermissionAskListener {
		/*
		 * Callback to ask permission
		 */
		void onFirstTimeRequest();

		/*
		 * Callback on permission "Never show again" checked and denied
		 */
		void onPermanentlyDenied();

		/*
		 * Callback when a rationale should be shown for the denied permission
		 */
		void onShowRationale();

		/*
		 * Callback on permission granted
		 */
		void onPermissionGranted();
	}

	/*
	 * Checks a single permission and reports its state through the listener
	 */

	@SuppressLint("NewApi")
	public static void requestPermission(final Context context,
                                         String permission, PermissionAskListener listener) {
		// Below M the check is always false, so the listener gets onPermissionGranted.
		if (isPermissionDenied(context, permission)) {
			// The context must be an Activity, or this cast throws ClassCastException.
			if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
				listener.onShowRationale();
			} else {
				// No rationale: either the first request or permanently denied
				if (PreferenceManager.getPermissionPreferenceBoolean(context, permission)) {
					PreferenceManager.setPermissionPreferenceBoolean(context, permission, false);
					listener.onFirstTimeRequest();
				} else {
					listener.onPermanentlyDenied();
				}
			}

		} else {
			listener.onPermissionGranted();
		}
	}

	/*
	 * Checks API level is equal to or greater than M This can be used for any
	 * newly added API change
	 */
	public static boolean isMarshmallowOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/*
	 * Checks the permission is granted or denied
	 */
	private static boolean isPermissionDenied(Context context,
			String permission) {
		return isMarshmallowOrAbove()
				&& (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED);
	}


}
