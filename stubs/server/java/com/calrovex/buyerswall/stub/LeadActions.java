package com.calrovex.buyerswall.stub;

import static com.calrovex.buyerswall.stub.Actions.text;
import static com.calrovex.buyerswall.stub.Actions.now;
import static com.calrovex.buyerswall.stub.Actions.ok;
import static com.calrovex.buyerswall.stub.BackendServer.failure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's My Leads: a business sees the public posts that match its tags
 * ("businesses" rows whose CreatedBy is the caller's ProfileId) and answers them. An offer is a row
 * of "comments" (the conversation of a post with a business: PostId + BusinessId) that carries
 * OfferPrice; the buyer gets a row of "notifications". The conversation Actions here are the least
 * that a lead's messages need.
 */
final class LeadActions {
    private LeadActions() {
    }

    /** The keys that the My Leads list reads of a post. */
    static final String[] POST_KEYS = {"PostId", "PostDate", "AddedByProfileId", "LookingForName", "LookingForDetails",
            "AskingPriceAmount", "AskingPriceCurrency", "ReferenceURL", "CountryId", "StateId", "StateName", "CityId",
            "CityName", "AreaId", "AreaName", "Pincode", "AddressLine1", "AddressLine2", "Latitude", "Longitude",
            "AreaLatitude", "PostActiveStatus", "DefaultImageId", "AreaLongitude", "ThumbImageName", "OriginalImageName",
            "MobileMidImageName", "WebMidImageName", "PhotoCount", "ResponderCount", "NewUnreadResponderCount",
            "ConversationCount", "UnreadConversationCount", "PostSerialNumber", "PostTokenSerialNumber", "CreatedIP",
            "AddedOn", "UpdateIP", "UpdatedBy", "ProfilePostImages", "ImageFolderName", "ProfilePostTags", "BusinessList",
            "CurrencyNameSymbol"};

    static void register(BackendServer server) {
        server.on("my_leads_business_list", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null) return failure("No profile for this device");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> business : store.where("businesses", "CreatedBy", (String) profile.get("ProfileId"))) {
                rows.add(Store.row("BusinessId", business.get("BusinessId"), "BusinessName", business.get("BusinessName")));
            }
            return ok("dtData", Store.row("dtBusiness", rows));
        });
        server.on("my_leads", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            Map<String, Object> business = store.find("businesses", "BusinessId", request.get("Businessid"));
            if (profile == null || business == null || !profile.get("ProfileId").equals(business.get("CreatedBy"))) {
                return failure("No such business of this profile");
            }
            int page = Integer.parseInt(request.get("PageNo"));
            int perPage = Integer.parseInt((String) store.reference("settings").get(0).get("AppItemPerPage"));
            List<Map<String, Object>> matches = new ArrayList<>();
            for (Map<String, Object> post : store.table("posts")) {
                if (!text(post, "AddedByProfileId").equals(profile.get("ProfileId"))
                        && request.get("ActiveStatus").equals(post.get("PostActiveStatus"))
                        && sharesTag(post, business) && contains(post, request.get("SearchText"))
                        && inPlace(post, request, "CountryId", "StateId", "DistrictId", "CityId", "AreaId")) {
                    matches.add(post);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            // One row more than a page tells the app that another page follows.
            for (int i = (page - 1) * perPage; i < Math.min(matches.size(), page * perPage + 1); i++) {
                Map<String, Object> post = matches.get(i), row = Store.row("RowNum", String.valueOf(i + 1));
                for (String key : POST_KEYS) row.put(key, text(post, key));
                Map<String, Object> currency = store.find("currencies", "CurrencyId", text(post, "AskingPriceCurrency"));
                if (currency != null) row.put("CurrencyNameSymbol", currency.get("CurrencyNameSymbol"));
                int fromBusiness = 0, fromBuyer = 0;
                String offer = "";
                for (Map<String, Object> comment : conversation(store, post.get("PostId"), business.get("BusinessId"))) {
                    if (text(post, "AddedByProfileId").equals(comment.get("AddedBy"))) fromBuyer++; else fromBusiness++;
                    if (!text(comment, "OfferPrice").isEmpty()) offer = text(comment, "OfferPrice");
                }
                row.put("OfferPrice", offer);
                row.put("BusinessConversationCount", String.valueOf(fromBusiness));
                row.put("PostConversationCount", String.valueOf(fromBuyer));
                rows.add(row);
            }
            return ok("TotalCount", String.valueOf(matches.size()), "dtData", Store.row("dtLocation", rows));
        });
        server.on("add_profilepost_comment_bid", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            Map<String, Object> post = store.find("posts", "PostId", request.get("PostId"));
            Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
            if (profile == null || post == null || business == null || !profile.get("ProfileId").equals(business.get("CreatedBy"))) {
                return failure("No such post or business");
            }
            if (!request.get("Comment").matches("\\d+(\\.\\d+)?")) return failure("Enter the offer price");
            comment(store, request, profile, request.get("Comment")).put("Comment", "Offer Price: " + request.get("Comment"));
            store.insert("notifications", "NotificationId", store.newId(), "ToProfileId", post.get("AddedByProfileId"),
                    "ProfileId", profile.get("ProfileId"), "AddedOn", now(), "NotificationTitle", text(post, "LookingForName"),
                    "NotificationMessage", "Offer Price: " + request.get("Comment"), "isRead", "0", "IsRead", "0",
                    "RedirectType", "1", "RedirectToken", "", "PhotoEntityType", "", "PhotoEntityId", "",
                    "AssignByName", business.get("BusinessName"), "Image", "", "RawImage", "", "RedirectId", post.get("PostId"),
                    "PostId", post.get("PostId"), "BusinessId", business.get("BusinessId"));
            return ok();
        });
    }

    /** Stores a comment of the caller in the conversation of PostId with BusinessId. */
    static Map<String, Object> comment(Store store, BackendServer.Request request, Map<String, Object> profile, String offerPrice) {
        return store.insert("comments", "PostId", request.get("PostId"), "BusinessId", request.get("BusinessId"),
                "Comment", request.get("Comment"), "isImage", "0", "isRead", "0", "ConversationId", store.newId(),
                "AddedDate", now(), "AddedBy", profile.get("ProfileId"), "FirstName", "", "LastName", "",
                "ProfileName", text(profile, "ProfileName"), "profileImage", text(profile, "profileImage"),
                "isDeleted", "0", "DeletedByName", "", "OfferPrice", offerPrice);
    }

    static List<Map<String, Object>> conversation(Store store, Object postId, Object businessId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> comment : store.where("comments", "PostId", String.valueOf(postId))) {
            if (String.valueOf(businessId).equals(comment.get("BusinessId"))) rows.add(comment);
        }
        return rows;
    }

    /** A post and a business share a tag when an "id:#:name" entry's name is in both. */
    static boolean sharesTag(Map<String, Object> post, Map<String, Object> business) {
        List<String> names = new ArrayList<>();
        for (String tag : text(business, "BusinessTags").split(",")) names.add(tagName(tag));
        for (String tag : text(post, "ProfilePostTags").split(",")) {
            if (!tag.isEmpty() && names.contains(tagName(tag))) return true;
        }
        return false;
    }

    static String tagName(String tag) {
        return tag.substring(tag.indexOf(":#:") < 0 ? 0 : tag.indexOf(":#:") + 3).trim().toLowerCase();
    }

    static boolean contains(Map<String, Object> post, String text) {
        String all = (text(post, "LookingForName") + " " + text(post, "LookingForDetails") + " "
                + text(post, "ProfilePostTags")).toLowerCase();
        return all.contains(text.toLowerCase());
    }

    /** Each location id that the app sends, unless "0" or "", must be the post's. */
    static boolean inPlace(Map<String, Object> post, BackendServer.Request request, String... keys) {
        for (String key : keys) {
            String id = request.get(key);
            if (!id.isEmpty() && !id.equals("0") && !id.equals(text(post, key))) return false;
        }
        return true;
    }

}
