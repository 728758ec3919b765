/*
 * Binds action names on a BackendServer to handlers that read and change rows (string-keyed maps)
 * in the Store's tables, each answering with ok(...) or failure(...), so register must run before
 * any of these actions can be served. Rights come from business_members rows: role gives "owner"
 * or "admin" for the caller's profile (looked up by DeviceId), and managed returns the posted
 * business only when that role is allowed. The business-list actions build their rows with view,
 * which also calls defaults, so each read rewrites the business's image keys from its
 * business_images rows and recounts ratings, thumbs, products, shortlist and pending-call state.
 * Reviews and replies link through ParentRatingId, and reviews orders each thread by a path of
 * zero-padded RatingIds, so every reply follows its review. A call request, or a review or reply,
 * adds a notification row for each owner of the business other than the sender.
 */
package com.calrovex.buyerswall.stub;

import static com.calrovex.buyerswall.stub.Actions.text;
import static com.calrovex.buyerswall.stub.Actions.now;
import static com.calrovex.buyerswall.stub.Actions.ok;
import static com.calrovex.buyerswall.stub.BackendServer.failure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in server's businesses: registration and editing, images, admins, the search and tag
 * lists, shortlists, likes, call requests and reviews. Tables: businesses (the keys the business
 * lists read), business_images, business_members, business_thumbs, shortlists, call_requests,
 * reviews; a call request or a review makes a notification for the business's owner.
 */
final class BusinessActions {
    private BusinessActions() {
    }

    /** The business keys that a business row answers with; per-caller ones are added by view(). */
    private static final String[] BUSINESS_KEYS = {"BusinessId", "BusinessName", "BusinessAddress", "landmark", "Pincode",
            "ContactNo1", "ContactNo2", "Email", "Website", "OtherLink1", "OtherLink2", "GSTNO", "CountryId", "CountryName",
            "StateId", "StateName", "DistrictCountyId", "DistrictCountyName", "SubDistrictCountyId", "SubDistrictCountyName",
            "CityId", "CityName", "AreaId", "AreaName", "Latitude", "Longitude", "BusinessStatus", "BusinessTypeId",
            "CreatedBy", "CreatedByName", "CreatedDate", "UpdatedBy", "UpdatedByName", "Owner", "BusinessSerialNumber",
            "isPaid", "isFreeMember", "SubscriptionEndDate", "PaymentOption", "BusinessCategoryId", "BusinessCategoryName",
            "NatureOfBusinessName", "ImageFolderName", "VisitCount", "BusinessTags"};

    /** The location fields that the search posts, and the business keys they match. */
    private static final String[][] PLACES = {{"CountryId", "CountryId"}, {"StateId", "StateId"}, {"DistrictId", "DistrictCountyId"},
            {"CityId", "CityId"}, {"AreaId", "AreaId"}};

    static void register(BackendServer server) {
        server.on("registerbusiness", BusinessActions::registerBusiness);
        server.on("mybusinesses", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            if (me == null) return failure("No profile for this device");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> member : store.where("business_members", "ProfileId", pid(me))) {
                Map<String, Object> row = view(store, store.find("businesses", "BusinessId", (String) member.get("BusinessId")), me);
                row.put("Owner", row.get("isOwner"));
                rows.add(row);
            }
            return ok("data", Store.row("dtData", rows));
        });
        server.on("getbusinessdetails", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
            if (business == null) return failure("No such business");
            if (role(store, business, me) == null) business.put("VisitCount", String.valueOf((int) number(business.get("VisitCount")) + 1));
            Map<String, Object> row = view(store, business, me);
            List<Map<String, Object>> tags = new ArrayList<>(), images = new ArrayList<>();
            for (String[] tag : pairs((String) business.get("BusinessTags"))) tags.add(Store.row("TagId", tag[0], "TagName", tag[1]));
            for (Map<String, Object> image : store.where("business_images", "BusinessId", bid(business))) images.add(image);
            boolean liked = me != null && !match(store.where("business_thumbs", "BusinessId", bid(business)), "ProfileId", pid(me)).isEmpty();
            Map<String, Object> answer = ok("data", Store.row("dtBusiness", Collections.singletonList(row), "isOwner", row.get("isOwner"),
                    "isAdmin", row.get("isAdmin"), "isBusinessLiked", String.valueOf(liked), "dtTags", tags, "dtImages", images));
            answer.put("dtComments", reviews(store, bid(business), "-1"));
            return answer;
        });
        server.on("updatebusinesscode", (request, store) -> {
            Map<String, Object> business = managed(store, request, true);
            String code = request.get("BusinessCode");
            if (business == null || !code.matches("[A-Z]{7}")) return failure("Invalid business or code");
            Map<String, Object> taken = store.find("businesses", "BusinessSerialNumber", code);
            if (taken != null && taken != business) return failure("This business code is taken");
            business.put("BusinessSerialNumber", code);
            return ok();
        });
        server.on("deletebusiness", (request, store) -> {
            Map<String, Object> business = managed(store, request, true);
            if (business == null) return failure("Only the owner can delete a business");
            removeImages(store, business, store.where("business_images", "BusinessId", bid(business)));
            store.table("businesses").remove(business);
            for (String table : new String[]{"business_images", "business_members", "shortlists", "call_requests", "business_thumbs"}) {
                store.table(table).removeAll(store.where(table, "BusinessId", bid(business)));
            }
            return ok();
        });
        server.on("exitasbusinessadmin", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
            Map<String, Object> member = business == null || me == null ? null : membership(store, bid(business), pid(me));
            if (member == null || "true".equals(member.get("isOwner"))) return failure("Not an admin of this business");
            store.table("business_members").remove(member);
            return ok();
        });
        server.on("add_business_images", (request, store) -> {
            Map<String, Object> business = managed(store, request, false);
            if (business == null || request.all("ImageData").isEmpty()) return failure("No business or no image");
            String imageId = "";
            for (Object data : request.all("ImageData")) imageId = addImage(store, business, (byte[]) data, false);
            defaults(store, business);
            return ok("ImageId", imageId);
        });
        server.on("deletebusinessimage", (request, store) -> {
            Map<String, Object> business = managed(store, request, false);
            Map<String, Object> image = business == null ? null : store.find("business_images", "ImageId", request.get("ImageId"));
            if (image == null || !bid(business).equals(image.get("BusinessId"))) return failure("No such image");
            removeImages(store, business, Collections.singletonList(image));
            return ok();
        });
        server.on("deletebusinesslogo", (request, store) -> {
            Map<String, Object> business = managed(store, request, false);
            if (business == null) return failure("No such business");
            removeImages(store, business, match(store.where("business_images", "BusinessId", bid(business)), "IsDefaultImage", "True"));
            return ok();
        });
        server.on("setdefaultbusinessimage", (request, store) -> {
            Map<String, Object> business = managed(store, request, false);
            Map<String, Object> image = business == null ? null : store.find("business_images", "ImageId", request.get("ImageId"));
            if (image == null || !bid(business).equals(image.get("BusinessId"))) return failure("No such image");
            for (Map<String, Object> other : store.where("business_images", "BusinessId", bid(business))) other.put("IsDefaultImage", "False");
            image.put("IsDefaultImage", "True");
            return ok();
        });
        server.on("businessmembers", (request, store) -> {
            if (managed(store, request, false) == null) return failure("Not an admin of this business");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> member : store.where("business_members", "BusinessId", request.get("BusinessId"))) {
                Map<String, Object> profile = store.find("profiles", "ProfileId", (String) member.get("ProfileId"));
                Map<String, Object> row = new LinkedHashMap<>(member);
                for (String key : new String[]{"ProfileName", "MobileNo", "profileImage"}) row.put(key, text(profile, key));
                rows.add(row);
            }
            return ok("data", Store.row("dtData", rows));
        });
        server.on("addbusinessmembers", (request, store) -> {
            Map<String, Object> business = managed(store, request, true);
            List<Object> mobiles = request.all("MobileNo");
            if (business == null || mobiles.isEmpty()) return failure("Only the owner can add admins");
            List<Map<String, Object>> profiles = new ArrayList<>();
            for (Object mobile : mobiles) {
                Map<String, Object> profile = store.find("profiles", "MobileNo", ((String) mobile).trim());
                if (profile == null) return failure("No user with mobile number " + mobile);
                profiles.add(profile);
            }
            for (Map<String, Object> profile : profiles) {
                if (membership(store, bid(business), pid(profile)) == null) addMember(store, bid(business), pid(profile), "false");
            }
            return ok();
        });
        server.on("deletemember", (request, store) -> {
            Map<String, Object> business = managed(store, request, true);
            Map<String, Object> member = business == null ? null : store.find("business_members", "BusinessMemberId", request.get("BusinessMemberId"));
            if (member == null || !bid(business).equals(member.get("BusinessId")) || "true".equals(member.get("isOwner"))) {
                return failure("No such admin");
            }
            store.table("business_members").remove(member);
            return ok();
        });
        server.on("transferbusinessownership", (request, store) -> {
            Map<String, Object> business = managed(store, request, true);
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> member = business == null ? null : membership(store, bid(business), request.get("ProfileId"));
            if (member == null || member.get("ProfileId").equals(pid(me))) return failure("No such admin");
            membership(store, bid(business), pid(me)).put("isOwner", "false");
            member.put("isOwner", "true");
            business.put("Owner", text(store.find("profiles", "ProfileId", request.get("ProfileId")), "ProfileName"));
            return ok();
        });
        server.on("loadmoresearchbusiness", BusinessActions::search);
        server.on("shortlistbusiness", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
            if (me == null || business == null) return failure("No profile or no such business");
            if (shortlist(store, bid(business), pid(me)) == null) {
                store.insert("shortlists", "ShortlistId", store.newId(), "BusinessId", bid(business), "ProfileId", pid(me));
            }
            return ok();
        });
        server.on("removefromshortlistbusiness", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> row = me == null ? null : shortlist(store, request.get("BusinessId"), pid(me));
            if (row == null) return failure("Not shortlisted");
            store.table("shortlists").remove(row);
            return ok();
        });
        server.on("myshortlistedbusinesslist", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            if (me == null) return failure("No profile for this device");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : store.where("shortlists", "ProfileId", pid(me))) {
                rows.add(view(store, store.find("businesses", "BusinessId", (String) row.get("BusinessId")), me));
            }
            return ok("dtData", Store.row("dtShortList", rows));
        });
        server.on("addbusinessthumb", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
            if (me == null || business == null || !"true".equals(request.get("IsThumbUp"))) return failure("No profile or no such business");
            if (match(store.where("business_thumbs", "BusinessId", bid(business)), "ProfileId", pid(me)).isEmpty()) {
                store.insert("business_thumbs", "BusinessId", bid(business), "ProfileId", pid(me));
            }
            return ok("ThumbUpCount", String.valueOf(store.where("business_thumbs", "BusinessId", bid(business)).size()));
        });
        server.on("insertrequestacall", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
            if (me == null || business == null) return failure("No profile or no such business");
            if (!pendingCall(store, bid(business), pid(me)).equals("0")) return ok("CallStatus", "false");
            String callId = store.newId();
            store.insert("call_requests", "RequestACallId", callId, "BusinessId", bid(business), "RequestByProfileId", pid(me),
                    "AddedOn", now(), "AddedIp", "127.0.0.1", "CallBackDone", "false", "CallByProfile", "", "CallBackOn", "");
            notifyOwner(store, business, me, "Call Request", text(me, "ProfileName") + " asked " + business.get("BusinessName") + " to call back", "3");
            return ok("CallStatus", "true", "RequestACallId", callId);
        });
        server.on("requestcalllist", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            if (me == null) return failure("No profile for this device");
            String type = request.get("calltype");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> member : store.where("business_members", "ProfileId", pid(me))) {
                Map<String, Object> business = store.find("businesses", "BusinessId", (String) member.get("BusinessId"));
                for (Map<String, Object> call : store.where("call_requests", "BusinessId", bid(business))) {
                    boolean done = "true".equals(call.get("CallBackDone"));
                    if (type.equals("2") || type.equals(done ? "1" : "0")) {
                        Map<String, Object> by = store.find("profiles", "ProfileId", (String) call.get("RequestByProfileId"));
                        Map<String, Object> row = new LinkedHashMap<>(call);
                        row.putAll(Store.row("BusinessName", business.get("BusinessName"), "FirstName", text(by, "ProfileName"), "LastName", "",
                                "MobileNo", text(by, "MobileNo"), "isMobileVerified", "true", "eMailAddress", text(by, "eMailAddress"),
                                "isEMailVerified", "false", "profileImage", text(by, "profileImage")));
                        rows.add(row);
                    }
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> row) -> (String) row.get("AddedOn")).reversed());
            return ok("dtData", Store.row("dtRequestList", rows));
        });
        server.on("markascalldone", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> call = store.find("call_requests", "RequestACallId", request.get("RequestACallId"));
            if (me == null || call == null || membership(store, (String) call.get("BusinessId"), pid(me)) == null) return failure("No such request");
            call.putAll(Store.row("CallBackDone", "true", "CallByProfile", text(me, "ProfileName"), "CallBackOn", now()));
            return ok();
        });
        server.on("getreviewsbystarcounts", (request, store) -> {
            if (store.find("businesses", "BusinessId", request.get("RatingForId")) == null) return failure("No such business");
            return ok("data", Store.row("dtData", reviews(store, request.get("RatingForId"), request.get("StarCount"))));
        });
        server.on("addupdateratingandreview", BusinessActions::addReview);
        server.on("deleteratingandreview", (request, store) -> {
            Map<String, Object> me = store.profileOf(request.get("DeviceId"));
            Map<String, Object> review = store.find("reviews", "RatingId", request.get("RatingId"));
            Map<String, Object> business = store.find("businesses", "BusinessId", request.get("RatingForId"));
            if (me == null || review == null || business == null || !bid(business).equals(review.get("RatingForId"))
                    || !pid(me).equals(review.get("AddedBy")) && role(store, business, me) == null) return failure("No such review");
            List<Map<String, Object>> gone = new ArrayList<>(Collections.singletonList(review));
            for (int i = 0; i < gone.size(); i++) gone.addAll(store.where("reviews", "ParentRatingId", (String) gone.get(i).get("RatingId")));
            store.table("reviews").removeAll(gone);
            return ok();
        });
    }

    private static Object registerBusiness(BackendServer.Request request, Store store) {
        Map<String, Object> me = store.profileOf(request.get("DeviceId"));
        boolean isNew = request.get("BusinessId").equals("0");
        Map<String, Object> business = isNew ? null : managed(store, request, false);
        if (me == null || !isNew && business == null) return failure("No profile or no such business");
        for (String field : new String[]{"BusinessName", "BusinessAddress", "ContactNo1", "StateId", "CityId"}) {
            if (request.get(field).isEmpty() || request.get(field).equals("0")) return failure(field + " is required");
        }
        Map<String, Object> state = store.find("states", "StateId", request.get("StateId"));
        Map<String, Object> city = store.find("cities", "CityId", request.get("CityId"));
        if (state == null || city == null) return failure("Unknown state or city");
        if (isNew) {
            String businessId = store.newId();
            StringBuilder code = new StringBuilder("B");
            for (char digit : String.format("%06d", Long.parseLong(businessId)).toCharArray()) code.append((char) ('A' + digit - '0'));
            business = store.insert("businesses", "BusinessId", businessId, "BusinessStatus", "1", "BusinessTypeId", "1",
                    "CreatedBy", pid(me), "CreatedByName", me.get("ProfileName"), "CreatedDate", now(), "Owner", me.get("ProfileName"),
                    "BusinessSerialNumber", code.toString(), "isPaid", "false", "isFreeMember", "false", "SubscriptionEndDate", "",
                    "PaymentOption", "", "BusinessCategoryId", "", "BusinessCategoryName", "", "NatureOfBusinessName", "",
                    "ImageFolderName", "B" + businessId.substring(0, 2), "VisitCount", "0", "SubDistrictCountyId", "0", "SubDistrictCountyName", "");
            addMember(store, businessId, pid(me), "true");
        }
        for (String field : new String[]{"BusinessName", "BusinessAddress", "landmark", "Pincode", "ContactNo1", "ContactNo2", "Email",
                "Website", "OtherLink1", "OtherLink2", "GSTNO", "StateId", "DistrictCountyId", "CityId", "AreaId", "Latitude", "Longitude"}) {
            business.put(field, request.get(field));
        }
        Map<String, Object> country = store.find("countries", "CountryId", (String) state.get("CountryId"));
        business.putAll(Store.row("CountryId", state.get("CountryId"), "CountryName", text(country, "CountryName"),
                "StateName", state.get("StateName"), "CityName", city.get("CityName"),
                "DistrictCountyName", text(store.find("districts", "DistrictId", request.get("DistrictCountyId")), "DistrictName"),
                "AreaName", text(store.find("areas", "AreaId", request.get("AreaId")), "AreaName"),
                "UpdatedBy", pid(me), "UpdatedByName", me.get("ProfileName")));
        StringBuilder tags = new StringBuilder();
        for (String tag : request.get("Tags").split(",")) {
            if (!tag.trim().isEmpty()) tags.append(tags.length() == 0 ? "" : ",").append(store.newId()).append(":#:").append(tag.trim());
        }
        business.put("BusinessTags", tags.toString());
        List<Object> images = request.all("ImageData");
        for (int i = 0; i < images.size(); i++) {
            String imageId = addImage(store, business, (byte[]) images.get(i), false);
            if (request.get("DefaultImageNo").equals(String.valueOf(i + 1))) request.fields.put("DefaultImageId", imageId);
        }
        Map<String, Object> chosen = store.find("business_images", "ImageId", request.get("DefaultImageId"));
        if (chosen != null && bid(business).equals(chosen.get("BusinessId"))) {
            for (Map<String, Object> image : store.where("business_images", "BusinessId", bid(business))) image.put("IsDefaultImage", "False");
            chosen.put("IsDefaultImage", "True");
        }
        defaults(store, business);
        return ok("BusinessId", bid(business));
    }

    private static Object search(BackendServer.Request request, Store store) {
        Map<String, Object> me = store.profileOf(request.get("DeviceId"));
        String text = request.get("SearchText").toLowerCase(Locale.ROOT);
        double lat = number(request.get("Latitude")), lng = number(request.get("Longitude")), km = number(request.get("Km"));
        boolean byPlace = false;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] place : PLACES) {
            byPlace |= !request.get(place[0]).isEmpty() && !request.get(place[0]).equals("0");
        }
        next:
        for (Map<String, Object> business : store.table("businesses")) {
            for (String[] place : PLACES) {
                String wanted = request.get(place[0]);
                if (!wanted.isEmpty() && !wanted.equals("0") && !wanted.equals(business.get(place[1]))) continue next;
            }
            if (!byPlace && km > 0 && (lat != 0 || lng != 0) && distance(lat, lng, number(business.get("Latitude")), number(business.get("Longitude"))) > km) continue;
            boolean found = text.isEmpty() || text(business, "BusinessName").toLowerCase(Locale.ROOT).contains(text);
            for (String[] tag : pairs((String) business.get("BusinessTags"))) found |= tag[1].toLowerCase(Locale.ROOT).contains(text);
            if (found) rows.add(view(store, business, me));
        }
        String key = request.get("SortBy").equals("1") ? "ThumbUpCount" : request.get("SortBy").equals("2") ? "AvgRating" : "BusinessId";
        rows.sort(Comparator.comparingDouble((Map<String, Object> row) -> number(row.get(key))));
        if (!request.get("SortOrder").equals("2")) Collections.reverse(rows);
        int perPage = (int) number(request.get("ItemPerPage")), from = ((int) Math.max(number(request.get("PageNo")), 1) - 1) * perPage;
        if (perPage <= 0) return failure("ItemPerPage is required");
        return ok("data", Store.row("dtData", rows.subList(Math.min(from, rows.size()), Math.min(from + perPage + 1, rows.size()))));
    }

    private static Object addReview(BackendServer.Request request, Store store) {
        Map<String, Object> me = store.profileOf(request.get("DeviceId"));
        Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
        String parentId = request.get("ParentRatingId");
        Map<String, Object> parent = store.find("reviews", "RatingId", parentId);
        int stars = (int) number(request.get("Rating"));
        if (me == null || business == null) return failure("No profile or no such business");
        if (parentId.equals("0") ? stars < 1 || stars > 5 : parent == null || !bid(business).equals(parent.get("RatingForId"))) {
            return failure("A review needs a rating of 1 to 5 stars; a reply needs its review");
        }
        Map<String, Object> review = null;
        for (Map<String, Object> mine : store.where("reviews", "AddedBy", pid(me))) {
            if (parentId.equals("0") && "0".equals(mine.get("ParentRatingId")) && bid(business).equals(mine.get("RatingForId"))) review = mine;
        }
        if (review == null) {
            review = store.insert("reviews", "RatingId", store.newId(), "RatingForId", bid(business), "RatingForType", "1",
                    "ParentRatingId", parentId, "CommentLevel", parent == null ? "1" : String.valueOf((int) number(parent.get("CommentLevel")) + 1),
                    "AddedBy", pid(me), "ImageCount", "0", "ImageId", "0", "OriginalImage", "", "MediumImage", "", "ThumbImage", "", "FolderName", "");
        }
        review.putAll(Store.row("StarCount", String.valueOf(parentId.equals("0") ? stars : 0), "Comment", request.get("Comment"), "AddedDate", now()));
        byte[] image = request.files.get("ImageData");
        if (image != null && image.length > 0) {
            String name = review.get("RatingId") + "_review.jpeg";
            store.images.put("RatingReview_Images/R" + bid(business) + "/" + name, image);
            review.putAll(Store.row("ImageCount", "1", "ImageId", review.get("RatingId"), "OriginalImage", name, "MediumImage", name,
                    "ThumbImage", name, "FolderName", "R" + bid(business)));
        }
        notifyOwner(store, business, me, parent == null ? "New Review" : "New Reply",
                text(me, "ProfileName") + (parent == null ? " rated " + business.get("BusinessName") + " " + stars + " stars" : " replied to a review of " + business.get("BusinessName")), "0");
        return ok("RatingId", review.get("RatingId"));
    }

    /** The reviews of a business as ActivityCommentsReviews reads them: each thread in order, replies after their review. */
    private static List<Map<String, Object>> reviews(Store store, String businessId, String starCount) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> review : store.where("reviews", "RatingForId", businessId)) {
            Map<String, Object> root = review;
            String path = String.format("%08d", Long.parseLong((String) review.get("RatingId")));
            while (!"0".equals(root.get("ParentRatingId"))) {
                root = store.find("reviews", "RatingId", (String) root.get("ParentRatingId"));
                path = String.format("%08d", Long.parseLong((String) root.get("RatingId"))) + "/" + path;
            }
            if (!starCount.equals("-1") && !starCount.equals(root.get("StarCount"))) continue;
            Map<String, Object> by = store.find("profiles", "ProfileId", (String) review.get("AddedBy"));
            Map<String, Object> row = new LinkedHashMap<>(review);
            row.putAll(Store.row("PRID", root.get("RatingId"), "PRDATE", root.get("AddedDate"), "level", review.get("CommentLevel"),
                    "path", path, "FirstName", text(by, "ProfileName"), "LastName", ""));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> (String) row.get("path")));
        return rows;
    }

    /** A business with the keys every business list reads, counted now, as the caller sees it. */
    private static Map<String, Object> view(Store store, Map<String, Object> business, Map<String, Object> me) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : BUSINESS_KEYS) row.put(key, text(business, key));
        defaults(store, business);
        for (String key : new String[]{"DefaultImageId", "ThumbImageName", "OriginalImageName", "MobileMidImageName", "WebMidImageName",
                "PhotoCount", "BusinessImages"}) row.put(key, business.get(key));
        int[] stars = new int[6];
        for (Map<String, Object> review : match(store.where("reviews", "RatingForId", bid(business)), "ParentRatingId", "0")) {
            stars[(int) number(review.get("StarCount"))]++;
        }
        int count = stars[1] + stars[2] + stars[3] + stars[4] + stars[5], total = stars[1] + 2 * stars[2] + 3 * stars[3] + 4 * stars[4] + 5 * stars[5];
        for (int i = 1; i <= 5; i++) row.put("Rating" + i + "StarCount", String.valueOf(stars[i]));
        String role = role(store, business, me);
        row.putAll(Store.row("RatingCount", String.valueOf(count), "TotalRates", String.valueOf(total),
                "AvgRating", count == 0 ? "0" : String.format(Locale.ROOT, "%.2f", total / (double) count),
                "ThumbUpCount", String.valueOf(store.where("business_thumbs", "BusinessId", bid(business)).size()), "ThumbDownCount", "0",
                "ProductCount", String.valueOf(store.where("products", "BusinessId", bid(business)).size()),
                "isOwner", String.valueOf("owner".equals(role)), "isAdmin", String.valueOf(role != null),
                "isShortlisted", me != null && shortlist(store, bid(business), pid(me)) != null ? "1" : "0",
                "RequestACallId", me == null ? "0" : pendingCall(store, bid(business), pid(me))));
        return row;
    }

    /** Keeps the business's image keys in step with its images: the default one is the logo. */
    private static void defaults(Store store, Map<String, Object> business) {
        List<Map<String, Object>> images = store.where("business_images", "BusinessId", bid(business));
        Map<String, Object> logo = match(images, "IsDefaultImage", "True").isEmpty() ? null : match(images, "IsDefaultImage", "True").get(0);
        StringBuilder all = new StringBuilder();
        for (Map<String, Object> image : images) {
            all.append(all.length() == 0 ? "" : ",").append(image.get("ImageId")).append(":#:").append(image.get("OriginalImageName"));
        }
        String name = text(logo, "OriginalImageName");
        business.putAll(Store.row("DefaultImageId", logo == null ? "0" : logo.get("ImageId"), "ThumbImageName", name, "OriginalImageName", name,
                "MobileMidImageName", name, "WebMidImageName", name, "PhotoCount", String.valueOf(images.size()), "BusinessImages", all.toString()));
    }

    private static String addImage(Store store, Map<String, Object> business, byte[] data, boolean isDefault) {
        String imageId = store.newId(), name = imageId + "_business.jpeg";
        boolean first = store.where("business_images", "BusinessId", bid(business)).isEmpty();
        store.insert("business_images", "ImageId", imageId, "BusinessId", bid(business), "OriginalImageName", name,
                "ThumbImageName", name, "IsDefaultImage", isDefault || first ? "True" : "False");
        store.images.put("Business_Images/" + business.get("ImageFolderName") + "/" + bid(business) + "/" + name, data);
        return imageId;
    }

    private static void removeImages(Store store, Map<String, Object> business, List<Map<String, Object>> images) {
        for (Map<String, Object> image : images) {
            store.images.remove("Business_Images/" + business.get("ImageFolderName") + "/" + bid(business) + "/" + image.get("OriginalImageName"));
        }
        store.table("business_images").removeAll(images);
        List<Map<String, Object>> left = store.where("business_images", "BusinessId", bid(business));
        if (!left.isEmpty() && match(left, "IsDefaultImage", "True").isEmpty()) left.get(0).put("IsDefaultImage", "True");
        defaults(store, business);
    }

    private static void addMember(Store store, String businessId, String profileId, String isOwner) {
        store.insert("business_members", "BusinessMemberId", store.newId(), "BusinessId", businessId, "ProfileId", profileId,
                "isAdmin", "true", "isOwner", isOwner);
    }

    /** The business posted as BusinessId when the caller is its owner (or, unless ownerOnly, an admin); else null. */
    private static Map<String, Object> managed(Store store, BackendServer.Request request, boolean ownerOnly) {
        Map<String, Object> business = store.find("businesses", "BusinessId", request.get("BusinessId"));
        String role = business == null ? null : role(store, business, store.profileOf(request.get("DeviceId")));
        return role == null || ownerOnly && !role.equals("owner") ? null : business;
    }

    /** "owner", "admin" or null. */
    private static String role(Store store, Map<String, Object> business, Map<String, Object> me) {
        Map<String, Object> member = me == null ? null : membership(store, bid(business), pid(me));
        return member == null ? null : "true".equals(member.get("isOwner")) ? "owner" : "admin";
    }

    private static Map<String, Object> membership(Store store, String businessId, String profileId) {
        List<Map<String, Object>> rows = match(store.where("business_members", "BusinessId", businessId), "ProfileId", profileId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, Object> shortlist(Store store, String businessId, String profileId) {
        List<Map<String, Object>> rows = match(store.where("shortlists", "BusinessId", businessId), "ProfileId", profileId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String pendingCall(Store store, String businessId, String profileId) {
        for (Map<String, Object> call : match(store.where("call_requests", "BusinessId", businessId), "RequestByProfileId", profileId)) {
            if ("false".equals(call.get("CallBackDone"))) return (String) call.get("RequestACallId");
        }
        return "0";
    }

    private static void notifyOwner(Store store, Map<String, Object> business, Map<String, Object> from, String title, String message, String redirectType) {
        for (Map<String, Object> owner : match(store.where("business_members", "BusinessId", bid(business)), "isOwner", "true")) {
            if (owner.get("ProfileId").equals(pid(from))) continue;
            store.insert("notifications", "NotificationId", store.newId(), "ProfileId", pid(from), "ToProfileId", owner.get("ProfileId"),
                    "AddedOn", now(), "NotificationTitle", title, "NotificationMessage", message, "isRead", "0", "IsRead", "0",
                    "RedirectType", redirectType, "RedirectId", bid(business), "RedirectToken", "", "PhotoEntityType", "", "PhotoEntityId", "",
                    "AssignByName", from.get("ProfileName"), "Image", "", "RawImage", "", "PostId", "0", "BusinessId", bid(business));
        }
    }

    private static List<Map<String, Object>> match(List<Map<String, Object>> rows, String field, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) if (value.equals(row.get(field))) found.add(row);
        return found;
    }

    /** The "id:#:name" entries of a list like BusinessTags. */
    private static List<String[]> pairs(String list) {
        List<String[]> found = new ArrayList<>();
        for (String entry : list == null ? new String[0] : list.split(",")) if (entry.contains(":#:")) found.add(entry.split(":#:", 2));
        return found;
    }

    private static String bid(Map<String, Object> business) {
        return (String) business.get("BusinessId");
    }

    private static String pid(Map<String, Object> profile) {
        return (String) profile.get("ProfileId");
    }


    private static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

}
