package com.calrovex.buyerswall.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's state: tables of rows (each row a map of the field names that the app
 * reads), the uploaded images by path, and the reference data read from reference-data.json.
 */
public class Store {
    public final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> reference;
    private long lastId = 1000;

    public Store() {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/reference-data.json")), StandardCharsets.UTF_8);
            reference = new Gson().fromJson(json, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/reference-data.json can't be read", e);
        }
    }

    public String newId() {
        return String.valueOf(++lastId);
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row made of key, value, key, value... */
    public Map<String, Object> insert(String table, Object... keyValues) {
        Map<String, Object> row = row(keyValues);
        table(table).add(row);
        return row;
    }

    public static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** The rows of a table (or of the reference data) whose field equals the value. */
    public List<Map<String, Object>> where(String table, String field, String value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : tables.containsKey(table) ? tables.get(table) : reference(table)) {
            if (value.equals(String.valueOf(row.get(field)))) rows.add(row);
        }
        return rows;
    }

    public Map<String, Object> find(String table, String field, String value) {
        List<Map<String, Object>> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<Map<String, Object>> reference(String name) {
        List<Map<String, Object>> rows = reference.get(name);
        return rows == null ? new ArrayList<>() : rows;
    }

    /** The profile of the device that makes a call, or null for a device the server doesn't know. */
    public Map<String, Object> profileOf(String deviceId) {
        return deviceId.isEmpty() ? null : find("profiles", "DeviceId", deviceId);
    }
}
