package com.calrovex.buyerswall.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** Registers every Action's handler; the handlers live in one class per part of the app. */
final class Actions {
    private Actions() {
    }

    static void registerAll(BackendServer server) {
        StartActions.register(server);
        ReferenceActions.register(server);
        AccountActions.register(server);
        BusinessActions.register(server);
        PostActions.register(server);
        LeadActions.register(server);
        // after BusinessActions: the product list and the product tag answers are read from the product tables
        ProductActions.register(server);
    }

    /** The time now as the app parses it (UTC, yyyy-MM-dd HH:mm:ss.SSS). */
    static String now() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.ROOT);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date());
    }

    /** A row's field as text, "" when the row or the field is unset. */
    static String text(Map<String, Object> row, String key) {
        return row == null || row.get(key) == null ? "" : String.valueOf(row.get(key));
    }

    /** {"status":"true", key: value, ...}. */
    static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "true");
        answer.putAll(Store.row(keyValues));
        return answer;
    }
}
