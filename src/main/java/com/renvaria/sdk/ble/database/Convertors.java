/*
 * Room column converters registered on AppDataBase through @TypeConverters: an Integer list is
 * written as Gson JSON text and parsed back into a list on reads.
 */
package com.renvaria.sdk.ble.database;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Convertors {
    @TypeConverter
    public static String toJson(ArrayList<Integer> data) {
        return new Gson().toJson(data);
    }

    @TypeConverter
    public static ArrayList<Integer> fromJson(String jsonString) {
        ArrayList<Integer> data;
        try {
            // The TypeToken keeps the Integer element type; without it Gson would return numbers
            // as Double.
            data = new Gson().fromJson(jsonString, new TypeToken<ArrayList<Integer>>() {}.getType());
        } catch (Exception e) {
            // unparsable input yields an empty list
            data = new ArrayList<>();
        }
        return data;
    }
}
