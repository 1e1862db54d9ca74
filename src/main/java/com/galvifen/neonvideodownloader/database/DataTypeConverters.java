package com.galvifen.neonvideodownloader.database;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of strings as a JSON array, so entries that hold commas (URLs do) come back whole.
 */
public class DataTypeConverters {
    public String fromStringArray(List<String> list) {
        return list == null ? null : new JSONArray(list).toString();
    }

    public List<String> toStringArray(String value) {
        if (value == null) return null;
        try {
            JSONArray array = new JSONArray(value);
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
            return list;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
