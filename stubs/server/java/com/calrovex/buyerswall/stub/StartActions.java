package com.calrovex.buyerswall.stub;

import static com.calrovex.buyerswall.stub.Actions.ok;
import static com.calrovex.buyerswall.stub.BackendServer.failure;

import java.util.Collections;
import java.util.Map;

/**
 * The stand-in server's answers to what the app asks for when it starts: settings, the user's
 * profile, the country list.
 */
final class StartActions {
    private StartActions() {
    }

    static void register(BackendServer server) {
        server.on("AppStartedCombined", (request, store) -> {
            Map<String, Object> answer = ok();
            answer.putAll(store.reference("settings").get(0));
            return answer;
        });
        server.on("getprofiledetails", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null) return failure("No profile for this device");
            return ok("data", Store.row("dtData", Collections.singletonList(profile)));
        });
        server.on("get_countrylist", (request, store) ->
                ok("dtData", Store.row("get_CountryList", store.reference("countries"))));
        server.on("mark_notification_as_read", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null) return failure("No profile for this device");
            int marked = 0;
            for (Map<String, Object> notification : store.where("notifications", "ToProfileId", (String) profile.get("ProfileId"))) {
                if (request.get("NotificationId").isEmpty() || request.get("NotificationId").equals(notification.get("NotificationId"))) {
                    notification.put("IsRead", "1");
                    marked++;
                }
            }
            return ok("Marked", String.valueOf(marked));
        });
    }
}
