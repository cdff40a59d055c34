/*
 * Turns a raw BLE advertisement into a JSON string describing a scanned device. buildDeviceJson
 * first calls parseAdRecords to split the byte array into a map from record type to hex text. It
 * then maps each listed type to a JSON key, formats 128-bit service uuids through toUuidString,
 * and adds the device name, address and a combined service_uuid field. The methods are static and
 * share no state; the map from parseAdRecords is the only thing passed between them.
 */
package com.renvaria.android.sfband.nearbydevices;

import android.bluetooth.BluetoothDevice;

import com.renvaria.android.sfband.utils.CloveUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BLEBase {

    interface CallBack {

    }

    /**
     * Returns the JSON text even when a put fails: the JSONException is only printed, so the
     * result holds whatever keys were added before the failure. Only the types listed in the
     * switch become keys; all others are dropped. device must be non-null because its name and
     * address are read unconditionally.
     */
    public static String buildDeviceJson(byte[] scanRecord, BluetoothDevice device) {
        JSONObject mainObj = new JSONObject();
        // HashMap iteration does not follow scan order, but each type writes its own key, so the
        // order does not change the output.
        Map<Integer, String> currentRecords = parseAdRecords(scanRecord);
        try {
            Iterator<Integer> recordsIt = currentRecords.keySet().iterator();
            String com_128uuid = null;
            String com_16uuid = null;
            String key_pu = "";
            while (recordsIt.hasNext()) {
                Integer record = recordsIt.next();
                String records_value = currentRecords.get(record);
                if (CloveUtils.isEmpty(records_value))
                    records_value = "xx";
                // keys are the advertising data types of the record
                switch (record) {

                    case 10:
                        key_pu = "ble_tx_power";
                        break;

                    case 1:
                        key_pu = "ble_flags";
                        break;
                    case 25:
                        key_pu = "appearance";
                        break;
                    case 2:
                        key_pu = "inc_16bit_uuid";
                        break;
                    case 3:
                        key_pu = "com_16bit_uuid";
                        // Kept raw, so a 16-bit uuid appears as byte-reversed hex such as FEAA,
                        // the form later joined into service_uuid.
                        com_16uuid = records_value;
                        break;
                    case 4:
                        key_pu = "inc_32bit_uuid";
                        break;
                    case 5:
                        key_pu = "com_32bit_uuid";
                        break;
                    case 6:
                        key_pu = "inc_128bit_uuid";
                        break;
                    case 7:
                        key_pu = "com_128bit_uuid";
                        // Both the saved uuid and the value written under com_128bit_uuid are the
                        // dashed form from toUuidString, not the raw hex; type 7 is present here,
                        // so toUuidString takes its first branch.
                        com_128uuid = toUuidString(currentRecords);
                        records_value = toUuidString(currentRecords);
                        break;
                    case 8:
                        key_pu = "shortened_name";
                        break;
                    case 255:
                        key_pu = "manufacturer_info";
                        break;
                    case 13:
                        key_pu = "device_class";
                        break;
                    case 14:
                        key_pu = "simple_pairing_hash";
                        break;
                    case 15:
                        key_pu = "simple_pairing_rand";
                        break;
                    case 16:
                        key_pu = "device_identifier";
                        break;
                    case 20:
                        key_pu = "16bit_solicitation_uuids";
                        break;
                    case 21:
                        key_pu = "128bit_solicitation_uuids";
                        break;
                    case 22:
                        key_pu = "16bit_service_data";
                        break;
                    case 33:
                        key_pu = "128bit_service_data";
                        break;
                    case 23:
                        key_pu = "public_target_address";
                        break;
                    case 24:
                        key_pu = "random_target_address";
                        break;
                    case 31:
                        key_pu = "32bit_solicitation_uuids";
                        break;
                    case 32:
                        key_pu = "32bit_service_data";
                        break;
                    case 28:
                        key_pu = "le_role";
                        break;

                    case 61:
                        key_pu = "3d_information";
                        break;
                    default:
                        // continue skips the put, so an unlisted type never reuses the key left
                        // over from the previous record.
                        continue;
                }
                mainObj.put(key_pu, records_value);

            }


            // Android's JSONObject.put removes the key when the value is null, so a device with no
            // name gets no device_name entry.
            mainObj.put("device_name", device.getName());
            mainObj.put("le_mac_address", device.getAddress());
            // Example: with a 128-bit uuid U and a 16-bit value FEAA this gives U,FEAA; with only
            // FEAA it gives FEAA; with only U it stays U; with neither it becomes an empty string.
            String dev_uuid = com_128uuid;
            if (dev_uuid != null && com_16uuid != null)
                dev_uuid = com_128uuid + "," + com_16uuid;
            else if (dev_uuid == null && com_16uuid != null) {
                dev_uuid = com_16uuid;
            }

            if (dev_uuid == null)
                dev_uuid = "";
            mainObj.put("service_uuid", dev_uuid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainObj.toString();
    }



       /**
        * Walks length-type-data records: the length byte counts the type byte plus the data, so
        * each step moves on by length after the length byte itself. Parsing stops at a zero
        * length, a zero type, a record running past the array, or the array end. A repeated type
        * overwrites the earlier value, and scanRecord must be non-null. Example: bytes 03 03 AA FE
        * 00 give length 3, type 3 and data AA FE, stored reversed as FEAA under key 3; index then
        * moves to 4, where the zero length ends the loop.
        */
       public static Map<Integer, String> parseAdRecords(byte[] scanRecord) {
        int index = 0;
        Map<Integer, String> records = new HashMap<Integer, String>();
        while (index < scanRecord.length) {
            // Masking with 0xFF reads the byte as unsigned, so lengths from 128 to 255 do not turn
            // negative.
            int length = scanRecord[index++] & 0xFF;
            //Zero value indicates that we are done with the record now
            if (length == 0) break;
            // a record that runs past the end of the scan record is incomplete
            if (length > scanRecord.length - index) break;

            int type = scanRecord[index] & 0xFF;
            //if the type is zero, then we are pass the significant section of the data,
            // and we are thud done
            if (type == 0) break;

            // Copies the length-1 bytes after the type byte; a length of 1 gives an empty copy,
            // and that type is then left out of the map.
            byte[] data = Arrays.copyOfRange(scanRecord, index + 1, index + length);
            if (data != null && data.length > 0) {
                StringBuilder hex = new StringBuilder(data.length * 2);
                // the data appears to be there backwards
                for (int bb = data.length - 1; bb >= 0; bb--)
                    hex.append(String.format("%02X", data[bb]));
                records.put(type, hex.toString());
            }
            index += length;
        }

        return records;
    }

    /**
     * Looks only at types 7 and 5, preferring 7. A value of at least 20 hex characters is split
     * 8-4-4-4-rest, so a 32-character value gets the usual 8-4-4-4-12 layout; a shorter one is
     * returned unchanged. A type-5 value gets the suffix appended, and with neither type the
     * result is empty.
     */
    public static String toUuidString(Map<Integer, String> records) {
        String uuid = "";
        if (records.containsKey(7)) {
            uuid = records.get(7).toString();
            if (uuid.length() >= 20) {
                uuid = uuid.substring(0, 8) + "-" + uuid.substring(8, 12) + "-" + uuid.substring(12, 16)
                        + "-" + uuid.substring(16, 20) + "-" + uuid.substring(20, uuid.length());
            }
        } else if (records.containsKey(5)) {
            // 32-bit uuid expanded with the Bluetooth base uuid
            uuid = records.get(5).toString() + "-" + "0000-1000-8000-00805f9b34fb";
        }

        return uuid;
    }


}
