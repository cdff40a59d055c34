/*
 * Collects static helpers used across the app: parsing with fallbacks, English-locale date
 * formatting and week ranges built on Calendar, a circular bitmap crop, contact and network
 * lookups, toasts, a session-expired dialog that also resets stored login and pairing flags, and
 * sharing through WhatsApp with an SMS fallback. Each date helper creates its own SimpleDateFormat
 * per call, so no formatter is shared between threads. Several parsers catch their own format
 * errors and return a default or the input unchanged instead of throwing. shareViaWhatsApp chains
 * isPackageInstalled, extractUrls, showInfoDialog and sendSmsReminder.
 */
package com.renvaria.android.sfband.utils;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.SFApplication;
import com.renvaria.android.sfband.WhatsAppOverlayType;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.model.CoveContact;
import com.renvaria.android.sfband.ui.activities.CloveBaseActivity;
import com.renvaria.sdk.ble.model.NotificationChannelInfo;
import com.renvaria.sdk.ble.model.SleepInterval;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CloveUtils {
    //converts a dp value to a px
    public static int dpToPx(int dp, Context ctx) {
        // The float from applyDimension is truncated toward zero, not rounded: 3 dp at density 1.5
        // is 4.5 px, which returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    //parses an int from the supplied string
    public static int parseIntOrDefault(String num, int defaultVal) {
        if (num == null)
            return defaultVal;
        int ret = defaultVal;
        try {
            // Any string Integer.parseInt rejects yields defaultVal, just as null does. Examples
            // are "12a", " 5" with its leading space, or a value above 2147483647.
            ret = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            ret = defaultVal;
        }
        return ret;
    }

    //parses a long from the supplied string
    public static long parseLongOrDefault(String num, long defaultVal) {
        if (num == null)
            return defaultVal;
        long ret = defaultVal;
        try {
            // The fallback rule is the same as in parseIntOrDefault, with the long range as the
            // overflow limit.
            ret = Long.parseLong(num);
        } catch (NumberFormatException e) {
            ret = defaultVal;
        }
        return ret;
    }


    /**
     * Crops to a circle whose diameter is the shorter side. A 200x100 bitmap gives a 100x100
     * transparent square with a radius of 50, and only the source pixels inside that circle are
     * kept.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int width, height;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        } else {
            width = bitmap.getWidth();
            height = width;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xFF424242;
        final Paint paint = new Paint();
        // The same full-size rectangle serves as both source and destination, so the image is
        // drawn unscaled from the top-left corner and anything outside the square output is
        // clipped.
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        float r = 0;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            // Integer division halves the side before the float conversion, so an odd side of 101
            // gives a radius of 50.
            r = bitmap.getHeight() / 2;
        } else {
            r = bitmap.getWidth() / 2;
        }

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(r, r, r, paint);
        // SRC_IN keeps source pixels only where the destination already has alpha. The circle must
        // therefore be drawn before this mode is set, and the bitmap after it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Parse boolean from string
     *
     * @param strBoolean string
     * @param defaultVal default boolean
     * @return boolean
     */
    public static Boolean parseBooleanOrDefault(String strBoolean, Boolean defaultVal) {
        if (strBoolean == null)
            return defaultVal;
        Boolean result = defaultVal;
        try {
            // Boolean.parseBoolean never throws. Any non-null string other than "true", in any
            // letter case, gives false, so defaultVal comes back only for null.
            result = Boolean.parseBoolean(strBoolean);
        } catch (NumberFormatException e) {
            result = defaultVal;
        }
        return result;
    }

    public static String formatCurrentDateTime() {
        // Formats the current moment in the device's time zone, with English month abbreviations
        // and 24-hour time.
        SimpleDateFormat mdformat = new SimpleDateFormat("dd-MMM, HH:mm", Locale.ENGLISH);
        Calendar calendarStart = Calendar.getInstance();
        String newTime = mdformat.format(calendarStart.getTime());
        return newTime;
    }

    /**
     * The month is 1-based, so 3 gives "March " with the trailing space from the pattern. Values
     * outside 1 to 12 roll into a neighbouring year because Calendar is lenient.
     */
    public static String getMonthName(int month) {
        String monthName = "";
        Calendar cal = Calendar.getInstance();
        // The day is set to 1 first so the month change cannot overflow. On the 31st, setting a
        // 30-day month would otherwise normalize into the following month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month - 1);
        SimpleDateFormat monthName1 = new SimpleDateFormat("MMMM ", Locale.ENGLISH);
        monthName = monthName1.format(cal.getTime());
        return monthName;
    }

    /**
     * Formats the Monday and the Sunday of a numbered week as "dd MMM - dd MMM". The year must be
     * numeric or Integer.parseInt throws, and how week numbers map to dates follows the default
     * locale's week rules.
     */
    public static String formatWeekRange(int week, String year) {

        Calendar cal = Calendar.getInstance();
        // Clearing drops today's fields, so only the year, week and weekday set next decide the
        // resulting date.
        cal.clear();
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        cal.set(Calendar.WEEK_OF_YEAR, week);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        SimpleDateFormat sdft = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        String monthName1 = sdft.format(cal.getTime());

        // Six days after the Monday is the end of a Monday-first week; the day is then pinned to
        // Sunday before formatting.
        cal.add(Calendar.DATE, 6);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return monthName1 + " - " + sdft.format(cal.getTime());
    }

    /**
     * Converts "yyyy-MM-dd" into "dd/MM" and also prints the result to standard output.
     */
    public static String formatDayMonth(String dateString) {
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = inFormat.parse(dateString);

            SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM", Locale.ENGLISH);
            final String goal = outFormat.format(date);

            System.out.println(goal);
            return goal;
        } catch (ParseException e) {
        }

        // Unparseable input is returned unchanged rather than signalled as an error, so callers
        // always get a displayable string.
        return dateString;
    }

    /**
     * Formats epoch milliseconds as local time in the device zone, with no zone suffix. A null
     * timeStamp throws when it is unboxed for the Date constructor.
     */
    public static String formatIsoDateTime(Long timeStamp) {
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    /**
     * Reads a JSON object stored as a string preference and copies each key and its string value
     * into a new map.
     */
    public static HashMap<String, String> getLeaderBadgeLevels(Context context){

        HashMap<String, String> monthlyLeaderNames = new HashMap<>();
        try{
       String monthlyLeaderBadgesLevelString = PreferenceManager.getStringPreference(context,PreferenceNames.LEADER_BADGES_LEVEL.getKey());
            JSONObject jsonData = new JSONObject(monthlyLeaderBadgesLevelString);

            Iterator<String> iter = jsonData.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // The cast throws for a non-string value. That exception, or malformed JSON, is
                // caught below, and entries copied before the failure stay in the returned map.
                String userName  = (String) jsonData.get(key);
                monthlyLeaderNames.put(key,userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthlyLeaderNames;
    }

    /**
     * Works like formatWeekRange, but the Monday shows only its day number, so the month name
     * appears once and is taken from the Sunday.
     */
    public static String formatWeekDayRange(int week, String year) {

        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        cal.set(Calendar.WEEK_OF_YEAR, week);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        SimpleDateFormat sdft = new SimpleDateFormat("dd", Locale.ENGLISH);
        String monthName1 = sdft.format(cal.getTime());


        cal.add(Calendar.DATE, 6);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        SimpleDateFormat sdMft = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        return monthName1 + " - " + sdMft.format(cal.getTime());

    }

    /**
     * Gives today as "yyyy-MM-dd" in the device zone, the same shape getLastDates produces and the
     * date parsers here accept. getCurrentDate returns the same value.
     */
    public static String getTodayDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();

        return sdf.format(cal.getTime());

    }

    public static String getCurrentDate() {
        return getTodayDate();
    }

    public static String getYesterdayDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        // Calendar.add crosses month and year boundaries, so on the first of a month this yields
        // the last day of the previous month.
        cal.add(Calendar.DATE, -1);
        Date last = cal.getTime();
        Date modifiedDate = new Date(last.getTime());

        return sdf.format(modifiedDate);

    }

    /**
     * Rewrites "yyyy-MM-dd" as "dd MMM yyyy" and prints it to standard output; unparseable input
     * is returned unchanged.
     */
    public static String formatDayMonthYear(String todaysDateString) {
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = inFormat.parse(todaysDateString);

            SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            final String goal = outFormat.format(date);

            System.out.println(goal);
            return goal;
        } catch (ParseException e) {
        }

        return todaysDateString;
    }


    /**
     * Expects a date with an "HH:mm:ss" time but outputs only "dd-MM-yyyy". A date-only string
     * lacks the time part, fails to parse and is returned as it is.
     */
    public static String formatDateTimeWithMinutes(String todaysDateTimeString) {
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = inFormat.parse(todaysDateTimeString);

            SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            final String goal = outFormat.format(date);

            return goal;
        } catch (ParseException e) {
            System.out.println("Parse Exception : " + e);
        }

        return todaysDateTimeString;
    }

    /**
     * Uses the same fallback as formatDayMonth, but outputs the full English month name and the
     * year.
     */
    public static String formatDayMonthNameYear(String dateString) {
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = inFormat.parse(dateString);

            SimpleDateFormat outFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
            final String goal = outFormat.format(date);

            return goal;
        } catch (ParseException e) {
        }

        return dateString;
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null and empty input return false before the regex runs; otherwise the whole sequence
        // must match Android's EMAIL_ADDRESS pattern.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }



    private static Gson gson = new Gson();
    private static Double poundsPerKg = 2.20462;
    private static Double cmPerFoot = 30.48;
    private static Double cmPerInch = 2.54;

    /**
     * Only null and zero length count as empty, so a string of spaces returns false. isEmpty below
     * applies the same rule.
     */
    public static boolean isNullOrEmpty(String data) {
        if (data == null)
            return true;
        if (data.length() == 0)
            return true;
        return false;
    }

    public static boolean isEmpty(String data) {
        return isNullOrEmpty(data);
    }

    public static String getCurrentMonthYear() {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        return formatter.format(cal.getTime());
    }

    /**
     * A null list and a list of size zero both count as empty.
     */
    public static boolean isListEmpty(List list) {
        if (list == null)
            return true;
        if (list.size() == 0)
            return true;
        return false;
    }

    /**
     * Shows a long-duration toast from CloveBaseActivity.makeToast rather than a dialog. Any
     * exception is ignored, so the caller continues.
     */
    public static void showInfoDialog(Context context, String message) {
        try {
            CloveBaseActivity.makeToast(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * Shares a message through WhatsApp when it is installed, tagging the first URL with "?s=w".
     * Otherwise it shows a notice and, except for GENERIC_SHARE_MULTIPLE, sends the message by SMS
     * with the URL tagged "?s=s", but only if SEND_SMS is already granted.
     */
    public static void shareViaWhatsApp(Context mContext, String number, String message, WhatsAppOverlayType whatsAppOverlayType) {

        if (CloveUtils.isPackageInstalled(mContext, "com.whatsapp")) {

            List<String> urls = extractUrls(message);
            // The message must contain at least one http or https URL, because the first match is
            // read without a size check.
            final String strSourceUrl = urls.get(0);
            // String.replace swaps every occurrence of that URL text, so a URL repeated in the
            // message gets the suffix each time.
            final String strMessage = message.replace(strSourceUrl, strSourceUrl.concat("?s=w"));

            // Removes spaces and plus signs, but only in this branch: "+12 345" becomes "12345".
            // The SMS path below uses the number as passed.
            number = number.replace(" ", "").replace("+", "");
            // ordinal 1 shares without addressing a specific WhatsApp number
            switch (whatsAppOverlayType.ordinal()) {
                case 1:
                    try {
                        Intent sendWhatsAppMsg = new Intent(Intent.ACTION_SEND);
                        sendWhatsAppMsg.setType("text/plain");
                        sendWhatsAppMsg.putExtra(Intent.EXTRA_TEXT, strMessage);
                        sendWhatsAppMsg.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        sendWhatsAppMsg.setPackage("com.whatsapp");
                        mContext.startActivity(sendWhatsAppMsg);
                    } catch (
                            android.content.ActivityNotFoundException anfe) {
                        LogHelper.d("Utils", anfe.toString());
                    }
                    break;
                default:
                    try {
                        Intent sendWhatsAppMsg = new Intent(Intent.ACTION_SEND);
                        sendWhatsAppMsg.setType("text/plain");
                        sendWhatsAppMsg.putExtra(Intent.EXTRA_TEXT, strMessage);
                        sendWhatsAppMsg.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // The digits-only number joined with the WhatsApp user domain forms the
                        // "jid" extra, which only this default branch sets, to address one chat.
                        sendWhatsAppMsg.putExtra("jid", number + "@s.whatsapp.net");
                        sendWhatsAppMsg.setPackage("com.whatsapp");
                        mContext.startActivity(sendWhatsAppMsg);
                    } catch (
                            android.content.ActivityNotFoundException anfe) {
                        LogHelper.d("Utils", anfe.toString());
                    }
                    break;
            }
        } else {
            CloveUtils.showInfoDialog(mContext, "WhatsApp is not installed");
            switch (whatsAppOverlayType) {
                case GENERIC_SHARE_MULTIPLE:
                    break;
                default:
                    boolean isSmsPermissionGranted = ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
                    List<String> urls = extractUrls(message);
                    final String strSourceUrl = urls.get(0);
                    final String strMessage = message.replace(strSourceUrl, strSourceUrl.concat("?s=s"));
                    // Without SEND_SMS nothing is sent and no permission is requested; the only
                    // visible result is the notice shown above.
                    if (isSmsPermissionGranted) {
                        sendSmsReminder(mContext, number, strMessage);
                    }
                    break;
            }
        }

    }

    /**
     * Returns every http or https URL in order of appearance, matched case-insensitively, or an
     * empty list when there is none.
     */
    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        // The host needs at least one dotted part. The final character class omits '.' and ',', so
        // a sentence-ending period or comma is left out of the match.
        String regex = "((?:http|https)://(?:[\\w_-]+(?:(?:\\.[\\w_-]+)+))(?:[\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-]))";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        while (m.find()) {
            result.add(input.substring(m.start(0), m.end(0)));
        }

        return result;
    }

    public static boolean isPackageInstalled(Context applicationContext, String s) {
        PackageManager pm = applicationContext.getPackageManager();
        boolean app_installed = false;
        try {

            // The call is used only for its exception: NameNotFoundException means the package is
            // absent.
            pm.getPackageInfo(s, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    public static void sendSmsReminder(Context mContext, String strPhoneNumber, String strMessage) {

        SmsManager sm = SmsManager.getDefault();
        // Null sent and delivery intents mean no delivery status is reported, so the confirmation
        // toast appears whatever the outcome. SEND_SMS must be granted, which shareViaWhatsApp
        // checks first.
        sm.sendTextMessage(strPhoneNumber, null, strMessage, null, null);
        CloveUtils.showInfoDialog(mContext, "Buddy Reminder Message sent !");
    }


    /**
     * Reads one row per phone number from the contacts provider, sorted by display name, so a
     * contact with two numbers yields two entries. READ_CONTACTS must be granted for the query.
     */
    public static ArrayList<CoveContact> getPhoneContacts(Context mContext) {
        ArrayList<CoveContact> arrlst_Contacts = new ArrayList<>();
        LogHelper.d("Get Contacts", "Statrt");

        ContentResolver cr = mContext.getContentResolver();
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        try {
            // A null cursor or zero rows gives an empty list. The finally block closes the cursor
            // on every path, including exceptions.
            if ((cur != null ? cur.getCount() : 0) > 0) {
                long Index = 0;
                while (cur != null && cur.moveToNext()) {
                    String phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String strId = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String strName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // Index counts every row read, skipped duplicates included, so the stored
                    // indexes can have gaps.
                    CoveContact coveContact = new CoveContact(strId, strName, phone, Index);
                    Index += 1;
                    // Duplicates are judged by CoveContact.equals; the first row wins and later
                    // equal rows are dropped.
                    if (!arrlst_Contacts.contains(coveContact))
                        arrlst_Contacts.add(coveContact);
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        LogHelper.d("Get Contacts", "" + arrlst_Contacts.size());
        return arrlst_Contacts;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the same exception-swallowing toast as showInfoDialog, but with the short duration.
     */
    public static void showSuccessDialog(Context context, String message) {
        try {
            CloveBaseActivity.makeToast(context,
                    message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public static String getShortMonthName(int month) {
        SimpleDateFormat monthParse = new SimpleDateFormat("MMM", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        // The day is set to 1 for the same overflow reason as in getMonthName; 3 gives "Mar".
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month - 1);
        return monthParse.format(cal.getTime());
    }

    public static String getCurrentWeekRange() {

        Calendar cal = Calendar.getInstance();

        cal.setTime(cal.getTime());
        // Moves to the Monday of the current calendar week, as the default locale's Calendar
        // defines it, keeping the current time of day.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        SimpleDateFormat sdft = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        String monthName1 = sdft.format(cal.getTime());

        cal.add(Calendar.DATE, 6);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        return monthName1 + " - " + sdft.format(cal.getTime());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the network must report both available and
        // connected. Needs ACCESS_NETWORK_STATE.
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    /**
     * Returns dates as "yyyy-MM-dd", newest first: 3 gives today, yesterday and the day before.
     * Zero or negative counts are raised to 1, so the array is never empty.
     */
    public static String[] getLastDates(int noofdays) {

        int days = noofdays;

        if (days <= 0)
            days = 1;

        String[] lastDates = new String[days];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();

        lastDates[0] = sdf.format(cal.getTime());

        for (int i = 1; i < days; i++) {
            cal.add(Calendar.DATE, -1);
            lastDates[i] = sdf.format(cal.getTime());
        }

        LogHelper.d("jdoe", "No. of days: " + days + " Dates: " + Arrays.toString(lastDates));
        return lastDates;
    }

    public static NotificationChannelInfo buildNotificationChannelInfo(Context context) {
        return getNotificationChannelInfo(context);
    }

    /**
     * Builds a new NotificationChannelInfo on each call, with a fixed channel id, name, icon and
     * notification id "1"; only the description comes from the context's resources.
     * buildNotificationChannelInfo above returns the same thing.
     */
    public static NotificationChannelInfo getNotificationChannelInfo(Context context) {
        NotificationChannelInfo channelInfo = new NotificationChannelInfo();
        channelInfo.setIconResource(R.drawable.sf_rush);
        channelInfo.setChannelId("Sf_app_channel");
        channelInfo.setNotificationId(String.valueOf(1));
        channelInfo.setChannelName("Rush");
        channelInfo.setChannelDescription(context.getString(R.string.notification_channel_desc));
        return channelInfo;
    }


    /**
     * Logs the user out locally and shows a modal notice. Stored verification, pairing, profile
     * and watch-swap flags are cleared and the saved band address is emptied before the dialog
     * appears.
     */
    public static void showSessionExpiredDialog(final Context context) {

        // Resetting preferences before showing the dialog means the state is cleared even if the
        // dialog is never tapped.
        PreferenceManager.setPreference(context, PreferenceNames.PHONE_VERIFICATION_COMPLETE, false);
        PreferenceManager.setPreference(context, PreferenceNames.IS_BLUEOOTH_PAIRING_DONE, false);
        PreferenceManager.setPreference(context, PreferenceNames.PROFILE_COMPLETE, false);
        PreferenceManager.setPreference(context, PreferenceNames.IS_WATCH_SWAPPED, false);
        BlePreferenceManager.savePreference(context, CommonPreference.IS_BAND_UNPAIRED, false);
        BlePreferenceManager.savePreference(context, CommonPreference.BLE_DEVICE_ADDRESS, "");

        final Dialog sessionExpiredDialog;
        final TextView txtSessionExpiredTitle;
        final TextView txtSessionExpiredDesc;
        final TextView actionOk;

        // The context must be able to host a window, typically an Activity, since a Dialog is
        // built on it.
        sessionExpiredDialog = new Dialog(context, R.style.GenericDialog);
        sessionExpiredDialog.setContentView(R.layout.generic_ok_dialog);
        txtSessionExpiredTitle = (TextView) sessionExpiredDialog.findViewById(R.id.dialog_title);
        txtSessionExpiredDesc = (TextView) sessionExpiredDialog.findViewById(R.id.dialog_desc);
        actionOk = (TextView) sessionExpiredDialog.findViewById(R.id.action_ok);


        Window window = sessionExpiredDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Neither back nor outside taps dismiss the dialog, so the OK button is its only exit.
        sessionExpiredDialog.setCancelable(false);
        sessionExpiredDialog.setCanceledOnTouchOutside(false);
        txtSessionExpiredTitle.setTypeface(FontUtils.loadBoldTypeface(context));
        txtSessionExpiredDesc.setTypeface(FontUtils.loadRegularTypeface(context));
        actionOk.setTypeface(FontUtils.loadSemiBoldTypeface(context));

        txtSessionExpiredTitle.setText(SFApplication.getAppContext().getString(R.string.session_expired));
        txtSessionExpiredTitle.setTextColor(context.getResources().getColor(R.color.black_1));

        txtSessionExpiredDesc.setTextColor(context.getResources().getColor(R.color.black_1));

        actionOk.setTextColor(context.getResources().getColor(R.color.ColorPrimaryDarkPurple));

        txtSessionExpiredDesc.setText(context.getString(R.string.session_expired_desc));
        actionOk.setText(SFApplication.getAppContext().getString(R.string.ok));
        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the splash screen before dismissing, so the dialog closes after navigation
                // has begun.
                SfNavigator.openSplash(context);
                sessionExpiredDialog.dismiss();
            }
        });
        sessionExpiredDialog.show();
    }

    /**
     * Returns a new SleepInterval with fixed start and end times on each call, so callers may
     * change it freely.
     */
    public static SleepInterval getDefaultSleepInterval(){
        SleepInterval sleepInterval = new SleepInterval();
        sleepInterval.setStartHour(0);
        sleepInterval.setStartMinute(11);
        sleepInterval.setEndHour(19);
        sleepInterval.setEndMinute(23);
        return sleepInterval;
    }

    /**
     * Strips plus signs, whitespace and hyphens, then accepts only strings of at least 6
     * characters that parse as a long. "+12 345-678" becomes "12345678" and passes, while "12-34"
     * and "12ab56" fail.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {

        try {
            if (phoneNumber.contains("+"))
                phoneNumber = phoneNumber.replace("+", "");

            if (phoneNumber.contains(" "))
                phoneNumber = phoneNumber.replaceAll("\\s+", "");

            if (phoneNumber.contains("-"))
                phoneNumber = phoneNumber.replaceAll("-", "");

            if (phoneNumber.length() < 6) {
                return false;
            }
            // Long.parseLong rejects letters and more than 19 digits. A null number is not caught,
            // because only NumberFormatException is handled.
            Long.parseLong(phoneNumber);

        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Matches by name only: a non-empty device name containing "sf band" or "rush", in any letter
     * case, counts as supported. A null name returns false.
     */
    public static boolean isSupportedDevice(BluetoothDevice bluetoothDevice) {

        String deviceName = bluetoothDevice.getName();

        boolean deviceFound = false;

        try {
            if (!isNullOrEmpty(deviceName)) {

                if (deviceName.toLowerCase().contains("SF BAND".toLowerCase()) ||
                        deviceName.toLowerCase().contains("Rush".toLowerCase())) {
                    deviceFound = true;
                }
            }
        } catch (Exception e) {
        }

        return deviceFound;

    }

    public static String getMonthAbbreviation(String month) {
        String monthString = "";

        // The result is discarded, but a non-numeric month throws NumberFormatException here,
        // before any formatting.
        Integer.parseInt(month);

        DateFormat inputDf = new SimpleDateFormat("MM", Locale.ENGLISH);
        SimpleDateFormat dateformatMMM = new SimpleDateFormat("MMM", Locale.ENGLISH);

        try {
            // Reads the number as a month, so "3" or "03" gives "Mar"; a ParseException leaves the
            // empty string as the result.
            monthString = dateformatMMM.format(inputDf.parse(month));
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        return monthString;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default zone into epoch milliseconds;
     * unparseable input returns 0.
     */
    public static long parseDateToMillis(String startDate) {

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        TimeZone utc = TimeZone.getDefault();
        formatter.setTimeZone(utc);
        Date date = null;
        // The raw offset is only logged and takes no part in the returned time.
        long currentTimeZoneOffsetMillis

                = utc.getRawOffset();
        LogHelper.d("GoogleFitDataManager", "time zone name " + utc.getDisplayName());
        LogHelper.d("GoogleFitDataManager", "offset " + currentTimeZoneOffsetMillis);
        long time = 0;
        try {
            date = formatter.parse(startDate);

            time = date.getTime();
            System.out.println("Date in milli :: " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

}
