package com.renvaria.android.sfband.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renvaria.android.sfband.helper.LogHelper;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneValidUtils {

	private static final String LOG_TAG = "PhoneValidUtils";
	
	/**
	 * Upper-case two-letter ISO code of the SIM, else of the network except on CDMA; null when
	 * neither qualifies or any exception occurs.
	 */
	private static String getCountryCode(Context context) {
		String countryCode = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = telephonyManager.getSimCountryIso();
			// Only exactly two characters are accepted; an empty or longer value falls through.
			if (countryCode != null && countryCode.length() == 2)
				return countryCode.toUpperCase();

			// The network country is not used on CDMA phones
			if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				countryCode = telephonyManager.getNetworkCountryIso();
				if (countryCode != null && countryCode.length() == 2)
					return countryCode.toUpperCase();
			}
		} catch (Exception e) {
			LogHelper.logInfo(LOG_TAG, "Exception getting country code");
		}
		return null;
	}

	/**
	 * Tries to parse a phone number using the {@code libphonenumber} project.
	 * The phone number must be in the format
	 * <code>[+] Country Code [0] Area Code Number</code> for international
	 * numbers, and <code>[0] Area Code Number</code> for phone numbers in the
	 * same country as the user. In both cases, spaces and hyphens may be used
	 * to separate digits. You need to pass a {@link Context} to check the SIM
	 * card and the user's Country information.
	 * 
	 * @param phoneNumberString
	 *            The phoneNumberString in string format.
	 * @return The formatted phone number E164 standard for tel protocol, or
	 *         {@code null} if it cannot be parsed.
	 */
	public static String formatNumber(Context context, String phoneNumberString) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumber = null;
		String formattedNumber = null;
		try{
			// With a null region only numbers that start with "+" parse; others throw
			// NumberParseException and the result stays null.
			phoneNumber = phoneUtil.parse(normalizeNumber(phoneNumberString),
					getCountryCode(context));
			
			// E.g. country code 44 and national number 2071234567 give "+442071234567".
			formattedNumber = "+"
					+ phoneNumber.getCountryCode()
					+ phoneNumber.getNationalNumber();
		}catch(NumberParseException nPException){
			LogHelper.logInfo(LOG_TAG, "Number parse exception for "+phoneNumberString);
			LogHelper.logInfo(LOG_TAG, nPException.toString());
		}
		 return formattedNumber;
	}

	/**
	 * Strips every non-digit character, keeping a leading "+" if the number
	 * had one.
	 * 
	 * @param number
	 *            The non-normalized number.
	 * @return The normalized number.
	 */
	private static String normalizeNumber(String number) {

		String rawNumber = number;
		String retVal = "";
		String s;
		// A plus counts only when it is the first character once all but digits and pluses are
		// removed; e.g. "(+1) 555-0100" gives "+15550100".
		boolean hasPrefix = rawNumber.replaceAll("[^\\d+]", "").trim()
				.startsWith("+");
		s = rawNumber.replaceAll("[^\\d]", "");

		if (hasPrefix) {
			retVal = "+" + s;
		} else {
			retVal = s;
		}

		return retVal;
	}	
}
