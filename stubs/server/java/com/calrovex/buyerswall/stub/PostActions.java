package com.calrovex.buyerswall.stub;

import static com.calrovex.buyerswall.stub.Actions.now;
import static com.calrovex.buyerswall.stub.Actions.ok;
import static com.calrovex.buyerswall.stub.BackendServer.failure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's posts (table "posts"), their photos ("post_images"), the conversations
 * between a post's owner and the businesses that answer it ("comments"), the public and own walls,
 * and the notifications list. A post row keeps what add_profile_post stored; post(..) adds what is
 * worked out from the other tables (photos, counts, the businesses that offered, the currency
 * symbol).
 */
final class PostActions {
    /** The fields of a post that add_profile_post takes as posted. */
    private static final String[] POSTED = {"CountryId", "StateId", "StateName", "DistrictId", "DistrictName", "CityId",
            "CityName", "AreaId", "AreaName", "Pincode", "AddressLine1", "AddressLine2", "Latitude", "Longitude"};

    private PostActions() {
    }

    static void register(BackendServer server) {
        server.on("add_profile_post", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            if (me == null) return failure("No profile for this device");
            Map<String, Object> post = store.find("posts", "PostId", request.get("PostId"));
            if (!request.get("PostId").equals("0") && (post == null || !owns(me, post))) return failure("No such post");
            for (String field : new String[]{"Title", "Pincode", "CityName"}) {
                if (request.get(field).isEmpty()) return failure(field + " is required");
            }
            if (request.get("CountryId").matches("0?") || request.get("StateId").matches("0?")) return failure("Location is required");
            if (post == null) {
                String id = store.newId();
                post = store.insert("posts", "PostId", id, "PostDate", now(), "AddedByProfileId", me.get("ProfileId"),
                        "PostActiveStatus", "1", "PostSerialNumber", "BW" + id, "ImageFolderName", me.get("ProfileId"), "DefaultImageId", "0");
            }
            post.put("LookingForName", request.get("Title"));
            post.put("LookingForDetails", request.get("Details"));
            post.put("AskingPriceAmount", request.get("Price").isEmpty() ? "0" : request.get("Price"));
            post.put("AskingPriceCurrency", request.get("Currency").isEmpty() ? "0" : request.get("Currency"));
            post.put("ReferenceURL", request.get("ProductURL"));
            for (String field : POSTED) post.put(field, request.get(field));
            Map<String, Object> state = store.find("states", "StateId", request.get("StateId"));
            if (request.get("StateName").isEmpty() && state != null) post.put("StateName", state.get("StateName"));
            Map<String, Object> district = store.find("districts", "DistrictId", request.get("DistrictId"));
            if (request.get("DistrictName").isEmpty() && district != null) post.put("DistrictName", district.get("DistrictName"));
            StringBuilder tags = new StringBuilder();
            int tag = 0;
            for (String word : new LinkedHashSet<>(java.util.Arrays.asList(request.get("Title").split("\\W+")))) {
                if (word.length() > 2) tags.append(++tag).append(":#:").append(word).append(",");
            }
            post.put("ProfilePostTags", tags.toString());
            return ok("PostId", post.get("PostId"));
        });
        server.on("add_profile_post_image", (request, store) -> {
            Map<String, Object> post = ownPost(request, store);
            if (post == null || !request.files.containsKey("ImageData")) return failure("No such post or no image");
            String id = store.newId();
            String name = id + "_" + request.fileNames.get("ImageData");
            store.images.put("Post_Images/" + post.get("ImageFolderName") + "/" + post.get("PostId") + "/" + name, request.files.get("ImageData"));
            store.insert("post_images", "ImageId", id, "PostId", post.get("PostId"), "ImageName", name);
            if ("0".equals(post.get("DefaultImageId"))) post.put("DefaultImageId", id);
            return ok("ImageId", id);
        });
        server.on("delete_post_image", (request, store) -> {
            Map<String, Object> post = ownPost(request, store);
            Map<String, Object> image = store.find("post_images", "ImageId", request.get("ImageId"));
            if (post == null || image == null || !post.get("PostId").equals(image.get("PostId"))) return failure("No such image");
            store.table("post_images").remove(image);
            store.images.remove("Post_Images/" + post.get("ImageFolderName") + "/" + post.get("PostId") + "/" + image.get("ImageName"));
            if (image.get("ImageId").equals(post.get("DefaultImageId"))) post.put("DefaultImageId", "0");
            return ok();
        });
        server.on("close_profile_post", (request, store) -> {
            Map<String, Object> post = ownPost(request, store);
            if (post == null) return failure("No such post");
            post.put("PostActiveStatus", "2");
            return ok();
        });
        server.on("delete_profile_post", (request, store) -> {
            Map<String, Object> post = ownPost(request, store);
            if (post == null) return failure("No such post");
            store.table("posts").remove(post);
            return ok();
        });
        server.on("get_profile_post", (request, store) -> {
            Map<String, Object> post = store.find("posts", "PostId", request.get("PostId"));
            if (store.profileOf(request.get("DeviceId")) == null || post == null) return failure("No such post");
            return ok("dtData", Store.row("dtPostData", Collections.singletonList(post(store, post))));
        });
        server.on("my_posts", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            if (me == null) return failure("No profile for this device");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> post : store.where("posts", "AddedByProfileId", (String) me.get("ProfileId"))) {
                if (post.get("PostActiveStatus").equals(request.get("ActiveStatus"))) rows.add(post);
            }
            List<Map<String, Object>> page = page(store, rows, request.get("PageNo"));
            return ok("AppItemPerPage", pageSize(store), "Count", String.valueOf(rows.size()), "dtData", Store.row("dtPostList", page));
        });
        server.on("public_posts", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            if (me == null) return failure("No profile for this device");
            String text = request.get("searchText").toLowerCase();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> post : store.table("posts")) {
                String words = (post.get("LookingForName") + " " + post.get("LookingForDetails") + " " + post.get("ProfilePostTags")).toLowerCase();
                if (!owns(me, post) && "1".equals(post.get("PostActiveStatus")) && words.contains(text)
                        && in(request, "CountryId", post, "CountryId") && in(request, "StateItd", post, "StateId")
                        && in(request, "DistrictId", post, "DistrictId") && in(request, "CityId", post, "CityId")
                        && in(request, "AreaId", post, "AreaId")) rows.add(post);
            }
            return ok("TotalCount", String.valueOf(rows.size()), "dtData", Store.row("dtLocation", page(store, rows, request.get("PageNo"))));
        });
        server.on("get_business_conversation_list_for_profile_post_data", (request, store) -> {
            Map<String, Object> post = ownPost(request, store);
            if (post == null) return failure("No such post");
            Map<String, Map<String, Object>> businesses = new LinkedHashMap<>();
            for (Map<String, Object> comment : store.where("comments", "PostId", request.get("PostId"))) {
                Map<String, Object> row = businesses.computeIfAbsent((String) comment.get("BusinessId"), id -> Store.row("BusinessId", id,
                        "BusinessName", businessName(store, id), "OfferPrice", "", "TotalCount", "0"));
                row.put("TotalCount", String.valueOf(Integer.parseInt((String) row.get("TotalCount")) + 1));
                if (!"".equals(comment.get("OfferPrice"))) row.put("OfferPrice", comment.get("OfferPrice"));
            }
            return ok("dtData", Store.row("dtComment", new ArrayList<>(businesses.values())));
        });
        server.on("get_business_conversation_for_profile_post_data", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            if (me == null || store.find("posts", "PostId", request.get("PostId")) == null) return failure("No such post");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> comment : store.where("comments", "PostId", request.get("PostId"))) {
                if (!comment.get("BusinessId").equals(request.get("BusinessId"))) continue;
                if (!comment.get("AddedBy").equals(me.get("ProfileId"))) comment.put("isRead", "1");
                Map<String, Object> row = new LinkedHashMap<>(comment);
                Map<String, Object> sender = store.find("profiles", "ProfileId", (String) comment.get("AddedBy"));
                for (String field : new String[]{"FirstName", "LastName", "ProfileName", "profileImage"}) {
                    row.put(field, sender == null || sender.get(field) == null ? "" : sender.get(field));
                }
                rows.add(0, row);
            }
            return ok("dtData", Store.row("dtComment", rows));
        });
        server.on("add_profilepost_comment", (request, store) ->
                request.get("Comment").isEmpty() ? failure("Comment is required") : comment(server, request, store, request.get("Comment"), "false"));
        server.on("add_profilepost_image_comment", (request, store) -> {
            if (!request.files.containsKey("ImageData")) return failure("No image");
            String path = "Post_Comment_Images/" + store.newId() + ".jpg";
            Object answer = comment(server, request, store, "/Uploaded_Images/" + path, "true");
            if ("true".equals(((Map<?, ?>) answer).get("status"))) store.images.put(path, request.files.get("ImageData"));
            return answer;
        });
        server.on("delete_comment", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> comment = store.find("comments", "ConversationId", request.get("ConversationId"));
            if (me == null || comment == null || !comment.get("AddedBy").equals(me.get("ProfileId"))) return failure("No such message");
            comment.put("isDeleted", "true");
            comment.put("DeletedByName", me.get("ProfileName"));
            return ok();
        });
        server.on("get_notification_data", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            if (me == null) return failure("No profile for this device");
            List<Map<String, Object>> rows = new ArrayList<>();
            int unread = 0;
            for (Map<String, Object> notification : store.where("notifications", "ToProfileId", (String) me.get("ProfileId"))) {
                boolean read = "1".equals(notification.get("IsRead"));
                if (!read) unread++;
                if (read && request.get("UnreadOnly").equalsIgnoreCase("true")) continue;
                Map<String, Object> row = new LinkedHashMap<>(notification);
                row.put("isRead", read ? "1" : "0");
                rows.add(0, row);
            }
            return ok("NotificationUnreadCount", String.valueOf(unread), "dtData", Store.row("dtNotification", rows));
        });
    }

    /**
     * Stores a message of the caller in the conversation between a post's owner and a business, and
     * tells the other side: the owner's message goes to the business's owner (RedirectType 2, My
     * Leads), a business's message goes to the post's owner (RedirectType 1, My Wall).
     */
    static Object comment(BackendServer server, BackendServer.Request request, Store store, String text, String isImage) {
        Map<String, Object> me = store.profileOf(request.get("DeviceId"));
        Map<String, Object> post = store.find("posts", "PostId", request.get("PostId"));
        if (me == null || post == null || request.get("BusinessId").matches("0?")) return failure("No such post or business");
        Map<String, Object> comment = store.insert("comments", "ConversationId", store.newId(), "PostId", post.get("PostId"),
                "BusinessId", request.get("BusinessId"), "AddedBy", me.get("ProfileId"), "Comment", text, "isImage", isImage,
                "isRead", "0", "AddedDate", now(), "isDeleted", "false", "DeletedByName", "",
                "OfferPrice", request.get("Action").equals("add_profilepost_comment_bid") ? request.get("Comment") : "");
        Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
        boolean fromOwner = owns(me, post);
        Object to = fromOwner ? (business == null ? null : business.get("CreatedBy")) : post.get("AddedByProfileId");
        if (to != null) {
            notify(server, store, (String) to, me, fromOwner ? "2" : "1", (String) post.get("LookingForName"),
                    "true".equals(isImage) ? "Photo" : text, (String) post.get("PostId"), request.get("BusinessId"));
        }
        return ok("ConversationId", comment.get("ConversationId"));
    }

    /** Adds a notification for a profile, from the profile that caused it, as get_notification_data lists it. */
    static void notify(BackendServer server, Store store, String toProfileId, Map<String, Object> from, String redirectType,
                       String title, String message, String postId, String businessId) {
        Object image = from.get("profileImage");
        store.insert("notifications", "NotificationId", store.newId(), "ToProfileId", toProfileId, "ProfileId", from.get("ProfileId"),
                "AddedOn", now(), "NotificationTitle", title, "NotificationMessage", message, "IsRead", "0",
                "RedirectType", redirectType, "RedirectId", postId, "RedirectToken", title, "PhotoEntityType", "", "PhotoEntityId", "",
                "AssignByName", from.get("ProfileName"), "Image", image == null || "".equals(image) ? ""
                        : server.url() + "/Uploaded_Images/Profile_Images/" + image,
                "RawImage", image == null ? "" : image, "PostId", postId, "BusinessId", businessId);
    }

    /** A post as the app reads it: the stored row and what follows from its photos and conversations. */
    static Map<String, Object> post(Store store, Map<String, Object> stored) {
        Map<String, Object> post = new LinkedHashMap<>(stored);
        StringBuilder images = new StringBuilder();
        String thumb = "";
        for (Map<String, Object> image : store.where("post_images", "PostId", (String) stored.get("PostId"))) {
            images.append(images.length() > 0 ? "," : "").append(image.get("ImageId")).append(":").append(image.get("ImageName"));
            if (thumb.isEmpty() || image.get("ImageId").equals(stored.get("DefaultImageId"))) thumb = (String) image.get("ImageName");
        }
        List<Map<String, Object>> comments = store.where("comments", "PostId", (String) stored.get("PostId"));
        LinkedHashSet<Object> responders = new LinkedHashSet<>();
        StringBuilder names = new StringBuilder();
        StringBuilder offers = new StringBuilder();
        int unread = 0;
        for (Map<String, Object> comment : comments) {
            if (!comment.get("AddedBy").equals(stored.get("AddedByProfileId")) && "0".equals(comment.get("isRead"))) unread++;
            if (responders.add(comment.get("BusinessId"))) names.append(businessName(store, (String) comment.get("BusinessId"))).append(",");
            if (!"".equals(comment.get("OfferPrice"))) {
                offers.append(comment.get("OfferPrice")).append(":#:").append(businessName(store, (String) comment.get("BusinessId")))
                        .append(":#:").append(comment.get("BusinessId")).append(",");
            }
        }
        Map<String, Object> currency = store.find("currencies", "CurrencyId", String.valueOf(stored.get("AskingPriceCurrency")));
        String count = String.valueOf(comments.size());
        post.putAll(Store.row("ThumbImageName", thumb, "OriginalImageName", thumb, "MobileMidImageName", thumb, "WebMidImageName", thumb,
                "ProfilePostImages", images.toString(), "PhotoCount", String.valueOf(images.length() == 0 ? 0 : images.toString().split(",").length),
                "ResponderCount", String.valueOf(responders.size()), "NewUnreadResponderCount", String.valueOf(unread),
                "ConversationCount", count, "UnreadConversationCount", String.valueOf(unread), "BusinessList", names.toString(),
                "BusinessListMobile", offers.toString(), "CurrencyNameSymbol", currency == null ? "" : currency.get("CurrencyNameSymbol")));
        for (String field : new String[]{"RowNum", "AreaLatitude", "AreaLongitude", "PostTokenSerialNumber", "CreatedIP", "AddedOn",
                "UpdateIP", "UpdatedBy", "Latitude", "Longitude"}) {
            post.putIfAbsent(field, "");
        }
        return post;
    }

    /** One page of posts (PageNo from 1) and the first post of the next page, as the app looks one row ahead. */
    private static List<Map<String, Object>> page(Store store, List<Map<String, Object>> rows, String pageNo) {
        List<Map<String, Object>> newestFirst = new ArrayList<>(rows);
        Collections.reverse(newestFirst);
        int size = Integer.parseInt(pageSize(store));
        int from = Math.max(0, (pageNo.matches("\\d+") ? Integer.parseInt(pageNo) : 1) - 1) * size;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = from; i < Math.min(newestFirst.size(), from + size + 1); i++) {
            Map<String, Object> post = post(store, newestFirst.get(i));
            post.put("RowNum", String.valueOf(i + 1));
            page.add(post);
        }
        return page;
    }

    private static String pageSize(Store store) {
        return (String) store.reference("settings").get(0).get("AppItemPerPage");
    }

    private static boolean in(BackendServer.Request request, String field, Map<String, Object> post, String postField) {
        return request.get(field).matches("0?") || request.get(field).equals(post.get(postField));
    }

    private static boolean owns(Map<String, Object> profile, Map<String, Object> post) {
        return profile.get("ProfileId").equals(post.get("AddedByProfileId"));
    }

    /** The caller's own post named by PostId, or null. */
    private static Map<String, Object> ownPost(BackendServer.Request request, Store store) {
        Map<String, Object> me = store.profileOf(request.get("DeviceId"));
        Map<String, Object> post = store.find("posts", "PostId", request.get("PostId"));
        return me == null || post == null || !owns(me, post) ? null : post;
    }

    private static String businessName(Store store, String businessId) {
        Map<String, Object> business = store.find("businesses", "BusinessId", businessId);
        return business == null ? "" : String.valueOf(business.get("BusinessName"));
    }
}
