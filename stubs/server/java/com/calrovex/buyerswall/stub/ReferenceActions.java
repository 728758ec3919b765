package com.calrovex.buyerswall.stub;

import static com.calrovex.buyerswall.stub.Actions.ok;
import static com.calrovex.buyerswall.stub.BackendServer.failure;

import java.util.List;
import java.util.Map;

/**
 * The stand-in server's reference lists from reference-data.json, filtered by the id that the app
 * posts: states of a country, districts of a state, cities of a district or state, areas of a city,
 * currencies, units, contact types and page texts. All answer
 * {"status":"true","data":{"dtData":[...]}}.
 */
final class ReferenceActions {
    private ReferenceActions() {
    }

    static void register(BackendServer server) {
        server.on("getstatelist", (request, store) -> list(store.where("states", "CountryId", request.get("CountryId"))));
        server.on("filldistricts", (request, store) -> list(store.where("districts", "StateId", request.get("StateId"))));
        server.on("fillcitiesfordistrict", (request, store) -> list(store.where("cities", "DistrictId", request.get("DistrictId"))));
        server.on("fillcityforstate", (request, store) -> list(store.where("cities", "StateId", request.get("StateId"))));
        server.on("fillareas", (request, store) -> list(store.where("areas", "CityId", request.get("CityId"))));
        server.on("getcurrencymasterlist", (request, store) -> list(store.reference("currencies")));
        server.on("getunitmaster", (request, store) -> list(store.reference("units")));
        server.on("get_contactus_type", (request, store) -> list(store.reference("contactustypes")));
        server.on("getstaticcontenttemplate", (request, store) -> {
            Map<String, Object> page = store.find("pages", "PageName", request.get("pagename"));
            if (page == null) return failure("No page " + request.get("pagename"));
            return ok("dtData", Store.row("dtHTM", java.util.Collections.singletonList(page)));
        });
    }

    static Map<String, Object> list(List<Map<String, Object>> rows) {
        return ok("data", Store.row("dtData", rows));
    }
}
