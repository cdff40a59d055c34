package com.renvaria.sdk.ble.servers;

import android.content.Context;

import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;
import com.renvaria.sdk.ble.utils.BleUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Turns the band's replies (framing in BleUUID) into values and database rows.
 *
 * Day data, once the packets are joined: {@code [day, month, yy, records...]}. No records means the
 * band holds nothing for that day.
 * <ul>
 * <li>hourly walk (GET_HOURLY_WALK_DATA): 24 records of 2 bytes, steps of hour 0..23, low byte first;</li>
 * <li>10-minute sleep (GET_10MIN_SLEEP_DATA): 144 records of 1 byte, the state of each 10 minutes from
 * 00:00: {@link #SLEEP_AWAKE}, {@link #SLEEP_LIGHT}, {@link #SLEEP_DEEP} or {@link #SLEEP_NONE}, the stage codes
 * the sleep screen reads from the hourly values.</li>
 * </ul>
 * Sleep rows follow the app's night rule: a night belongs to the date of its evening, and is made of
 * that date's hours from 12:00 and the next date's hours before 12:00.
 */
public final class BandReplyParser {
    public static final int SLEEP_AWAKE = 0;
    public static final int SLEEP_LIGHT = 1;
    public static final int SLEEP_DEEP = 2;
    public static final int SLEEP_NONE = 3;
    public static final int SLOTS_PER_DAY = 144;
    public static final int SLOT_MINUTES = 10;
    private static final int SLOTS_PER_HOUR = 6;
    /** first slot of the evening half of a day (12:00) */
    public static final int NOON_SLOT = 72;

    private BandReplyParser() {
    }

    /** True for a notification in the band-to-phone framing. */
    public static boolean isReply(byte[] value) {
        return value != null && value.length >= 4 && value[0] == BleUUID.BAND_TO_PHONE;
    }

    public static int code(byte[] reply) {
        return reply[1] & 0xFF;
    }

    /** The codes whose replies come in several packets. */
    public static boolean isMultiPacket(int code) {
        return code == BleUUID.CODE_GET_HOURLY_WALK_DATA || code == BleUUID.CODE_GET_10MIN_SLEEP_DATA
                || code == BleUUID.CODE_GET_5MIN_WALK_DATA || code == BleUUID.CODE_GET_1MIN_UV_DATA;
    }

    public static boolean isOk(byte[] reply) {
        return reply[3] == BleUUID.STATUS_OK;
    }

    /** The bytes after the 4-byte header, up to the packet's stated length. */
    public static byte[] payload(byte[] reply) {
        int end = Math.min(reply.length, reply[2] & 0xFF);
        if (end <= 4) {
            return new byte[0];
        }
        byte[] out = new byte[end - 4];
        System.arraycopy(reply, 4, out, 0, out.length);
        return out;
    }

    /** Sequence number (1..n) of a day-data packet. */
    public static int sequence(byte[] packet) {
        return packet[3] & 0xFF;
    }

    /** Number of packets the day data comes in. */
    public static int packetTotal(byte[] packet) {
        return packet.length > 4 ? packet[4] & 0xFF : 1;
    }

    /** Joins the data parts (after the 5-byte header) of day-data packets, in sequence order. */
    public static byte[] joinPackets(List<byte[]> packets) {
        List<byte[]> sorted = new ArrayList<>(packets);
        java.util.Collections.sort(sorted, new java.util.Comparator<byte[]>() {
            @Override
            public int compare(byte[] a, byte[] b) {
                return Integer.compare(sequence(a), sequence(b));
            }
        });
        int size = 0;
        for (byte[] p : sorted) {
            size += Math.max(0, Math.min(p.length, p[2] & 0xFF) - 5);
        }
        byte[] out = new byte[size];
        int at = 0;
        for (byte[] p : sorted) {
            int n = Math.max(0, Math.min(p.length, p[2] & 0xFF) - 5);
            System.arraycopy(p, 5, out, at, n);
            at += n;
        }
        return out;
    }

    public static String text(byte[] payload) {
        return new String(payload, StandardCharsets.US_ASCII).trim();
    }

    /** "AA:BB:CC:DD:EE:FF" from 6 bytes. */
    public static String macAddress(byte[] payload) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < payload.length && i < 6; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02X", payload[i] & 0xFF));
        }
        return sb.toString();
    }

    /** "yyyy-MM-dd" of day data, or null when there are not even the 3 date bytes. */
    public static String date(byte[] dayData) {
        if (dayData == null || dayData.length < 3) {
            return null;
        }
        return String.format(Locale.US, "20%02d-%02d-%02d", dayData[2] & 0xFF, dayData[1] & 0xFF, dayData[0] & 0xFF);
    }

    /** Steps of hours 0..23 (zeros where the band sent nothing). */
    public static int[] hourlySteps(byte[] dayData) {
        int[] steps = new int[24];
        for (int h = 0; h < 24; h++) {
            int i = 3 + 2 * h;
            if (i + 1 < dayData.length) {
                steps[h] = (dayData[i] & 0xFF) | ((dayData[i + 1] & 0xFF) << 8);
            }
        }
        return steps;
    }

    /** The 144 ten-minute states (SLEEP_NONE where the band sent nothing). */
    public static int[] sleepSlots(byte[] dayData) {
        int[] slots = new int[SLOTS_PER_DAY];
        Arrays.fill(slots, SLEEP_NONE);
        for (int s = 0; s < SLOTS_PER_DAY; s++) {
            if (3 + s < dayData.length) {
                slots[s] = dayData[3 + s] & 0xFF;
            }
        }
        return slots;
    }

    /** True when the band sent records for the day. */
    public static boolean hasRecords(byte[] dayData) {
        return dayData != null && dayData.length > 3;
    }

    /** One WALK row per hour with steps. */
    public static List<EntityHourlyData> walkHours(Context context, String mac, String date, int[] steps) {
        List<EntityHourlyData> rows = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            if (steps[h] <= 0) {
                continue;
            }
            EntityHourlyData row = hourRow(mac, date, ActivityType.WALK, h);
            row.setSteps(steps[h]);
            row.setDistance(BleUtils.calculateDistanceKm(steps[h], context));
            row.setCalories(BleUtils.calculateCalories(steps[h], context));
            ArrayList<Integer> values = new ArrayList<>();
            values.add(steps[h]);
            row.setHourlyValues(values);
            rows.add(row);
        }
        return rows;
    }

    /** The day's WALK total, or null when no steps. */
    public static EntityDailyData walkDay(Context context, String mac, String date, int[] steps) {
        int total = 0;
        for (int s : steps) {
            total += s;
        }
        if (total <= 0) {
            return null;
        }
        EntityDailyData day = dayRow(mac, date, ActivityType.WALK);
        day.setSteps(total);
        day.setDistance(BleUtils.calculateDistanceKm(total, context));
        day.calories = BleUtils.calculateCalories(total, context);
        return day;
    }

    /**
     * One SLEEP row per hour with any sleep or awake time in bed: walk = minutes asleep, run = deep,
     * hike = light, bike = awake; hourly values are the hour's six states.
     */
    public static List<EntityHourlyData> sleepHours(String mac, String date, int[] slots) {
        List<EntityHourlyData> rows = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            int deep = 0, light = 0, awake = 0;
            ArrayList<Integer> values = new ArrayList<>();
            for (int s = h * SLOTS_PER_HOUR; s < (h + 1) * SLOTS_PER_HOUR; s++) {
                values.add(slots[s]);
                if (slots[s] == SLEEP_DEEP) {
                    deep += SLOT_MINUTES;
                } else if (slots[s] == SLEEP_LIGHT) {
                    light += SLOT_MINUTES;
                } else if (slots[s] == SLEEP_AWAKE) {
                    awake += SLOT_MINUTES;
                }
            }
            if (deep + light + awake == 0) {
                continue;
            }
            EntityHourlyData row = hourRow(mac, date, ActivityType.SLEEP, h);
            row.walkMinutes = deep + light;
            row.setRunMinutes(deep);
            row.setHikeMinutes(light);
            row.setBikeMinutes(awake);
            row.setHourlyValues(values);
            rows.add(row);
        }
        return rows;
    }

    /**
     * The night that starts on the evening of {@code date}: the evening slots (from 12:00) of that day
     * and the morning slots (before 12:00) of the next; either may be null (not known). Null when
     * nobody slept.
     */
    public static EntityDailyData night(String mac, String date, int[] eveningDay, int[] nextMorningDay) {
        int deep = 0, light = 0, awake = 0;
        for (int part = 0; part < 2; part++) {
            int[] slots = part == 0 ? eveningDay : nextMorningDay;
            if (slots == null) {
                continue;
            }
            int from = part == 0 ? NOON_SLOT : 0;
            int to = part == 0 ? SLOTS_PER_DAY : NOON_SLOT;
            for (int s = from; s < to; s++) {
                if (slots[s] == SLEEP_DEEP) {
                    deep += SLOT_MINUTES;
                } else if (slots[s] == SLEEP_LIGHT) {
                    light += SLOT_MINUTES;
                } else if (slots[s] == SLEEP_AWAKE) {
                    awake += SLOT_MINUTES;
                }
            }
        }
        if (deep + light == 0) {
            return null;
        }
        EntityDailyData day = dayRow(mac, date, ActivityType.SLEEP);
        day.setSleepMinutes(deep + light);
        day.setDeepSleepMinutes(deep);
        day.setLightSleepMinutes(light);
        day.awakeMinutes = awake;
        return day;
    }

    /** "yyyy-MM-dd" of the day before. */
    public static String previousDate(String date) {
        Calendar c = calendar(date);
        c.add(Calendar.DATE, -1);
        return format(c);
    }

    private static EntityHourlyData hourRow(String mac, String date, ActivityType type, int hour) {
        EntityHourlyData row = new EntityHourlyData();
        row.setDeviceAddress(mac);
        row.setDate(date);
        row.setUserId(type.toString());
        row.setStartTime(String.format(Locale.US, "%02d:00:00", hour));
        row.setEndTime(String.format(Locale.US, "%02d:59:59", hour));
        Calendar c = calendar(date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        row.timestamp = c.getTimeInMillis();
        return row;
    }

    private static EntityDailyData dayRow(String mac, String date, ActivityType type) {
        EntityDailyData day = new EntityDailyData();
        day.setDeviceAddress(mac);
        day.setDate(date);
        day.setUserId(type.toString());
        return day;
    }

    private static Calendar calendar(String date) {
        String[] p = date.split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        return c;
    }

    private static String format(Calendar c) {
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }
}
